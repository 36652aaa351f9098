/*
 * Walks match numbers from zero up to the match table's entry count, which is re-read on every
 * call, and fetches each one through getMatchAt with the chosen deep flag.
 */
package zennenix.sop;

import java.util.Enumeration;

/**
 ** Enumerate all Matches
 */

final class MatchEnumeration implements Enumeration
{
    private int index;
    private boolean deep;
    private SopMatchStore owner;

    MatchEnumeration (SopMatchStore owner, boolean deep)
    {
        this.owner = owner;
        index = 0;
        this.deep = deep;
    }
    @Override
    public final boolean hasMoreElements()
    {
        if (index < owner.matchTable.entries.size()) {
            return true;
        }
        return false;
    }
    @Override
    public final Object nextElement()
    {
        return owner.getMatchAt (index++, deep);
    }
}
