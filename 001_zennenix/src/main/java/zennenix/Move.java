/*
 * Represents one backgammon turn or game action as two dice values, a player and up to four
 * from/to point pairs, where -1 marks an unused slot, 25 the bar and 0 off. A green value of 7
 * turns the record into a special action whose kind is coded in red. Moves can be read from and
 * written to XML elements and byte streams, compared part by part or by their effect on a board,
 * and rendered as text. writeMat keeps two static fields between calls, so its calls must follow
 * game order, and initWriteMat resets the winning score.
 */
package zennenix;

import fbut.text.NumberFormatter;
import zennenix.xml.XmlUtil;

import fbut.numeric.FastMath;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A move of one player. Bar is always 25, off is always 0.
 * <p/>
 */

public class Move implements Serializable, Cloneable {

    /**
     * Loaded once when the class is initialised; text() takes its messages from here, and
     * ResourceBundle throws MissingResourceException if the bundle cannot be found.
     */
    private static ResourceBundle res = ResourceBundle.getBundle("zennenix.Res");

    private static Logger log = LoggerFactory.getLogger("Move");

    /**
     * Die values of a normal move; green equal to 7 is no die and marks a special action coded in
     * red, the factories below using 1 double, 2 accept, 3 resign, 4 win and 5 cannot move.
     */
    public int red, green, player;

    /**
     * Start points of up to four parts; unused slots hold -1 and every loop stops at the first -1,
     * so parts must be packed from index 0. Special moves reuse from[0] and to[0] for extra
     * numbers such as a win score.
     */
    public int[] from = new int[4];

    /**
     * Destination of each part, paired by index with from.
     */
    public int[] to = new int[4];
    /**
     * Bit 0 is the doubtful flag from setDoubtful; flags travel through XML, clone and copyFrom
     * but are left out of equals, hashCode and the byte stream.
     */
    public int flags;

    /** how much the last played move wins. gets updated on write to mat */
    static private int winPoints;
    /** the last player to move is updated on write to mat */
    static private int lastPlayer;

    static final long serialVersionUID = -5803796413405893104L;

    /**
     * Starts with no dice, player 0 and all four parts empty; flags stay 0 from field
     * initialisation.
     */
    public Move() {
        reset();
    }

    /**
     * Rebuilds a move from the element made by asElement; the element name must match
     * getTopElement, ignoring case, or IllegalArgumentException is thrown.
     */
    public Move(Element elem) {
        this();
        if (!this.getTopElement().equalsIgnoreCase(elem.getName())) {
            throw new IllegalArgumentException("elem must be " + this.getTopElement());
        }
        // Index of the next part slot; elemmove children fill slots in document order, so a fifth
        // one would overrun the four-slot arrays.
        int i = 0;
        for (Element e : elem.getChildren()) {
            if ("attr".equalsIgnoreCase(e.getName())) {
                // Attribute names not matched by any branch below are skipped.
                String s = XmlUtil.getStringChecked(e, "name", "attr must contain a value");
                if (s.equalsIgnoreCase("red")) {
                    this.red = XmlUtil.getRequiredInt(e, "value", "Element must contain a value!");
                }
                else if (s.equalsIgnoreCase("green")) {
                    this.green = XmlUtil.getRequiredInt(e, "value", "Element must contain a value!");
                }
                else if (s.equalsIgnoreCase("player")) {
                    this.player = XmlUtil.getRequiredInt(e, "value", "Element must contain a value!");
                }
                else if (s.equalsIgnoreCase("flags")) {
                    this.flags = XmlUtil.getRequiredInt(e, "value", "Element must contain a value!");
                }
                else if (s.equalsIgnoreCase("elemmove")) {
                    this.from[i] = XmlUtil.getRequiredInt(e, "from", "Element must contain a value!");
                    this.to[i++] = XmlUtil.getRequiredInt(e, "to", "Element must contain a value!");
                }
            }
            else {
                // Any child other than attr goes to the handleElement hook, which does nothing in
                // this class.
                handleElement(e);
            }
        }
    }

