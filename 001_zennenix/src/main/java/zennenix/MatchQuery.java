/*
 * Base query with one table row per database game, where the row number is the game index.
 * loadMatch keeps the last game it loaded in currentMatch, and formatRow turns a game into a
 * fixed-width text line, in either player orientation, for the list.
 */
package zennenix;

import fbut.text.NumberFormatter;

import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MatchQuery
    extends BaseQuery
{
    private static Logger log = LoggerFactory.getLogger("MatchQuery");
    private static ResourceBundle bundle = ResourceBundle
        .getBundle("zennenix.Res");

    /**
     * Fixed-width column formats used by formatRow.
     */
    private static NumberFormatter gameNumberFormat = new NumberFormatter(
        "%5d ");
    private static NumberFormatter pointsFormat = new NumberFormatter("%2d ");
    private static NumberFormatter scoreFormat = new NumberFormatter("%2d");
    private static NumberFormatter nameFormat = new NumberFormatter(
        "%-12.12s ");
    private static NumberFormatter dateFormat = new NumberFormatter(
        "%-12.12s ");

    // the match last loaded by loadMatch and its game index
    Match currentMatch;
    int currentIndex = -1;

    /**
     * Returns false if the game cannot be loaded; currentMatch is then null, so callers must test
     * the result first.
     */
    protected final boolean loadMatch(int gameId)
        {
            if (this.database == null)
                loadDatabase();

            this.currentMatch = database
                .getMatchAt(gameId, false);
            if (this.currentMatch == null) {
                log.error("can't load match " + gameId);
            }
            return (this.currentMatch != null) ? true : false;
        }

    /**
     *  only used to add MatchFilters to this set of MoveFilters
     */
    public final void setFilter(MatchFilter m)
        {
            addFilter((MoveFilter) m);
        }

    @Override
    public String get(int pos)
        {
            if (pos >= count()
                || pos < 0)
                return bundle.getString("req_out_of_range") + pos + ")!";
            boolean redMoved = enabled;

            // Here the row number is also the game index.
            currentIndex = pos;
            if (this.loadMatch(currentIndex)) {
                return this.formatRow(currentMatch, currentIndex, true);
            } else {
                return bundle.getString("not_found") + pos + ")!";
            }
        }

    @Override
    public int count()
        {
            if (this.database == null)
                loadDatabase();
            // Loads the database on first use, as loadMatch does.
            return database.getGameCount();
        }

    /**
     * Row shape: number, first name, second name, date, length, syncCount, score; redMoved puts
     * the red player and red score first.
     */
    public static String formatRow(Match m, int moveno, boolean redMoved)
        {
            StringBuffer line = new StringBuffer(80);

            // The row number is shown 1-based, e.g. moveno 0 is printed as "    1 ".
            line.append(gameNumberFormat.format(moveno + 1));
            line.append(nameFormat.format(redMoved ? m.nameRed
                : m.nameGreen));
            line.append(nameFormat.format(redMoved ? m.nameGreen
                : m.nameRed));

            // A missing or empty date is shown as "?".
            if (m.date != null
                && m.date.length() > 0)
                line.append(dateFormat.format(m.date));
            else
                line.append(dateFormat.format("?"));

            // Only the first score is padded; the score after "-" is appended without a format.
            line.append(pointsFormat.format(m.matchlen)).append("   ").append(
                pointsFormat.format(m.syncCount()))
                .append("  ").append(scoreFormat.format(redMoved ? m.finalRed
                    : m.finalGreen)).append("-").append(
                    redMoved ? m.finalGreen : m.finalRed);
            return line.toString();
        }
}
