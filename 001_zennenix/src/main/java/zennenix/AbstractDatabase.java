/*
 * Lazily loads and caches a database's matches and its name/index maps, with subclasses filling
 * them in loadMatches(). Each accessor that finds its cache null triggers loadMatches() and then
 * reads the cache. Subclasses must fill matches, indexToName and nameToIndex there, since the
 * accessors use them unchecked. Lookups by index go to getMatchAt(), and flush() does nothing by
 * default.
 */
package zennenix;

import java.util.Hashtable;
import java.util.Vector;

public abstract class AbstractDatabase implements Database {
    public String name;    
    public Hashtable indexToName;
    public Vector matches;
    public Hashtable nameToIndex;
    
    @Override
    public final String getName2() {
	return name;
    }
    
    /**
     * Called by the accessors whenever the field they need is still null, so it must set that
     * field or the following read fails.
     */
    protected abstract void loadMatches();
    
    @Override
    public final Vector getMatches() {
	if (matches == null) {
	    loadMatches();
	}
	
	return matches;
    }
    
    @Override
    public final int getMatchCount() {
	if (matches == null) {
	    loadMatches();
	}
	
	return matches.size();
    }
    
    /**
     * Keys are boxed ints, so the number passed here must match the Integer keys that
     * loadMatches() stored.
     */
    public String getNameAt(final int i) {
	if (indexToName == null) {
	    loadMatches();
	}
	
	return (String)indexToName.get(new Integer(i));
    }

    @Override
    public final int indexOfName(final String name) {
	if (nameToIndex == null) {
	    loadMatches();
	}
	
	// Absent names give -1 rather than an exception, so callers must check for a negative result.
	final Integer v = (Integer)nameToIndex.get(name);
	if (v == null) {
	    return -1;
	} else {
	    return v.intValue();
	}
    }
    
    @Override
    public final Match getMatchByIndex(final int i) {
	// Always requests a cloned match, so changes to the result do not go through this accessor's
	// copy.
	return getMatchAt(i, true);
    }
    
    @Override
    public void flush() {
    // do nothing
    }
}
