/*
 * Loads the application configuration once, when the class is first used, and then gives static
 * typed getters and setters over it. In GUI mode the system zennenix.cfg is read and completed
 * from zennenix.sav if needed, and a personal zennenix.cfg from the data directory is built on top
 * of it. In server mode only the system file, or a classpath copy of it, is used. All reads go
 * through mergedConfig. Writes go to personalConfig, except for section TRANS. After the
 * configuration is loaded, the locale is chosen from General.LANGUAGE. In GUI mode, old settings
 * are migrated when the data version file is newer than the preferences copy.
 */
package zennenix;

import zennenix.gboard.ThemeInfo;
import fbut.awt.AppPaths;
import fbut.awt.MessageDialog;
import fbut.util.FileLocator;
import fbut.util.ConfigFile;
import fbut.util.PersistentPath;

import java.awt.Rectangle;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps the access to configuration (zennenix.cfg). 
 * - All access is static
 * - The file is loaded when the class is initialized. 
 *   If entries are missing, they are restored from zennenix.sav
 * - Handling of migration of old properties (migrateOldConfig, removeWindowsEntries) is
 *   done within this class as well.
 *  
 * @see fbut.util.ConfigFile
 */
public final class ConfigStore {
    /**
     * Supplies the dialog texts used by restoreFallbackConfig (keys configBroken and
     * NoConfigFound).
     */
    private static ResourceBundle   bundle  = ResourceBundle.getBundle("zennenix.Res");
    private static Logger log = LoggerFactory.getLogger("BgbConfig");

    private static Locale             locale;
    /**
     * System configuration from the system directory, or from the classpath in server mode;
     * restoreFallbackConfig may copy zennenix.sav entries into it.
     */
    private static ConfigFile         config;
    /**
     * In GUI mode this is the data-directory file built with config as its second argument; in
     * server mode it is the same object as config. save() writes only this one.
     */
    private static ConfigFile         personalConfig;
    /**
     * Built from personalConfig after that is final; every getter in this class reads through it.
     */
    private static ConfigFile         mergedConfig;
    /**
     * Version file in the system directory; compared with prefsVersionFile to decide whether
     * migrateOldConfig runs.
     */
    private static java.io.File       dataVersionFile;
    /**
     * Stays null in server mode; only the GUI-mode branches read it.
     */
    private static java.io.File       prefsVersionFile;


    /*
     * Set from the system property "mOdE".
     */
    private static boolean                          serverMode;

