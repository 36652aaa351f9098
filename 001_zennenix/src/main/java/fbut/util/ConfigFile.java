package fbut.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The configuration file. The order in which the entries
 * are returned is arbitrary and does not necessarily match up
 * with the order in which they are stored.
 */
public final class ConfigFile extends Properties {
	private static Logger log = LoggerFactory.getLogger("Configuration");
	private File file;
	private boolean dirty;
	
	/**
	 * Instantiates a properties from an configuration file and
	 * instantiates a default file attached to it. 
	 *
	 * @param cfgFile A properties cfgFile value, e.g. boardgame.conf
	 * @param defaults The default properties
	 */
	public ConfigFile(String cfgFile, ConfigFile defaults) {
		super(defaults);
		loadFile(cfgFile);
	}
	
	/**
	 * Instantiates a properties from an configuration file. 
	 *
	 * @param cfgFile A properties cfgFile value, e.g. boardgame.conf
	 */
	public ConfigFile(String cfgFile) {
		loadFile(cfgFile);
	}
	
	/**
	 * Instantiates a new configuration file object from an inputstream
	 * note: the stream is closed if every thing is ok.
	 *
	 * @param in InputStream
	 * @throws IOException Exception reading data
	 */
	public ConfigFile(InputStream in) throws IOException {
		this.load(in);
		in.close();
		// load keeps no file, so saveWithComment on an object built here has no target.
		dirty = false;
	}
	
	/**
	 * Instantiates a new properties list with the specified
 	 * properties list as the default.
	 *
	 * @param defaults The default properties
	 */
	public ConfigFile(ConfigFile defaults) {
		super(defaults);
	}
	
	/**
	 * Loads the file or creates it if it does not exist. I/O errors
	 * are rethrown unchecked.
	 */
	private void loadFile(String cfgFile) {
		try	{
			File f = new File(cfgFile); 
			// A missing file is created empty, so it exists on later starts.
			if (f.exists()) {
				file = f;
			}				
			
			if (file != null)	{
				// Stored as an absolute path so later saves do not depend on the working
				// directory.
				file = new File(file.getAbsolutePath());						
				InputStream in = new BufferedInputStream( new FileInputStream(file));
				load(in);
				in.close();
			} else {
				FileOutputStream out = new FileOutputStream(f);
				out.close();				
				file = new File(f.getAbsolutePath());
			}
			
			dirty = false;
		} catch (Throwable t) {
			// Rethrows the checked exception unchanged without declaring it on the constructors.
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Saves the properties to the configuration file.
	 *
	 * @param info Comment string
	 * @throws IOException Fehlermeldung
	 */
	public final void saveWithComment(String info) throws IOException {
		// If out cannot be written, the stream is not closed; dirty stays true only when save
		// throws.
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		save(out, info);
		dirty = false;		
		out.close();
	}
	
	@Override
	public final Object setProperty(String key, String value) {
		// Properties throws on null; here the call is logged and ignored, and null is returned.
		if (key == null || value == null) {
			log.error("key or value is null key<" + key + "> value<" + value + ">");
			return null;
		} else {
			dirty = true;
			return super.setProperty(key, value);
		}		
	}
	
	@Override
	protected final synchronized void finalize() {
		try {
			if (dirty) {
				// Unsaved changes are written when the object is collected; all errors are
				// dropped.
				saveWithComment("");			
			}
			
			super.finalize();
		} catch (Exception theException) {
	 	} catch (Throwable theThrowable) {
	 	}
	}	

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic cast lets a checked exception escape as if unchecked; the declared return is
		// never reached.
		throw (T) thrown;
	}
}