    /**
     * Writes red, green, player and flags as attr children, then one elemmove per part up to the
     * first empty slot, the layout the Element constructor reads back.
     */
    public Element asElement() {
        Element out = new Element(this.getTopElement());
        Element e = new Element("attr");

        e.setAttribute("name", "red");
        e.setAttribute("value", String.valueOf(red));
        out.addContent(e);

        e = new Element("attr");
        e.setAttribute("name", "green");
        e.setAttribute("value", String.valueOf(green));
        out.addContent(e);

        e = new Element("attr");
        e.setAttribute("name", "player");
        e.setAttribute("value", String.valueOf(player));
        out.addContent(e);

        e = new Element("attr");
        e.setAttribute("name", "flags");
        e.setAttribute("value", String.valueOf(flags));
        out.addContent(e);

        for (int i = 0; i < from.length && from[i] != -1; i++) {
            e = new Element("attr");
            e.setAttribute("name", "elemmove");
            e.setAttribute("from", String.valueOf(from[i]));
            e.setAttribute("to", String.valueOf(to[i]));
            out.addContent(e);
        }

        return out;
    }

    /**
     * Name checked by the Element constructor and used as root by asElement; a subclass changes
     * both by overriding it.
     */
    public String getTopElement() {
        return "move";
    }

    /**
     * Leaves flags alone, so a reset move keeps its doubtful bit.
     */
    public void reset() {
        this.red = this.green = this.player = 0;
        for (int i = 0; i < 4; i++) {
            this.from[i] = this.to[i] = -1;
        }
    }

    /**
     * Counts the leading filled parts: from = {24, 13, -1, -1} gives 2, and a full move gives 4.
     */
    public int elementaryMoves() {
        for (int i = 0; i < 4; i++) {
            if (from[i] == -1) {
                return i;
            }
        }
        return 4;
    }

    /**
     * Reads the 11 bytes written by toStream in the same order; readByte sign-extends, so -1
     * markers come back as -1. flags are not in the stream and stay 0.
     */
    public Move(DataInput in) throws IOException {
        this();

        this.red = in.readByte();
        this.green = in.readByte();
        this.player = in.readByte();

        for (int i = 0; i < 4; i++) {
            this.from[i] = in.readByte();
            this.to[i] = in.readByte();
        }
    }

    /**
     * Each value is cut to one byte, so only values from -128 to 127 survive the round trip.
     */
    public void toStream(DataOutput out) throws IOException {
        out.writeByte((byte) this.red);
        out.writeByte((byte) this.green);
        out.writeByte((byte) this.player);

        for (int i = 0; i < 4; i++) {
            out.writeByte((byte) this.from[i]);
            out.writeByte((byte) this.to[i]);
        }
    }

    /**
     * Builds a cannot-move record (code 5); the arguments are stored crosswise, from[0] taking to
     * and to[0] taking from, and getSpecialText and writeMat print from[0] then to[0].
     */
    public static Move getDance(int player, int from, int to) {
        Move m = new Move();

        m.player = player;
        m.green = 7;
        m.red = 5;

        m.from[0] = to;
        m.to[0] = from;

        return m;
    }

    public boolean isDancing() {
        return this.green == 7 && this.red == 5;
    }

    public static Move getDouble(int player) {
        Move m = new Move();

        m.player = player;
        m.green = 7;
        m.red = 1;

        return m;
    }

    public boolean isDouble() {
        return this.green == 7 && this.red == 1;
    }

    public static Move getAccept(int player) {
        Move m = new Move();

        m.player = player;
        m.green = 7;
        m.red = 2;

        return m;
    }

    public boolean isAccept() {
        return this.green == 7 && this.red == 2;
    }

    /**
     * Uses code 3, which text() reports as rejects and writeMat as Drops.
     */
    public static Move getResign(int player) {
        Move m = new Move();

        m.player = player;
        m.green = 7;
        m.red = 3;

        return m;
    }

    public boolean isResign() {
        return this.green == 7 && this.red == 3;
    }

    /**
     * True for codes 1 to 3 only; wins, dances and the other special codes are not cube actions.
     */
    public boolean isCubeAction() {
        return this.green == 7 && (this.red == 3 || this.red == 2 || this.red == 1);
    }

    /**
     * Stores the win score in from[0]; without it from[0] stays -1 from reset and hasWinScore is
     * false.
     */
    public static Move getWin(int player, int win) {
        Move m = getWin(player);
        m.from[0] = win;
        return m;
    }

    public static Move getWin(int player) {
        Move m = new Move();

        m.player = player;
        m.green = 7;
        m.red = 4;

        return m;
    }

    int getWinScore() {
        return this.from[0];
    }

    boolean hasWinScore() {
        // A score counts only when positive, so the -1 left by getWin(player) makes writeMat fall
        // back to the board's win factor.
        return this.green == 7 && this.red == 4 && this.from[0] > 0;
    }

    public boolean isWin() {
        return this.green == 7 && this.red == 4;
    }