    static {
        try {
            // The comparison is exact and case-sensitive; an absent property or any other value
            // means GUI mode.
            serverMode = "seRVeR".equals(System.getProperty("mOdE", ""));


            AppPaths.getInstance();
            dataVersionFile  = new java.io.File(AppPaths.getSystemDir(), "version.txt");

            //in server mode, don't bother about a preference path
            if (!serverMode) {
                AppPaths.getInstance();
                prefsVersionFile = new java.io.File(AppPaths.getDataDir(), "version.txt");
            }

            //debug output of the resolved paths
            try {
                // Has its own try block so that a failure while logging the paths does not stop
                // the configuration from loading.
                AppPaths.getInstance();
                java.io.File testf = new java.io.File(AppPaths.getSystemDir());
                log.warn("system exists:"+testf.exists());

                AppPaths customizer = AppPaths.getInstance();
                log.warn("Customizer:"+(customizer != null ? customizer.getClass().getName(): "(NULL)"));
                if (customizer != null) {
                    log.warn("PREFDIR:"+AppPaths.getDataDir());
                }
            }catch(Throwable e) {
                log.error("Debug BGBConfig", e);
            }

            final String confs = "zennenix.cfg";
            AppPaths.getInstance();
            java.io.File systemFile     = new java.io.File(AppPaths.getSystemDir(), confs);

            // Server mode reads the file from the system directory if it exists, otherwise the
            // /system/ classpath resource found through ClasspathAnchor; there is no zennenix.sav
            // repair and no personal layer.
            if (serverMode) {
                if (systemFile.exists()) {
                    config = new ConfigFile(systemFile.getAbsolutePath());
                }
                else {
                    log.warn("didn't find config, try loading from classpath");
                    InputStream p = new ClasspathAnchor().getClass().getResourceAsStream("/system/"+confs);
                    if (p == null) {
                        log.error("Config don't found in the classpath");
                    }
                    config = new ConfigFile(p);
                }
                // Aliasing lets setters and mergedConfig work the same in both modes, while save()
                // skips writing in server mode.
                personalConfig    = config;
            }
            else {
                // The system config must be completed from zennenix.sav before the personal config
                // is layered on top of it.
                config          = new ConfigFile(systemFile.getAbsolutePath());
                // Must run before the personal layer is built: it may overwrite entries of config
                // with zennenix.sav entries, or end the process.
                restoreFallbackConfig();

                AppPaths.getInstance();
                java.io.File personalPref = new java.io.File(AppPaths.getDataDir(), confs);

                // The personal file sits in the data directory, and the now complete system config
                // is passed to its constructor.
                personalConfig = new ConfigFile(personalPref.getAbsolutePath(), config);

                // PersistentPath keeps its entries in personalConfig under the prefix
                // "persistentPath"; this is set up in GUI mode only.
                PersistentPath.setConfig(personalConfig);
                PersistentPath.setPrefix("persistentPath");
            }

            mergedConfig = new ConfigFile(personalConfig);

            // Works only because mergedConfig is already assigned; a missing or empty value
            // selects the JVM default locale.
            String s = getString("General", "LANGUAGE");
            if (s == null || s.equals("")) {
                locale = Locale.getDefault();
            }
            else {
                // Recognises the same 16 codes that setLocale2 accepts; some also get a country,
                // e.g. "nl" gives nl_NL, while "en" is language only; an unknown code such as "pt"
                // falls back to the JVM default.
                if (s.equals("en"))
                    locale = Locale.ENGLISH;
                else if (s.equals("de"))
                    locale = Locale.GERMAN;
                else if (s.equals("nl"))
                    locale = new Locale("nl", "NL");
                else if (s.equals("dk"))
                    locale = new Locale("dk", "DK");
                else if (s.equals("it"))
                    locale = Locale.ITALIAN;
                else if (s.equals("es"))
                    locale = new Locale("es", "ES");
                else if (s.equals("fr"))
                    locale = Locale.FRENCH;
                else if (s.equals("iw"))
                    locale = new Locale("iw", "IL");
                else if (s.equals("sv"))
                    locale = new Locale("sv", "SE");
                else if (s.equals("tr"))
                    locale = new Locale("tr", "TR");
                else if (s.equals("ca"))
                    locale = new Locale("ca", "ES");
                else if (s.equals("zh"))
                    locale = new Locale("zh", "CN");
                else if (s.equals("pl"))
                    locale = new Locale("pl", "PL");
                else if (s.equals("ja"))
                    locale = new Locale("ja", "JP");
                else if (s.equals("ru"))
                    locale = new Locale("ru", "RU");
                else if (s.equals("cs"))
                    locale = new Locale("cs", "CZ");
                else
                    locale = Locale.getDefault();
            }

            //migrate in GUI mode only
            if (!serverMode) {
                // Migration runs when the data version is positive and newer than the preferences
                // copy, e.g. data 5 with prefs 3, an absent prefs file or an unreadable one (-1)
                // migrates; prefs 5 does not; an unreadable data file never migrates.
                boolean isfirst = false;

                if (dataVersionFile.exists()) {
                    int dv = readVersion(dataVersionFile);
                    if (dv > 0) {
                        if (!prefsVersionFile.exists()) {
                            isfirst = true;
                        }
                        else {
                            int rv = readVersion(prefsVersionFile);
                            if (rv<=0)
                                isfirst = true;
                            else
                                if (dv>rv)
                                    isfirst = true;
                        }
                    }
                }

                if (isfirst)
                    migrateOldConfig(personalConfig);
            }

            //default omitNative to true if not set
            s = "General.omitNative";
            // Checked through mergedConfig, so a value coming from the system config counts; the
            // default goes into personalConfig and is not saved here.
            String window = mergedConfig.getProperty(s);
            if (window == null || window.length() == 0)
                personalConfig.setProperty(s, "true");
        }
        catch (Exception e) {
            // Any exception skips the rest of initialization, so fields assigned later, such as
            // locale or mergedConfig, stay null.
            log.error("Problems in BGBConfig (zennenix.cfg)", e);
        }
    }


