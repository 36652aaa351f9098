package fbut.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fbut.util.FileLocator;

/**
 * Class with few native methods accesses for several native operations related
 * to the native library BGB_CPUInfov1 which will be loaded if available
 * at first access to the class.
 * <br><br>
 * Call the static method isLoaded() to find out if the library has been found and loaded. 
 * isLoaded will return false if the current architecture is not x86 64 bit.    
 */
public class CPUInfo {

	/** True if the native lib has been found and the current architecture is x86 64 bit. */
	private static boolean loaded = false;
	
	private static Logger log = LoggerFactory.getLogger("FileUt");

	// alignment in bytes of the buffers returned by allocateAligned
	private static final int V64ALIGN = 32;

	// singleton
	private static CPUInfo instance = null;
	
	static
	{
   	   // The library is only tried on 64 bit x86; on other architectures loaded stays false and no
   	   // native method may be called.
   	   if (CPUInfo.isX64())
       {
   	   	   // the name of the native dll lib 
   		   loaded = FileLocator.loadLibrary("BGB_CPUInfov1"); 
   		   log.warn("load cpuinfo:" + loaded);
       }
	}

	/** CPU feature flags read from the native library.
	 * <ul><li>hasSse: SSE support
	 * <li>hasAvx: AVX support
	 * <li>hasFma3: FMA3 support
	 * </ul>
	 */	
	public  boolean hasSse;  
	public  boolean hasAvx;
	public  boolean hasFma3;
	
	/**
	 * Returns the cpuinfo singleton, reading the flags from the natives.
	 *
	 * @see #isLoaded()
	 */
	
	public static synchronized CPUInfo getInstance() {
		if (instance == null) {
			instance = new CPUInfo();
		}
		return instance;
	}
	
	private CPUInfo()
	{
		// Without the library all flags stay false and no native method is touched.
		if (loaded)	{
			hasSse  = _hasSSE();		
			// The result is discarded; there is no field for SSE2.
			_hasSSE2();
			hasAvx  = _hasAVX();  
			// Support for FMA3 instruction
			hasFma3 = _hasFMA3(); 
		}
	}
	
	/**
	 * Checks with the os.arch property whether the VM runs on a
	 * 64 bit x86 architecture.
	 *
	 * @return true, if os is 64 bit
	 */
	static public boolean isX64() {
    	// toLowerCase runs before the null check, so a missing os.arch throws here rather than
    	// returning false.
    	String oarch= System.getProperty("os.arch").toLowerCase();
    	if (oarch != null && (oarch.startsWith("x86") || oarch.startsWith("i386") || oarch.startsWith("amd64"))
    		&& oarch.contains("64")) {
    		return true;
    	}
    	return false;
    }
	
	/*
	 * Native methods
	 */
	
	private static native boolean _hasSSE();
	private static native boolean _hasSSE2();
	
	private static native boolean _hasAVX();
	private static native boolean _hasFMA3();
	
	/**
	 * Gets the address of the contents of the direct ByteBuffer.
	 *
	 * @param inputBuffer The input buffer
	 * @return the address of the contents
	 */
	private static native long getAddr(ByteBuffer inputBuffer);

	/**
	 * Returns true if the required native dll has been loaded. 
	 * This is a prerequisite to access native function.
	 *
	 * @return true, if loaded
	 */
	public static boolean isLoaded() {
		return loaded;
	}
	
	
	
	/**
	 * Returns a direct ByteBuffer in native byte order whose contents are aligned
	 * on a memory address which is a multiple of 32. <br>
	 * The underlying buffer is allocated with 32 additional bytes, the returned
	 * slice starts at the first aligned address.
	 *
	 * @param bubSiz Number of bytes to allocate for the ByteBuffer
	 * @param aligTo not used, the alignment is always 32
	 * @return ByteBuffer that will be a direct reference to the underlying ByteBuffer
	 */
	public static ByteBuffer allocateAligned(int bubSiz, int aligTo) {
		// Checks the fixed constant, not aligTo, so this never throws while V64ALIGN stays a power
		// of two.
		int powerOf2 = V64ALIGN;
		if (Long.bitCount(powerOf2) != 1 )
			throw new IllegalArgumentException("Alignment must be a power of 2");
		
		// Extra 32 bytes leave room to move the start forward to an aligned address and still fit
		// bubSiz bytes.
		final int bufSiz = bubSiz + V64ALIGN;
		final ByteBuffer buffer = ByteBuffer.allocateDirect(bufSiz);
		final long address = getAddr(buffer);
		if ( (address & (V64ALIGN-1)) == 0 )
			buffer.limit(bubSiz);
		else
		{
			// Example: address ending in 0x14 gives 32 - 20 = 12, so the slice starts at an
			// address ending in 0x20.
			final int offset =  (int) ( V64ALIGN - (address & (V64ALIGN-1)) ) ; // distance to the next aligned address
			buffer.position(offset);
			buffer.limit(offset + bubSiz);
		}		
		// slice() resets the byte order to big endian, so native order must be set on the slice
		// itself.
		final ByteBuffer buffer2 = buffer.slice().order(ByteOrder.nativeOrder());
		return buffer2;
	}
	
	/** 
	 * Identify the cpu vendor id.
	 * @return 1 or 2 as reported by the native library, otherwise 3
	 */
 
	public static int getVendor() {
		// Calls the native method, which requires isLoaded() to be true.
		int ret = _getVendor();
		switch (ret)
		{
			case 1: return 1;
			case 2: return 2;
			// Any value other than 1 or 2 maps to 3.
			default: return 3;
		}
	}
	
	private static native int _getVendor();
	
}
