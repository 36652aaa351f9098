/*
 * Lists database games as table rows chosen by player name. The constructor builds running offsets
 * over the database's name entries so an unfiltered row number can be split, by binary search,
 * into an entry and a position inside it. execute fills the inherited results with game indices
 * that pass every filter, and filterBits records for each row whether the name that matched was
 * the red player. When the inherited enabled flag is set, get and gameIdAt read those results;
 * otherwise they use the offsets. get then loads the game and passes that orientation to
 * formatRow.
 */
package zennenix;

import java.util.BitSet;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class MatchByNameQuery
    extends MatchQuery {

    private static Logger log = LoggerFactory.getLogger("MatchByName");
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.Res");
    /**
     * offsets[p] is the first row that belongs to entry p of playerNames; the values never
     * decrease.
     */
    private int[] offsets;
    /**
     * Bit i tells whether the name that selected row i of results is the red player; it is created
     * lazily in execute and grows as needed.
     */
    private BitSet filterBits;
    private Vector playerNames;
    /**
     * The first and second NameMatchFilter found in the filter array; execute may swap them so
     * that firstFilter holds a concrete pattern.
     */
    private NameMatchFilter firstFilter;
    private NameMatchFilter secondFilter;

    MatchByNameQuery()
        {
            int numMatches;
            String name;
            int nameIndex;
            int nMatchesForName;
            int p;

            // The database may not be loaded yet when the query is built.
            if (database == null)
                loadDatabase();
            numMatches = database.getMatchCount();

            offsets = new int[numMatches];

            playerNames = database.getMatches();
            // Running sum: for counts 3, 2, 4 the offsets become 0, 3, 5, with the total 9 never
            // stored.
            for (p = 0, nMatchesForName = 0; p < numMatches; p++) {
                offsets[p] = nMatchesForName;
                name = (String) playerNames.elementAt(p);
                nameIndex = database.indexOfName(name);

                // Adds the count that indexOfMatch returns for this entry's name index.
                nMatchesForName += database.indexOfMatch(nameIndex);
            }
        }

    /**
     * Returns the entry p with offsets[p] <= index < offsets[p + 1], or -1 when index is outside
     * count().
     */
    private int findPlayerIndex(int index)
        {
            if (index >= count()
                || index < 0)
                return -1;

            int maxplayer = offsets.length - 1;
            int minplayer = 0;
            int middleplayer;

            // The last entry is handled first because the loop below reads offsets[middleplayer +
            // 1], which would not exist for it.
            if (offsets[maxplayer] <= index)
                return maxplayer;

            while (true) {
                middleplayer = (maxplayer + minplayer) / 2;

                // Binary search, e.g. offsets {0, 3, 5, 9} and index 4: middle 1 has 3 <= 4 and
                // offsets[2] = 5 > 4, so entry 1 is returned.
                if (offsets[middleplayer] <= index) {
                    if (offsets[middleplayer + 1] > index)
                        return middleplayer;
                    minplayer = middleplayer;
                } else
                    maxplayer = middleplayer;

            }

        }

    public final int gameIdAt(int index)
        {
            // Filtered path: the row indexes results directly; a bad index is logged and mapped to
            // game 0 instead of throwing.
            if (enabled) {
                try {
                    currentIndex = (Integer) results.elementAt(index);
                } catch (Exception e) {
                    log.error("translate/invalid index" + index, e);
                    currentIndex = 0;
                }
                return currentIndex;
            } else {
                // Unfiltered path: the entry's name and the row's offset within that entry are
                // passed to compareMatches to obtain the game.
                int nPlayer = findPlayerIndex(index);
                String name = (String) playerNames.elementAt(nPlayer);
                int playerIndex = database.indexOfName(name);

                return database.compareMatches(playerIndex,
                    index - offsets[nPlayer]);
            }
        }

    @Override
    public final String get(int index)
        {
            String name = null;

            // Rows outside count() return a localized message, not an exception.
            if (index >= count()
                || index < 0)
                return bundle.getString("req_out_of_range") + index + ")!";
            // name stays null on this path; it is only read in the unfiltered branch below.
            if (enabled) {
                try {
                    currentIndex = (Integer) results.elementAt(index);
                } catch (Exception e) {
                    log.error("get/filter ", e);
                    currentIndex = 0;
                }
            } else {
                int nPlayer = findPlayerIndex(index);

                name = (String) playerNames.elementAt(nPlayer);
                int playerIndex = database.indexOfName(name);

                currentIndex = database.compareMatches(playerIndex,
                    index - offsets[nPlayer]);
            }
            // loadMatch stores the game in currentMatch, which the orientation check below reads.
            if (loadMatch(currentIndex)) {
                boolean redFirst;

                if (enabled) {
                    // Orientation was stored by execute under the same row number.
                    redFirst = filterBits.get(index);
                } else {
                    // Without a filter, the entry's own name decides whether the red player is
                    // shown first.
                    redFirst = name.equals(currentMatch.nameRed);
                }
                return formatRow(currentMatch, currentIndex, redFirst);
            }
            return bundle.getString("not_found") + index + ")!";
        }

    @Override
    public final int count()
        {
            if (enabled)
                return results.size();

            if (database == null)
                loadDatabase();

            // Unfiltered, the row count is twice the database's game count.
            return database.getGameCount() * 2;
        }

    @Override
    public final void execute()
        {
            boolean onlyOneName;
            boolean hasStarAsFirst;
            boolean hasStarAsSecond;

            // Unlike the constructor, this takes the current database from DatabaseManager.
            if (database == null) {
                database = DatabaseManager.getCurrent();
            }
            // Each run starts from an empty result list; filterBits is not cleared, because every
            // row written below sets or clears its bit.
            results.removeAllElements();

            if (filterBits == null) {
                filterBits = new BitSet(1024);
            }

            try {
                int nNames = 0;

                secondFilter = null;
                firstFilter = null;

                // Only the first two NameMatchFilters are kept; a third replaces the second, since
                // secondFilter is overwritten each time.
                for (int i = 0; i < filterCount; i++) {
                    if (filters[i] instanceof NameMatchFilter) {
                        NameMatchFilter v = (NameMatchFilter) filters[i];

                        if (nNames++ == 0) {
                            firstFilter = v;
                        } else {
                            secondFilter = v;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while scanning the filters aborts the query and leaves results
                // empty.
                log.error("wrong kind of filter ", e);
                return;
            }

            // If only the first pattern is "*", the two are swapped so the concrete pattern comes
            // first.
            if (firstFilter.getPattern().equals("*")
                && !secondFilter.getPattern().equals("*")) {
                NameMatchFilter tmp = firstFilter;

                firstFilter = secondFilter;
                secondFilter = tmp;
            }
            //
            // we match 2 names, so it doesn't matter if the first
            // two name filters are exchanged
            //
            onlyOneName = firstFilter.getPattern().equals(secondFilter
                .getPattern());
            // "*" means the filter does not pick names, so it is left out of the name-prefix test
            // below.
            hasStarAsFirst = firstFilter.getPattern().equals("*");
            hasStarAsSecond = secondFilter.getPattern().equals("*");

            // nNames here is the number of name entries; it reuses the name of the counter inside
            // the try block above.
            int nPlayer, nNames = this.database.getMatchCount();

            for (nPlayer = 0; nPlayer < nNames; nPlayer++) {
                String name = (String) playerNames.elementAt(nPlayer);

                // An entry is scanned if a non-"*" pattern is a prefix match of its name, or if
                // both patterns are "*", in which case every entry is scanned.
                if ((!hasStarAsFirst && firstFilter.matchesPrefix(name))
                    || (!hasStarAsSecond && secondFilter.matchesPrefix(name))
                    || (hasStarAsFirst && hasStarAsSecond)) {
                    // normalizeName yields the entry's game indices as a ";"-separated string,
                    // e.g. "12;40" gives games 12 and 40.
                    String normNames = this.database.normalizeName(name);

                    // An entry without games is logged and skipped, so the scan continues with the
                    // next name.
                    if (normNames == null) {
                        log.warn("recalc: player " + name
                            + " has no games??");
                        continue;
                    }
                    StringTokenizer gameIDs = new StringTokenizer(normNames,
                        ";");

                    while (gameIDs.hasMoreElements()) {
                        String index = gameIDs.nextToken();
                        // A token that is not a number throws NumberFormatException, which is not
                        // caught here.
                        int gameIndex = Integer.parseInt(index);
                        // Games that cannot be loaded are logged and skipped, so they produce no
                        // row.
                        Match m = this.database.getMatchAt(gameIndex, false);

                        if (m == null) {
                            log.error("can't load match " + gameIndex);
                            continue;
                        }
                        // Order of checks: first name filter, then all other filters, then the
                        // second name filter, then the both-names test.
                        if (!firstFilter.accepts(m))
                            continue;
                        //
                        // run all other filters
                        //
                        boolean filterFailed = false;

                        for (int f = 0; f < filterCount; f++) {
                            // The name filters are skipped by identity here because they run
                            // separately.
                            if (filters[f] == firstFilter
                                || filters[f] == secondFilter) {
                                continue;
                            }
                            if (!filters[f].accepts(m)) {
                                filterFailed = true;
                                break;
                            }
                        }
                        if (filterFailed)
                            continue;

                        if (!secondFilter.accepts(m))
                            continue;
                        // With equal patterns, the game is kept only if one filter matches the
                        // green name and the other the red; the empty statement marks the accepted
                        // branch.
                        if (onlyOneName) {
                            if ((firstFilter.matchesPrefix(m.nameGreen) && secondFilter
                                .matchesPrefix(m.nameRed))
                                || (secondFilter.matchesPrefix(m.nameGreen) && firstFilter
                                .matchesPrefix(m.nameRed)))
                                ;
                            else
                                continue;
                        }

                        Integer gid = new Integer(gameIndex);

                        // The bit is written at results.size() before the game is appended, so its
                        // index equals the new row's index, e.g. with 3 rows the bit 3 pairs with
                        // the row added at index 3.
                        if (name.equals(m.nameRed)) {
                            filterBits.set(results.size());
                        } else {
                            filterBits.clear(results.size());
                        }

                        results.addElement(gid);
                    }
                }
            }
        }
}
