/*
 * Holds one match, meaning its players, ratings, rules and an ordered Vector of Game objects. It
 * also offers ways to print it as a text summary or in mat format. Name setters and
 * fillDefaultNames copy names into every game, so the match and its games stay in step. count is
 * tracked apart from the size of the game list: addGame and removeGame adjust it, setCount works
 * only while no games are present, and syncCount only raises it. The id is transient and belongs
 * to the Persistable interface.
 */
package zennenix;

import fbut.sop.Persistable;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A match: its settings, the player data and the list of games.
 */
public class Match implements Persistable {
    static final long         serialVersionUID  = -3851162285365423999L;
    private static Logger     log               = LoggerFactory.getLogger("Match");
    private static ResourceBundle res               = ResourceBundle.getBundle("zennenix.Res");

    /**
     * Not serialized; stays -1 until setID assigns one.
     */
    private transient  int id = -1;

    //Match data information
    public int      matchNumber;
    public int      firstGameNumber;


    public int         matchlen;
    public int         flags;
    public int         actGame;
    public int         finalGreen;
    public int         finalRed;
    public String      fspec;
    public boolean     useCrawford;
    public boolean     useJacoby;

    //Rules
    public  int             gameMode;
    /**
     * Starts true and, like gameMode, fspec and cubeLimit, is not touched by reset().
     */
    public  boolean         useCube         = true;
    public  String          date;
    public  String          nameGreen;
    public  String          nameRed;
    public  String          location;
    public  String          event;
    public  String          round;
    public  String          comment;

    String          site;
    String          extMatchID;
    boolean         useBeaver;
    int             cubeLimit           = -1;


    public  int             ratingGreen;
    public  int             ratingRed;
    public  int             rankGreen;
    public  int             rankRed;
    public  int             boardno;
    public  Vector          games;
    /**
     * Number of games the match is meant to have, which may differ from games.size().
     */
    private int             count;

    public Match() {
        reset();
    }

    public Match(int variant) {
        this();
        gameMode = variant;
    }

    public final void reset() {
        finalRed = 0;
        finalGreen = 0;
        flags = 0;
        actGame = 0;
        count = 0;
        matchlen = 0;
        rankRed = 0;
        rankGreen = 0;
        ratingRed = 0;
        ratingGreen = 0;
        // Starts a new list with capacity 4 that grows by 4, so Game objects held before are no
        // longer part of the match.
        games = new Vector(4, 4);
        date = "";
        nameGreen = "";
        nameRed = "";
        comment = "";
        round = "";
        event = "";
        location = "";
        // -1 marks the match and first-game numbers as unset.
        matchNumber = -1;
        firstGameNumber = -1;
    }


    public final void setCount(int n) {
        // Refused while games exist, because count must then follow addGame and removeGame.
        if (games != null && games.size() != 0)
            log.error("attempt to set count if games are present");
        else
            count = n;
    }

    public final boolean isEmpty()
    {
        return (games == null || games.size() == 0) ? true: false;
    }


    public final boolean isCrawfordGame(int gme) {
        boolean result = false;
        Game g = getGame(gme);

        // With matchlen 5, a game scored Red 4, Green 2 whose previous game had 3 and 2 is the
        // Crawford game; equal scores, game 0, or a previous game already at 4 give false.
        if ((g.scoreRed == matchlen - 1) || (g.scoreGreen == matchlen - 1)) {
            if (g.scoreRed-g.scoreGreen == 0)
                return false;
            if (gme<=0)
                return false;
            Game prev = getGame(gme-1);

            if ((prev.scoreRed != matchlen - 1) && (prev.scoreGreen != matchlen - 1)) {
                result = true;

            }

        }

        return result;
    }

    //propagate the names to the single games.
    public final void setGreenName(String _nameGreen) {
        // The sanitized name is pushed into every game already in the list.
        nameGreen = sanitizeName(_nameGreen);

        for (Iterator i = games.iterator() ; i.hasNext() ;) {
            Game g = (Game) i.next();
            g.setNameGreen(nameGreen);
        }
    }


    public final void setRedName(String _nameRed) {
        nameRed = sanitizeName(_nameRed);

        for (Iterator i = games.iterator() ; i.hasNext() ;) {
            Game g = (Game) i.next();
            g.setNameRed(nameRed);
        }
    }

    //replaces space characters by '_'; null gives "<<null>>"
    public static String sanitizeName(String n) {
        String result;
        if (n == null) {
            result = "<<null>>";
        }
        else {
            StringBuffer buf = new StringBuffer(n);

            // isSpaceChar matches Unicode space separators, so "Black Cat" becomes "Black_Cat",
            // while a tab is left as it is.
            for (int i = 0; i < buf.length(); i++)
                if (Character.isSpaceChar(buf.charAt(i)))
                    buf.setCharAt(i, '_');
            result = buf.toString();
        }
        return result;
    }


    //sets the default names "Green" and "Red" where a name is null or "",
    //in the match and in all games
    public final void fillDefaultNames() {
        // Only empty or null names are replaced, and then in every game as well, even if a game
        // already has its own name.
        if (nameGreen == null || nameGreen.equals("")) {
            nameGreen = "Green";
            for (int i = 0; i < games.size(); i++) {
                Game g = (Game) games.elementAt(i);

                g.setNameGreen("Green");
            }
        }

        if (nameRed == null || nameRed.equals("")) {
            nameRed = "Red";
            for (int i = 0; i < games.size(); i++) {
                Game g = (Game) games.elementAt(i);

                g.setNameRed("Red");
            }
        }
    }