    /**
     * Copies into this move's own arrays, so later changes to m do not show here; flags are
     * carried too.
     */
    public void copyFrom(Move m) {
        this.red = m.red;
        this.green = m.green;
        this.player = m.player;
        flags = m.flags;

        System.arraycopy(m.from, 0, this.from, 0, 4);
        System.arraycopy(m.to, 0, this.to, 0, 4);
    }

    /** a deep copy */
    @Override
    public Move clone() {
        Move m = null;

        try {
            // Object.clone copies the scalar fields including flags but shares the arrays, so both
            // arrays are cloned next; it does not throw for a Cloneable class, and if the catch
            // ran the method would return null.
            m = (Move) super.clone();

            m.from = this.from.clone();
            m.to = this.to.clone();
        }
        catch (CloneNotSupportedException e) {
            log.error("Clone of Move failed");
        }
        return m;
    }

    @Override
    public int hashCode() {
        // Mixes dice and player, then folds in each from and to value with a left shift after
        // each, over the same fields as equals so equal moves hash alike.
        int hash = 0;
        hash ^= this.green << 11;
        hash ^= this.red << 2;
        hash ^= this.player;
        for (int i = 0; i < 4; i++) {
            hash ^= this.from[i];
            hash = hash << 1;
            hash ^= this.to[i];
            hash = hash << 1;
        }
        return hash;
    }

