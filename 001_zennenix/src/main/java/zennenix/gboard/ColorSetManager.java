package zennenix.gboard;

import zennenix.ConfigStore;

import java.awt.Color;
import java.awt.Image;
import java.io.File;
import java.util.Hashtable;
import java.util.Observable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The colour set of the board drawn without a theme: a colour or an image for the background, the
 * board, the checkers and the points of both players. A set is kept in the configuration section of
 * its name (keys background, board, checkerred, checkergreen, pointred, pointgreen; a value is
 * "#rrggbb" or an image file); the names of all sets are in Status.ColorSets, the chosen one in
 * Status.ColorSet. Observers get the changed key, or "ALL".
 */
public final class ColorSetManager extends Observable {

    private static Logger logger = LoggerFactory.getLogger("ColorSetManager");

    /** the keys a colour set holds */
    public static final String[] KEYS = { "BACKGROUND", "BOARD", "CHECKERRED", "CHECKERGREEN", "POINTRED",
            "POINTGREEN" };

    /**
     * One default per entry of KEYS, in the same order.
     */
    private static final Color[] DEFAULTS = { new Color(0x30, 0x60, 0x30), new Color(0x20, 0x80, 0x40),
            new Color(0xc0, 0x20, 0x20), new Color(0xf0, 0xf0, 0xe0), new Color(0xa0, 0x40, 0x30),
            new Color(0xe0, 0xd0, 0xb0) };

    /** names of all colour sets */
    public static final Vector names = new Vector();

    private static ColorSetManager instance;

    /** name of this colour set */
    public String name;

    private final Hashtable colors = new Hashtable();

    private final Hashtable images = new Hashtable();

    private ColorSetManager(String name) {
        load(name);
    }

    /**
     * @return the chosen colour set
     */
    public static synchronized ColorSetManager getInstance() {
        if (instance == null) {
            // Names are separated by commas; blank names and duplicates are dropped.
            String list = ConfigStore.getString("Status", "ColorSets");
            if (list != null) {
                for (StringTokenizer st = new StringTokenizer(list, ","); st.hasMoreTokens();) {
                    String n = st.nextToken().trim();
                    if (n.length() > 0 && !names.contains(n)) {
                        names.addElement(n);
                    }
                }
            }
            // The chosen set defaults to "Standard" and is added to names even when it is not
            // listed.
            String current = ConfigStore.getStringOrDefault("Status", "ColorSet", "Standard");
            if (!names.contains(current)) {
                names.addElement(current);
            }
            instance = new ColorSetManager(current);
        }
        return instance;
    }

    /**
     * Makes the named set the chosen one; a new name starts as a copy of the current set.
     */
    public static synchronized void select(String name) {
        ColorSetManager current = getInstance();
        // A new set is stored with the current set's values under its own name; keys holding an
        // image are stored as their colour, which is what valueOf gives.
        if (!names.contains(name)) {
            names.addElement(name);
            ConfigStore.putString("Status", "ColorSets", join(names));
            for (int i = 0; i < KEYS.length; i++) {
                ConfigStore.putString(name, KEYS[i].toLowerCase(), current.valueOf(KEYS[i]));
            }
        }
        ConfigStore.putString("Status", "ColorSet", name);
        // The single instance is reloaded rather than replaced, so its observers stay attached.
        current.load(name);
        current.setChanged();
        // "ALL": every key may have changed.
        current.notifyObservers("ALL");
    }

    private static String join(Vector v) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < v.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(v.elementAt(i));
        }
        return sb.toString();
    }

    private void load(String setName) {
        name = setName;
        // Cleared first so that no image of the previous set is left behind.
        colors.clear();
        images.clear();
        for (int i = 0; i < KEYS.length; i++) {
            // Configuration keys are the KEYS in lower case, e.g. "checkerred".
            String value = ConfigStore.getString(setName, KEYS[i].toLowerCase());
            if (value != null && value.startsWith("#")) {
                try {
                    colors.put(KEYS[i], Color.decode(value));
                    continue;
                } catch (NumberFormatException e) {
                    logger.warn("bad colour " + value + " for " + KEYS[i]);
                }
            } else if (value != null && value.length() > 0) {
                Image im = loadImage(value);
                if (im != null) {
                    images.put(KEYS[i], im);
                }
            }
            // Reached for a missing value, a bad colour and an image alike, so every key always
            // has a colour; only a parsed colour skips this through continue.
            colors.put(KEYS[i], DEFAULTS[i]);
        }
    }

    private static Image loadImage(String file) {
        if (!new File(file).isFile()) {
            logger.warn("colour set image not found: " + file);
            return null;
        }
        return new ImageIcon(file).getImage();
    }

    private String valueOf(String key) {
        Color c = getColor(key);
        // e.g. Color(0xc0, 0x20, 0x20) gives "#c02020".
        return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }

    public Color getColor(String key) {
        Color c = (Color) colors.get(key);
        // A key with no colour paints gray.
        return c == null ? Color.gray : c;
    }

    public boolean hasColor(String key) {
        return colors.containsKey(key);
    }

    public Image getImage(String key) {
        return (Image) images.get(key);
    }

    public boolean hasImage(String key) {
        return images.containsKey(key);
    }

    /**
     * Sets a colour of this set, stores it and tells the observers.
     */
    public void setColor(String key, Color c) {
        colors.put(key, c);
        // A colour replaces any image of the same key.
        images.remove(key);
        ConfigStore.putString(name, key.toLowerCase(), valueOf(key));
        setChanged();
        notifyObservers(key);
    }

    /**
     * Sets an image of this set, stores its file name and tells the observers.
     */
    public void setImage(String key, String file) {
        Image im = loadImage(file);
        // A file that cannot be found changes nothing and tells no observer.
        if (im == null) {
            return;
        }
        images.put(key, im);
        ConfigStore.putString(name, key.toLowerCase(), file);
        setChanged();
        notifyObservers(key);
    }
}
