/*
 * Declares a match store's operations: naming and timestamp, counts, lookups by position, id and
 * player name, adding and removing matches, enumerating with or without cloning, flushing and
 * closing.
 */
package zennenix;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public interface Database {

    void close();
    
    String getName2();
    
    long getTimestamp();
    
    int getMatchCount();
    
    int getGameCount();
    
    Vector getMatches();
    
    int indexOfMatch(int matchId);
    
    int compareMatches(int lhsId, int rsdId);
    
    String normalizeName(String name);
    
    void addMatch(Match m) throws IOException;
    
    Match getMatchAt(int i, boolean clone);
        
    Match getMatchByIndex(int i);
    
    int indexOfName(String name);
    
    Enumeration matchEnumeration();
    
    Enumeration enumerateMatches(boolean clone);
    
    boolean removeMatch(Match m) throws IllegalAccessException;
    
    void flush();
}