    /**
     * This method builds a summary of all games that have
     * been played. You can output this data in text form to
     * the internal console, or to a file.
     * The last row prints the match result
     */
    public final void writeSummary(PrintWriter pw, boolean minimal) {
        // Changes the match and its games before writing, so printing a summary can change empty
        // names to Green and Red.
        fillDefaultNames();
        if (!minimal) {
            // && binds tighter than ||, so the header prints if the date is set, any rating is
            // positive, or the location is set.
            boolean doPrint = date != null && date.length() > 0 ||
            ratingGreen > 0 || ratingRed > 0 ||
            location != null && location.length() > 0;
            if (doPrint) {
                    pw.println("<III>");
                pw.println(date + " " +
                    nameRed + " " + ratingRed + " " + rankRed + " " +
                    nameGreen + " " + ratingGreen + " " + rankGreen);
                pw.println("<III>");
            }
        }

        for (int i = 0; i < games.size(); i++) {
            Game game = (Game) games.elementAt(i);

                game.write(pw, minimal);
        }
        // A match with no games has no last game and is treated as ended.
        Game lastGame = games.isEmpty() ? null : (Game) games.lastElement();
        // The game flag's lowest bit marks a game as ended.
        boolean trueEnd = lastGame == null || (lastGame.flags & 1) != 0;

        // A stored final score decides the winner line; on a tie the X line is printed.
        if (finalGreen + finalRed != 0) {
                if (finalGreen > finalRed) {
                    pw.println("O: wins the " + matchlen + " point match " +
                               finalGreen + "-" + finalRed);
                } else {
                    pw.println("X: wins the " + matchlen + " point match " +
                               finalRed + "-" + finalGreen);
                }
        } else if(!trueEnd){
            String missingWinner = null;
            Game g = (Game) games.lastElement();
            if ((g.flags & 1) != 0) {
                    missingWinner = "";
            } else {
                    Move mv = (Move) g.moves.lastElement();
                // A last move by player -1 gives the green name; it is then compared with the last
                // game's green name to pick O or X.
                missingWinner = (mv.player == -1) ? g.getNameGreen() : g.getNameRed();
            }

            String Colour = missingWinner.equals(lastGame.getNameGreen()) ? "O" : "X";

            pw.println(Colour + ": wins the " + matchlen + " point match");
        }
    }


    /**
     * Writes the match in mat format: an optional variation line,
     * the match length and all games.
     */
    public final void writeMat2(PrintWriter pw) throws BoardException {
        fillDefaultNames();

        // gameMode 0 writes no variation line; values 1 to 4 map to variant labels, and any other
        // value prints an empty line.
        if (gameMode != 0) {
            final String format = "; [Variation \"%s\"]";
            String variant;
            switch (gameMode) {
                case 1:  variant = String.format(format,  GameVariant.NACKGAMMON.label); break;
                case 2:  variant = String.format(format,  GameVariant.SNAKE_PLAIN.label); break;
                case 3:  variant = String.format(format,  GameVariant.SNAKE_BACKG.label); break;
                case 4:  variant = String.format(format,  GameVariant.LONGGAMMON.label); break;

                default : variant = ""; break;
            }
            pw.println(variant);
        }
        pw.print(" ");
        // A negative match length is printed as 0.
        pw.print((matchlen < 0) ? 0 : matchlen);
        pw.println(" point match");
        for (int i = 0; i < games.size(); i++) {
            pw.println();
            // Games are numbered from 1 in the output, while getGame counts from 0.
            pw.println(" Game " + (i + 1));
            Game game = (Game) games.elementAt(i);

            game.writeMat(pw);
        }
    }



    /**
     * Raises the count to the number of games if it is lower.
     *
     * @return  the count of games in this match
     */
    public final int syncCount() {
        // Never lowers count: count 2 with 3 games gives 3, count 5 with 3 games stays 5.
        if (games.size() > count)
            count = games.size();
        return count;
    }


    /**
     * Returns a descriptive String built from the names,
     * the date and the match length.
     * @return   a descriptive String
     */
    public final String describe() {
        // Joins red name, the "versus" resource text, green name, date if set, match length and
        // the "pt_Match" resource text.
        StringBuffer result = new StringBuffer(80);
        result.append(nameRed);
        result.append(res.getString("versus"));
        result.append(nameGreen);
        result.append(" ");
        if (date != null && date.length() > 0)
            result.append(date);
        result.append(" ");
        result.append(matchlen);
        result.append(res.getString("pt_Match"));

        return result.toString();
    }


    /**
     * Fixes each game and drops those that cannot be fixed.
     */
    public final void dropInvalidGames() {
        for (int i = 0; i < games.size(); i++) {
            Game g = (Game) games.elementAt(i);

            boolean drop = g.fixGameOrDrop();

            if (drop) {
                // Stepping i back after a removal keeps the next game, which has moved into slot
                // i, from being skipped.
                games.removeElementAt(i);
                i--;
            }
        }
    }


    /**
     * add the game and increment the count
     */
    public final void addGame(Game g) {
        games.addElement(g);
        count++;
    }


    /**
     * remove a game from the game list and adjust count
     */
    public final void removeGame(Game g) {
        // Vector.removeElement removes only the first equal element.
        games.removeElement(g);
        count--;
    }

    public final Game getGame(int num) {
        // An index outside 0 to games.size()-1 throws ArrayIndexOutOfBoundsException from the
        // Vector.
        return (Game) games.elementAt(num);
    }


    @Override
    public int getID() {
        return id;
    }

    @Override
    public void setID(int _id) {
        id = _id;
    }

}
