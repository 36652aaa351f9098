package fbut.util;

import zennenix.ConfigStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static system depended variables.
 */
public final class SysInfo 
{
	
	private static Logger log = LoggerFactory.getLogger("Sys");
	
	private static int majorVersion = -1;
	
	private static int minorVersion = -1;
	
	private static int cpuCount = 0;

	
	static 
	{
		String version = System.getProperty("java.version");
		try
		{
			// Reads the leading numbers, so "1.8.0" gives major 1 and minor 8, while "11.0.2" gives
			// major 11 and minor 0; a version with no second number leaves minor at -1.
			String[] parts = version.split("[^0-9]+");
			majorVersion = Integer.parseInt(parts[0]);
			if (parts.length > 1)
				minorVersion = Integer.parseInt(parts[1]);
		}
		catch (Exception e)
		{
			// On failure the versions stay at -1 and class loading goes on.
			log.error("Sys.init:" + e);
		}
	}
	
	/**
	 * Returns the major version number inside the java.version property
	 *
	 * @return int Major Version Number
	 */
	public static int getMajorVersion() {
		return majorVersion;	
	}
	
	/**
	 * Returns the minor version number inside the java.version property
	 *
	 * @return int Minor Version Number
	 */
	public static int getMinorVersion() {
		return minorVersion;		
	}
	
	/**
	 * Is the current java version at least 1.2?
	 *
	 * @return true, java version is at least 1.2
	 */
	public static boolean isAtLeastJava12() {
		// With major -1 and minor -1 this is false; any major above 1 is true whatever the minor.
		if (majorVersion > 1 || minorVersion >= 2)
			return true;
			
		return false;		
	}
	
	/**
	 * Sets the CpuCount to the specified value.
	 *
	 * @param cpuNo Number of Cpus
	 */
	public static void setCpuCount(int cpuNo) { 
		cpuCount = cpuNo;
	}
	
	/**
	 * Returns the number of CPUs installed in the system. The number
	 * of cpus is detected with the Runtime.availableProcessors() method.
	 * Alternatively the number of CPUs can be
	 * set with the configuration integer "General:numberCPU"
	 *
	 * @return number of cpu's >= 1
	 */
	public static int getCpuCount() { 
		// A positive value set through setCpuCount wins over the configuration and the runtime.
		if (cpuCount > 0)
			return cpuCount;
		
		Integer cpuNo = ConfigStore.getInteger("General", "numberCPU");
		if (cpuNo == null)
			return Runtime.getRuntime().availableProcessors();
		
		// A configured value of zero or below is clamped to 1; Runtime's value is returned
		// unclamped.
		return cpuNo > 0 ? cpuNo : 1;		
	}
	
}