    /**
     * Save the personal configuration
     */
    public static void save() {
        try {
            //included for the server mode
            if (!serverMode)
                personalConfig.saveWithComment("Zennenix configuration\n");
        }
        catch (Exception e) {
            log.error("save cfg:", e);
        }
    }




    // ###################################### convenience methods for locale


    public static Locale getLocale() {
        return locale;
    }


     /**
      * Writes and saves the code at once, but does not change the locale field, so getLocale keeps
      * the value chosen at class initialization; an unknown code is only logged.
      */
     public static void setLocale2(String language) {
        if (( language.equals("en")) || (language.equals("de")) || (language.equals("nl"))
        || ( language.equals("dk")) || (language.equals("it")) || (language.equals("es"))
        || ( language.equals("fr")) || (language.equals("iw")) || (language.equals("sv"))
        || ( language.equals("tr")) || (language.equals("ca")) || (language.equals("zh"))
        || ( language.equals("pl")) || (language.equals("ja")) || (language.equals("ru"))
        || ( language.equals("cs")))
        {
            putStringAndSave("General", "LANGUAGE", language);
        }
        else
            log.error("setLocale(s): unknown language" + language);
    }


    // ###################################### convenience methods for general types

    public static String putString(String sect, String key, String value) {
        // Keys have the form section.key, e.g. ("General", "LANGUAGE") gives "General.LANGUAGE";
        // the value setProperty returns is passed back as the previous value, and nothing is
        // saved.
        String complete = sect + "." + key;
        String previous = (String) selectConfig(sect).setProperty(complete, value);
        return previous;
    }

     public static String putStringAndSave(String sect, String key, String value) {
        String previous = putString(sect, key, value);
        save();
        return previous;
    }


    public static String getString(String sect, String key) {
        String complete = sect + "." + key;

        // Reads through mergedConfig even though putString writes most sections to personalConfig.
        String result = mergedConfig.getProperty(complete);
        return result;
    }

    public static String getStringOrDefault(String sect, String key, String def) {
        String result = getString(sect, key);
        // The default replaces only null; a stored empty string is returned as it is.
        return result == null ? def : result;
    }


    public static boolean getBoolean(String sect, String key) {
        String complete = sect + "." + key;
        boolean result = false;

        String property = mergedConfig.getProperty(complete);
        // Only "true" in any letter case gives true; "yes", "1" or a missing key give false.
        if (property != null && property.equalsIgnoreCase("true")) {
            result = true;
        }
        return result;
    }


    public static boolean getBooleanOrDefault(String sect, String key, boolean def) {
        String complete = sect + "." + key;
        boolean result = def;

        // A present value decides on its own and an absent one gives def, e.g. def true with
        // stored "no" returns false, and def false with stored "TRUE" returns true.
        String property = mergedConfig.getProperty(complete);
        if (property != null) {
            boolean newValue = property.equalsIgnoreCase("true");
            if (newValue != def)
                return newValue;
        }
        return result;
    }


    public static Rectangle getRectangle(String sect, String key) {
        String complete = sect + "." + key;
        String property = mergedConfig.getProperty(complete);

        if (property == null)
            return null;
        try {
            // "10;20;300;200" gives x 10, y 20, width 300, height 200; tokens after the fourth are
            // ignored, and fewer tokens or a non-number end in the catch and give null.
            StringTokenizer st = new StringTokenizer(property, ";");
            Rectangle dim = new Rectangle();
            dim.x       = Integer.parseInt(st.nextToken());
            dim.y       = Integer.parseInt(st.nextToken());
            dim.width   = Integer.parseInt(st.nextToken());
            dim.height  = Integer.parseInt(st.nextToken());
            return dim;
        } catch(Exception e) {
            return null;
        }

    }



    public static String putRectangle(String sect, String key, Rectangle dim) {
        String complete = sect + "." + key;
        // Writes the same semicolon format that getRectangle parses, and, unlike putInteger, saves
        // at once.
        String value = dim.x+";"+dim.y+";"+dim.width+";"+dim.height;

        String previous = (String) selectConfig(sect).setProperty(complete, value);
        save();
        return previous;
    }