    /**
     * Compares dice, player and all four slots by index, so the same parts in another order are
     * unequal; areMovesEquivalent handles reordering.
     */
    public boolean equals(Move m) {
        if (this.green != m.green || this.red != m.red || this.player != m.player) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            if (this.from[i] != m.from[i] || this.to[i] != m.to[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        // Also false for null, since instanceof fails on null.
        if (!(o instanceof Move)) {
            return false;
        }
        return equals((Move) o);
    }

    /**
     * two moves are equivalent iff every part of this move is matched by a distinct part of the other move
     */
    public boolean areMovesEquivalent(Move m, boolean throwMirrors) {
        boolean[] used = new boolean[4];
        int i = 0;
        // With throwMirrors true all four slots are checked, so empty slots must pair with empty
        // slots in m; otherwise the scan stops at the first empty slot and extra parts in m are
        // allowed. Example: {24-18, 13-10} against {13-10, 24-18} matches.
        while (i < 4 && (throwMirrors || this.from[i] != -1 || this.to[i] != -1)) {
            boolean found = false;
            for (int j = 0; j < 4; j++) {
                // used stops one part of m from matching two equal parts of this, so two 6-1 parts
                // need two 6-1 parts in m.
                if (this.from[i] == m.from[j] && this.to[i] == m.to[j] && !used[j]) {
                    found = true;
                    used[j] = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
            i++;
        }
        return true;
    }

    /** applys both moves to the copy of the boards and returns whether the boards are equal */
    public boolean areMovesEquivalent(Move m, Board b, boolean throwMirrors) {
        // Works on clones so b is left untouched; moves that split or order their parts
        // differently but reach the same position compare equal.
        final Board temp1 = b.clone();
        final Board temp2 = b.clone();
        temp1.applyMove(this);
        temp2.applyMove(m);
        return temp1.equals(temp2);
    }

    public boolean areMovesEquivalent(Move m, Board b) {
        return areMovesEquivalent(m, b, true);
    }

    public String text(String name) {
        if (this.green != 7) {
            // Every normal move gets the same turn message, whatever its dice.
            return name + res.getString("_s_turn");
        }
        else {
            switch (this.red) {
                case 1:
                    return name + res.getString("doubles");
                case 2:
                    return name + res.getString("accepts");
                case 3:
                    return name + res.getString("rejects");
                case 4:
                    return name + res.getString("wins");
                case 5:
                    return name + res.getString("can_t_move");
                case 6:
                    return name + res.getString("wants_to_resign");
                case 7:
                    return name + res.getString("beavers");
                case 8:
                    // Code 8 yields blank text and ignores the name.
                    return "  ";
                case 9:
                    return name + res.getString("forfeits");
                default:
                    return "red value unknown??(" + red + ")";
            }
        }
    }

    /** returns a part of a text as an integer. 0 means off, 25 means bar */
    public static int parsePoint(String point) {
        // Case-insensitive: bar and b map to 25, off, h, o and 0 map to 0, and anything else is
        // handed to NumberFormatter.parseInt.
        point = point.toLowerCase();
        if (point.equals("bar") || point.equals("b")) {
            return 25;
        }
        else if (point.equals("off") || point.equals("h") || point.equals("0") || point.equals("o")) {
            return 0;
        }
        else {
            return fbut.text.NumberFormatter.parseInt(point);
        }
    }

    /** returns a part of a play as a text. bar for 25, off for 0 */
    public static String movePartText(int point) {
        // Inverse of parsePoint for bar and off; other points print as their number.
        if (point == 25) {
            return "bar";
        }
        else if (point == 0) {
            return "off";
        }
        else {
            return String.valueOf(point); // calls valueOf(int)
        }
    }

    /** the die used by the first part of the move is always first */
    public String plainText() {
        int a, b;
        if (this.green == 7) {
            // Special actions get their fixed wording and no dice.
            return getSpecialText();
        }
        // Shows first the die matching the distance of the first part: green 5, red 3 with 13-8
        // gives (5-3) 13-8, with 24-21 gives (3-5) 24-21; a bear-off shorter than either die falls
        // to the else branch and shows red first.
        if (FastMath.abs(this.to[0] - this.from[0]) == this.green) {
            a = this.green;
            b = this.red;
        }
        else {
            a = this.red;
            b = this.green;
        }
        StringBuilder buf = new StringBuilder(40);
        buf.append('(');
        buf.append(a);
        buf.append('-');
        buf.append(b);
        buf.append(") ");
        buf.append(plainMoveText());
        return buf.toString();
    }

    public String plainMoveText() {
        StringBuilder buf = new StringBuilder(20);
        for (int i = 0; i < 4 && this.from[i] != -1; i++) {
            buf.append(movePartText(this.from[i]));
            buf.append("-");
            buf.append(movePartText(this.to[i]));
            buf.append(", ");
        }
        // Drops the trailing comma and space; an empty move leaves the buffer empty and gets a
        // marker plus toString() instead, which does not call back into this method.
        if (buf.length() > 2) {
            buf.setLength(buf.length() - 2);
        }
        else {
            buf.append("move with out moves??").append(this);
        }
        return buf.toString();
    }

    public String toString(String who) {
        return toString(who, false);
    }

    @Override
    public String toString() {
        return toString(false);
    }

    public String toString(boolean bare) {
        // A player value of -1 is labelled O, every other value X.
        return toString(this.player == -1 ? "O" : "X", bare);
    }

    /**
     * Points go through Board.__konvert when the given player differs from the move's player and
     * the text is not bare; bare output has no name and no dice.
     */
    public String toString(int player, String who, boolean bare) {
        StringBuilder buf = new StringBuilder(40);

        // Code 8 produces no text at all.
        if (this.green == 7 && this.red == 8) {
            return "";
        }

        if (!bare) {
            buf.append(who);
            buf.append(": ");
        }

        if (this.green != 7) {
            if (!bare) {
                if (FastMath.abs(this.to[0] - this.from[0]) == this.green) {
                    buf.append("(").append(this.green).append(" ").append(this.red).append(") ");
                }
                else {
                    buf.append("(").append(this.red).append(" ").append(this.green).append(") ");
                }
            }

            for (int i = 0; i < 4 && this.from[i] != -1; i++) {
                if (player != this.player && !bare) {
                    buf.append(movePartText(Board.__konvert(this.from[i]))).append("-").append(
                        movePartText(Board.__konvert(this.to[i]))).append(" ");
                }
                else {
                    buf.append(movePartText(this.from[i])).append("-").append(movePartText(this.to[i]))
                        .append(" ");
                }
            }
        }
        else {
            buf.append(getSpecialText());
        }
        return buf.toString();
    }

    /**
     * Codes 5 and 6 show from[0] and to[0] in parentheses, code 6 only when from[0] is positive;
     * code 8 has no case here and gets the default text.
     */
    private String getSpecialText() {
        switch (this.red) {
            case 1:
                return "doubles";
            case 2:
                return "accepts";
            case 3:
                return "rejects";
            case 4:
                return "wins";
            case 5:
                return "(" + from[0] + " " + to[0] + ") can't move";
            case 6:
                String ret = null;
                if (from[0] > 0) {
                    ret = "(" + from[0] + " " + to[0] + ") ";
                }
                return (ret != null ? ret : "") + "wants to resign";
            case 7:
                return "beavers";
            case 9:
                return "forfeits";
            default:
                return "unknown dice value " + this.red;
        }
    }

    protected void handleElement(Element e) {}

    private String toString(String who, boolean bare) {
        StringBuffer buf = new StringBuffer(40);
        if (this.green == 7 && this.red == 8) {
            return "";
        }
        if (!bare) {
            buf.append(who);
            buf.append(": ");
        }
        if (this.green != 7) {
            if (!bare) {
                if (FastMath.abs(this.to[0] - this.from[0]) == this.green) {
                    buf.append("(" + this.green + " " + this.red + ") ");
                }
                else {
                    buf.append("(" + this.red + " " + this.green + ") ");
                }
            }
            for (int i = 0; i < 4 && this.from[i] != -1; i++) {
                // Here conversion depends only on the move: for player 1 every point goes through
                // Board.__konvert unless bare.
                if (this.player == 1 && !bare) {
                    buf.append(movePartText(Board.__konvert(this.from[i]))
                        + "-"
                        + movePartText(Board.__konvert(this.to[i])) + " ");
                }
                else {
                    buf.append(movePartText(this.from[i]) + "-" + movePartText(this.to[i]) + " ");
                }
            }
        }
        else {
            buf.append(getSpecialText());
        }
        return buf.toString();
    }

    public void write(PrintWriter out) {
        out.println(toString());
    }

    public void writeMat(PrintWriter out, Board b) {
        final StringBuilder sb = new StringBuilder(60);
        // Applies the move to b before writing, so the caller's board changes and b.getCube()
        // below reads the board after this move.
        b.applyMove(this);
        if (this.green == 7 && this.red == 8) {
            // Code 8 writes from[0] and to[0] as a prefix only when both are positive, and records
            // the player like a normal move.
            if (from[0] > 0 && to[0] > 0) {
                sb.append(from[0]).append(to[0]).append(": ");
                lastPlayer = this.player;
            }
        } else if (this.green != 7) {
            // Higher die first with no separator: green 3, red 5 with parts 13/8 and 8/5 gives 53:
            // 13/8 8/5 with raw points, 25 for bar and 0 for off.
            if (this.green > this.red) {
                sb.append(this.green).append(this.red);
            } else {
                sb.append(this.red).append(this.green);
            }
            sb.append(": ");

            for (int i = 0; i < 4 && this.from[i] != -1; i++) {
                sb.append(this.from[i]).append("/").append(this.to[i]).append(" ");
            }
            // lastPlayer feeds the win-factor calculation of a later win record.
            lastPlayer = this.player;
        } else {
            switch (this.red) {
                case 1:
                    sb.append(" Doubles => ").append(b.getCube());
                    break;
                case 2: // accepts
                    // A take clears the score so a following win is computed from the board.
                    winPoints = 0;
                    sb.append(" Takes");
                    break;
                case 3: // drops
                    sb.append(" Drops");
                    // A drop fixes the score at the cube value, which the later win line prints
                    // unchanged.
                    winPoints = b.getCube();
                    break;
                case 4: // wins
                    // Example: with cube 2 and getWin(p, 3) the line reads Wins 6 points; without
                    // a score the factor comes from winFactorSoft against the negation of the last
                    // mover.
                    if (winPoints == 0) {
                        if (hasWinScore()) {
                            winPoints = b.getCube() * getWinScore();
                        } else {
                            winPoints = b.getCube() * b.winFactorSoft(this.player, Board.negate(lastPlayer));
                        }
                    } // sonst hat man's schon in == 3 gesetzt
                    sb.append(" Wins ").append(winPoints).append(" point").append(winPoints > 1 ? "s" : "");
                    break;
                case 5: // cant move
                    sb.append(from[0]).append(to[0]).append(":");
                    break;
                case 6:
                case 9:
                    if (from[0] > 0 && to[0] > 0) {
                        sb.append(from[0]).append(to[0]).append(": ");
                    }
                    break;
                default:
                    sb.append("unknown dice value ").append(this.red);
            }
        }
        // Every line but a win is padded or cut to exactly 27 characters: 27 spaces are appended
        // and the result truncated, so the 13 characters of 53: 13/8 8/5 grow to 27 and longer
        // text loses its tail.
        if (!(this.green == 7 && this.red == 4)) {
            sb.append("                           ");
            sb.setLength(27);
        }
        out.print(sb.toString());
    }

    public static void initWriteMat() {
        // Resets the score shared by all moves; call before writing a new game so a drop from an
        // earlier game does not reappear in its win line.
        winPoints = 0;
    }

    public static int getWinPoints() {
        return winPoints;
    }

    public void setDoubtful(boolean doubtful) {
        // Sets or clears bit 0 of flags and leaves the other bits alone.
        if (doubtful) {
            flags |= 1;
        }
        else {
            flags &= ~1;
        }
    }

}
