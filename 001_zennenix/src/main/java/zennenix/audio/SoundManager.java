/*
 * Maps game sound types to audio files listed in an XML configuration and plays them. A shared
 * instance is built at class initialisation from "sounds/sounds.xml". Its table starts with every
 * known type marked unset, and "sound" elements then replace the marks with paths relative to the
 * configuration's folder. playSound() first asks the board theme for a file and falls back to this
 * table. If initialisation fails, the error is logged and play requests return false.
 */
package zennenix.audio;

import zennenix.ConfigStore;
import zennenix.gboard.BoardTheme;
import zennenix.gboard.GraphBoardFactory;
import zennenix.xml.XmlUtil;
import fbut.audio.AudioUtil;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * soundmanager für die Spielsounds
 */
public final class SoundManager {
    /**
     * Compared by identity; it marks a known but unconfigured type, while Hashtable's null result
     * means an unknown type.
     */
    private final static Object unsetMarker = new Object();
    
    private static Logger log = LoggerFactory.getLogger("AudioStuff");
    
    private static SoundManager instance;
    
    /**
     * Only these keys are accepted from the XML, and any other type is warned about and ignored.
     */
    private static String [] SOUND_TYPES = {
	"rollDice",	// 0
	"double",	// 1
	"accept",	// 2
	"resign",	// 3
	"dance",	// 4
	"winGame",	// 5
	"looseGame",	// 6
	"winMatch",	// 7
	"looseMatch",	// 8
	"move",		// 9
	"start",	// 10
	"end",		// 11
	"jobFinished",	// 12
	"hitChecker",	// 13
    };
    
    private String basePath;
    
    /**
     * Values are either unsetMarker or a path String made of basePath and the configured name.
     */
    private Hashtable sounds;  
    
    static {
	// On failure instance stays null, and every playSound() call then returns false.
	try {
	    instance = new SoundManager("sounds.xml");
	} catch (Exception e) {
	    log.error("init AUdioStuff", e);
	}
    }
    
    /**
     * Paths resolve against the directory of docfile. Instances made here are not installed as the
     * shared instance that play() and playSound() use.
     */
    public SoundManager(final File docfile) {
	initDefaults();
	basePath = docfile.getParent() + File.separator;
	final SAXBuilder builder = new SAXBuilder();
	try {
	    loadDocument(builder.build(docfile));
	} catch (final Exception ex) {
	    throw sneakyThrow(ex);
	}
    }
    
    /**
     * The "sounds" folder is relative to the working directory.
     */
    private SoundManager(final String docfileName) {
	initDefaults();
	basePath = "sounds" + File.separator;
	final String fname = basePath + docfileName;
	
	final SAXBuilder builder = new SAXBuilder();
	try {
	    loadDocument(builder.build(new File(fname)));
	} catch (final Exception ex) {
	    throw sneakyThrow(ex);
	}
    }
    
    private void loadDocument(final Document doc) {
	try {
	    final Element root = doc.getRootElement();
	    // The root name check is case-sensitive, so a root spelled "Sounds" is rejected here even
	    // though parseSounds() would accept it.
	    if (!root.getName().equals("sounds")) {
		throw new Exception("file is not a valid sound configuration");
	    }

	    parseSounds(root);

	} catch (final Throwable ex) {
	    throw sneakyThrow(ex);
	}
    }
    
    private void initDefaults() {
	// Guarded so that repeated calls keep already-parsed entries.
	if (sounds == null) {
	    sounds = new Hashtable();
	    for (int i = 0; i < SOUND_TYPES.length; i++) {
	    sounds.put(SOUND_TYPES[i], unsetMarker);
	    }
	}
    }
    
    private void parseSounds(final Element elem) {
	if (!"sounds".equalsIgnoreCase(elem.getName())) {
	    throw new IllegalArgumentException("elem must be sounds");
	}
	
	Iterator iter = elem.getChildren().iterator();
	while (iter.hasNext()) {
	    Element e = (Element)iter.next();
	    if ("sound".equalsIgnoreCase(e.getName())) {
		final String type = XmlUtil.getStringChecked(e, "type", "sound must contain a type");
		final String name = XmlUtil.getStringChecked(e, "name", "sound must contain a name");
		
		// Three cases: unknown type (ignored), first entry for a known type (stored), or a repeat.
		// For example, "move" given a.wav and then b.wav stores sounds/a.wav, then warns and
		// replaces it with sounds/b.wav, so the last entry wins.
		final Object val = sounds.get(type);
		if (val == null) {
		    log.warn(type + " not recognized as a known sound");
		} else if (val == unsetMarker) {
		    final String fname = basePath + name;
		    sounds.put(type, fname);
		} else {	 
		    log.warn("audio configuration contains " + type + " more than one!");
		    if (val instanceof String) {
			final String fname = basePath + name;
			sounds.put(type, fname);
		    } else {
			log.warn("slot already somthing different:" + val);
		    }
		}
	    } else {
		// Children other than "sound" are skipped with a warning and do not stop parsing.
		log.warn("unexpected element " + e.getName());
	    }
	}	
    }

    public static boolean play(final String type) {
	return playSound(type, false);
    }
    
    public static boolean playSound(final String type, final boolean rightNow) {
	final String myType = type;
	
	if (instance == null) {
	    return  false;
	}
	
	// rightNow bypasses the "audio"/"disable" setting. When sound is disabled the call returns
	// true, as though it had played.
	if (!rightNow 
	   && ConfigStore.getBoolean("audio", "disable")) {
	    return true;
	}
	
	File file = null;
	final BoardTheme theme = GraphBoardFactory.getTheme();
	if (theme != null) {
	    file = theme.getSoundFile(myType);
	}
	
	// The theme's file takes precedence, and the table is consulted only when the theme is absent
	// or returns null.
	if (file == null) {
	    file = instance.getSoundFile(myType);

	    if (file == null) {
		log.error("can't get " + myType);
		return false;
	    }
	}
	
	AudioUtil.playClip(file);
	return true;
    }
    
    /**
     * Returns null, with a warning, for an unknown type or for one the configuration never set.
     */
    public final File getSoundFile(final String type) {
	final Object val = sounds.get(type);
	
	if (val == null) {
	    log.warn("unknown tune:" + type); //$NON-NLS-1$
	    return null;
	}
	
	if (val == unsetMarker) {
	    log.warn("unset value:" + type); //$NON-NLS-1$
	    return null;
	}
	
	if (val instanceof String) {
	    final String fname = (String)val;    
	    return new File(fname);
	}
	
	log.error("shouldn't come here!:" + type + " /" + val);
	return null;
    }

    /** rethrows a checked exception without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
	throw (T) t;
    }
}