    public static Integer putInteger(String sect, String key, int newint) {
        String complete = sect + "." + key;
        String intstr   = ""+newint;

        String value = (String) selectConfig(sect).setProperty(complete, intstr);
        if (value != null) {
            // The new value is already stored when the previous one is parsed, so a non-numeric
            // previous value throws NumberFormatException to the caller after the write.
            Integer integer = new Integer(value);
            return integer;
        }
        return null;
    }


    public static boolean putBoolean(String sect, String key, boolean newValue) {
        String complete = sect + "." + key;
        String boolstr = String.valueOf(newValue);

        String value = (String) selectConfig(sect).setProperty(complete, boolstr);
        // Returns false both when there was no previous value and when it was anything other than
        // "true".
        if (value != null) {
        boolean boolean1 = Boolean.parseBoolean(value);

            return boolean1;
        }
        return false;
    }


    // ###################################### convenience methods to deal with objects

    public static Integer getInteger(String sect, String key) {
        String complete = sect + "." + key;
        Integer result = null;
        String property = mergedConfig.getProperty(complete);

        // A stored value that is not an integer throws NumberFormatException to the caller.
        if (property != null)
            result = new Integer(property);
        return result;
    }

    public static Integer getIntegerOrDefault(String sect, String key, Integer def) {
        Integer i = getInteger(sect, key);
        // The default replaces only a missing key, not a malformed one.
        return i == null ? def : i;
    }


    /**
     * convenience method to deal with object -types
     */
     public static Integer putIntegerAndSave(String sect, String key, int newint) {
        // Saves the whole personal config after the write, not just this entry.
        Integer tmp = putInteger(sect, key, newint);
        save();
        return tmp;
    }



    // ###################################### convenience checks for long
    public static Long getLong(String sect, String key) {
        String complete = sect + "." + key;
        Long result = null;
        String property = mergedConfig.getProperty(complete);

        // A non-numeric or out-of-range stored value throws NumberFormatException to the caller.
        if (property != null)
            result = new Long(property);
        return result;
    }


    public static Long getLongOrDefault(String sect, String key, Long def) {
        Long i = getLong(sect, key);
        return i == null ? def : i;
    }


    public static Long putLong(String sect, String key, long newLong) {
        String complete = sect + "." + key;
        String longstr   = ""+newLong;

        String value = (String) selectConfig(sect).setProperty(complete, longstr);
        if (value != null) {
            // Like putInteger, the previous value is parsed after the new one has been stored.
            Long long1 = new Long(value);
            return long1;
        }
        return null;
    }

    // ###################################### private methods

    private static boolean hasKey(ConfigFile config2, String s)
    {
        boolean result = true;
        // A missing key is logged by name with its null value, so the log shows which entry made
        // the config incomplete.
        if (config2.getProperty(s) == null) {
            result = false;
            log.warn(s + ":" + config2.getProperty(s));
        }
        return result;
    }


    private static boolean isConfigComplete(ConfigFile config3)
    {
        boolean result = false;
        // Every listed key is required, except that either of the two PosEvaluator keys is enough.
        if ((hasKey(config3, "Standard.background")) && (hasKey(config3, "GameInfo.green.name")) && hasKey(config3, "Status.ColorSet")
        && hasKey(config3, "General.ShowLastMove") && hasKey(config3, "custom.max1")
        //either of these entries is sufficient
        && (hasKey(config3, "PosEvaluator.class2") || hasKey(config3, "PosEvaluator.class"))
        && hasKey(config3, "TachiAI.net_expert")
        && hasKey(config3, "TachiAI_f.net_expert")
        && hasKey(config3, "Bebop.fspec")
        )
            result = true;
        return result;
    }


    private static void restoreFallbackConfig() {
        // check whether config is complete: if not, take the entries from zennenix.sav
        if (!isConfigComplete(config)) {
            log.error("not all entries in cfg. Try fallback");
            showMessage(bundle.getString("configBroken"), false);
            ConfigFile fallbackFile;
            AppPaths.getInstance();
            // zennenix.sav comes from the system directory; if it is also incomplete, an error
            // dialog is shown and the process exits with status 1.
            if (!isConfigComplete(fallbackFile = new ConfigFile(new java.io.File(AppPaths.getSystemDir(), "zennenix.sav").getPath()))) {
                showMessage(bundle.getString("NoConfigFound"), true);
                System.exit(1);
            }
            // Copies every fallback entry into config, replacing values that were already there,
            // not only the missing ones.
            for (Enumeration k = fallbackFile.keys(); k.hasMoreElements();) {
                Object key   = k.nextElement();
                Object value = fallbackFile.get(key);
                config.put(key, value);
            }
        }
    }


