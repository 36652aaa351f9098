package fbut.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PersistentPath: a named path whose value is kept in the configuration.
 */

public final class PersistentPath {
  private static Logger log = LoggerFactory.getLogger("PersistentPath");

  private static ConfigFile config = null;
  private static String prefix = null;

  private String key;

  private String value;

  /** C-Tor
   *  @param key Identifier for the required path; it is prefixed with the
   *  global prefix, if one is set.
   */
  public PersistentPath(String key) {
    // The stored key is "prefix.key", e.g. prefix "paths" and key "db" give "paths.db". The prefix
    // is read only here, so a later setPrefix does not affect existing instances.
    StringBuffer sb = new StringBuffer(50);
    if (prefix != null) {
      sb.append(prefix);
      sb.append('.');
    }
    sb.append(key);
    
    this.key=sb.toString();
  }
  
  /**
   * Config and prefix are static and shared by all instances; set them before constructing or
   * using paths.
   */
  public static void setConfig (ConfigFile cfg) {
      config=cfg;
  }
  
  public static void setPrefix(String key) {
    prefix = key;
  }
  
  /** Get the value of the key via ConfigFile 
   */
  @Override
  public final String toString() {
    // Returns the configured value for the key, not the value field.
    if (config!=null) {
      return config.getProperty(this.key);
    } else {
      return "PersistentPath: cfg not set!";
    }
  }
  
  /** Set the value of the key via ConfigFile 
   */
  public final void setValue(String value) {
    // The value field is kept even when no config is set, but it is not persisted then.
    this.value=value;
    if (config!=null)
      config.setProperty(key, this.value);
    else
      log.error ("PersistentPath: cfg not set!");
  }
}