    private static void showMessage(String text, boolean error) {
        // The error flag selects a different dialog type, and the text is also logged at info
        // level.
        MessageDialog e = new MessageDialog(error ? 5: 3 , text);
        log.info(text);
    }


    /**
     * Reads the version number from the first line of the given file.
     *
     * @return  the version, or -1 if it could not be read
     */
    private static int readVersion(java.io.File version) {
        int result = -1;
        try {
            java.io.FileInputStream fin = new java.io.FileInputStream(version);
            java.io.DataInputStream br  = new java.io.DataInputStream(fin);
            String line                 = br.readLine();
            // Drops every non-digit before parsing, e.g. "v 2.3" gives 23; an empty file or a line
            // with no digits ends in the catch and returns -1.
            String val = line.replaceAll("[^0-9]+", "");
            result = Integer.parseInt(val);
        }
        catch(Exception e) {
            log.error("isVeryFirstRun", e);
        }
        return result;
    }


    //section TRANS is kept in the merged config only, all others go to the personal config
    private static ConfigFile selectConfig(String sect) {
        // Only the exact section name "TRANS" goes to mergedConfig; save() writes personalConfig
        // only.
        if (sect.equals("TRANS"))
            return mergedConfig;
        else
            return personalConfig;
    }

    // ###################################### "cleanup" methods

    /**
     * Removes all "Windows" entries from the personal and the system config.
     * Saves the personal config file if anything changed.
     */
    public static void removeWindowsEntries() {
        boolean changed = false;
        try {
            // Only keys in the personal config are checked; a matching key is removed from both
            // layers.
            for (Enumeration e = personalConfig.keys() ; e.hasMoreElements() ;) {
                String keyname = (String)e.nextElement();
                if (keyname.startsWith("Windows")) {
                    personalConfig.remove(keyname);
                    config.remove(keyname);
                    changed = true;
                }
            }

            // Only the personal file is written; the removal from the system config stays in
            // memory.
            if (changed)
                personalConfig.saveWithComment("Zennenix configuration\n");
        }
        catch (Exception e) {
            log.error("cleanUp personalConfig", e);
        }
    }


    /**
     * Migrates the configuration after an update.
     * <ul>
     *   <li>copies the version file</li>
     *   <li>removes "Windows" entries</li>
     *   <li>replaces an unknown theme with the default one</li>
     *   <li>sets the graph mode to 1</li>
     * </ul>
     * Saves the config if anything changed.
     */
    private static void migrateOldConfig(ConfigFile config) {
        final String t_entry = "Status.Theme";
        final String t_value = "Madreperla (medium, Nora)";
        final String g_entry = "General.grAphMode";

        try {
            // The version file is copied first, so on the next start both versions match and the
            // migration does not run again.
            FileLocator.copyFile(dataVersionFile, prefsVersionFile);

            boolean changed = false;
            // Only keys already in the file are visited, so a missing Status.Theme or
            // General.grAphMode is not added.
            for (Enumeration e = config.keys() ; e.hasMoreElements() ;) {
                String keyname = (String)e.nextElement();

                if (keyname.startsWith("Windows")) {
                    config.remove(keyname);
                    changed = true;
                }
                else if (keyname.equals(t_entry)) {
                    String theme = (String) config.get(keyname);
                    // A theme name that ThemeInfo does not know is replaced by the fixed default
                    // theme.
                    if (!ThemeInfo.hasTheme(theme)) {
                        config.put(keyname, t_value);
                        changed = true;
                    }
                }
                else if (keyname.equals(g_entry)) {
                    // Any existing graph mode value, including "1" itself, is set to "1" and marks
                    // the file as changed.
                    config.put(keyname, "1");
                    changed = true;
                }
            }
            if (changed)
                config.saveWithComment("Zennenix configuration\n");
        }
        catch (Exception e) {
            log.error("cleanUpOldConfig", e);
        }
    }
}
