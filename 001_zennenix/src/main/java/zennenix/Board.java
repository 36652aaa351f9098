package zennenix;

import fbut.text.NumberFormatter;
import fbut.base64.Base64;
import fbut.numeric.FastMath;
import fbut.numeric.MultiplierRandom;

import zennenix.play.GameException;
import zennenix.xml.IntPair;
import zennenix.xml.XmlUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintStream;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Representation of the game state of a backgammon match.
 *
 */
public class Board implements Externalizable, Cloneable {
    public static final long serialVersionUID = 4242997666443413595L;
    public static Logger log = LoggerFactory.getLogger("board");

    /*
     * Contents of points: {@code > 0} points owned by Red {@code < 0} owned by Green,
     * {@code ==0} empty; Absolute value gives number of checkers.
     *
     * {@code points[0..23]} hold the points 1..24, {@code points[24]} has contents of bar position green,
     * {@code points[25]} has contents of bar position red, {@code points[26]} contains the checkers
     * borne off by green, {@code points[27]} contains the checkers borne off by red.
     */
    public int[] points = new int[28];
    

    /**
     * Current cube value. 1=no one has doubled yet.
     */
    public int cube;
    /**
     * Who holds the cube.
     */
    public int cubeOwner;

    /**
     * Code of current game type.
     */
    public int gameMode;

    /**
     * True if we play Egyptian rules: no more than five checkers may be placed on a point.
     */
    public boolean egyptian;



    /**
     * Cache of pip count for each player.
     */
    public int redPips, greenPips;

    /**
     * Map board position to Red's board position.
     * Example: index 4 maps to 21.
     */
    private static int[] pointMap = {0, 24, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 25};

    /**
     * Compressed two dimensional point table. To see a board position you have to pass in if it
     * is of RED or Green to see.
     */
    private static int[] indexTable;

    private static int[][] hashKeys = new int[28][31];

    /**
     * Number of set bits for each 6 bit value.
     */
    private static final int[] bitCounts;
    /**
     * One based position of the lowest set bit for each 6 bit value, -1 for 0.
     */
    private static final int[] lowestBits;
    static {
        MultiplierRandom rand = new MultiplierRandom(Integer.MAX_VALUE, -82692869);
        for (int i = 0; i < 28; i++) {
            for (int j = 0; j < 31; j++)
                hashKeys[i][j] = rand.nextInt();
        }
        indexTable = new int[64];
        // Row 0 serves green (p = -1) and row 32 serves red, matching indexOf's ((p + 1) << 4).
        for (int i = 0; i <= 25; i++) {
            indexTable[i + 0] = computeIndex(-1, i);
            indexTable[i + 32] = computeIndex(1, i);

        }

        bitCounts = new int[64];
        lowestBits = new int[64];
        for (int i = 0; i < 64; i++) {
            bitCounts[i] = Integer.bitCount(i);
            int lowestBit = -1;
            // Example: 12 is binary 1100, so lowestBits[12] = 3 and bitCounts[12] = 2. 0 has no
            // set bit and keeps -1.
            for (int bitNr = 1, bit = 0x1; bit <= 0x40; bitNr++, bit = bit << 1) {
                if ((i & bit) > 0) {
                    lowestBit = bitNr;
                    break;
                }
            }
            lowestBits[i] = lowestBit;
        }
    }

    /**
     * Converts a gameMode code into its name.
     * @param gameMode a valid mode code like 1 for nackgammon.
     * @return the name of that mode.
     */
    static public String gameModeName(int gameMode) {
        // Codes 2 and 3 share one name, and the normal game 0 has an empty name.
        switch (gameMode) {
            case 0:
                return "";
            case 1:
                return "NACK";
            case 2:
            case 3:
                return "SNAKE";
            case 4:
                return "LONG";
            default:
                return "unknow game mode";
        }

    }
    /**
     * Constructs a board in the initial position of the given game mode.
     */
    public Board(int gameMode) {
        this.gameMode = gameMode;
        initial();
    }

    private Board(boolean dummy) {
        this(0);
    }
    public Board() {
        this(false);
    }


    /**
     * Constructs a new Board instance from XML description.
     * @param elem the DOM element of type X_BOARD.
     * @throws IllegalArgumentException on invalid xml types and values
     */
    public Board(Element elem) {
        // This starts from the normal initial position with cube 1 and no owner. Attributes and
        // child elements then overwrite it.
        this(false);
        if (!"board".equalsIgnoreCase(elem.getName())) {
            throw new IllegalArgumentException("elem must be X_BOARD");
        }
        for (final Attribute att : elem.getAttributes()) {
            if (att.getName().equals("cube")) {
                cube = NumberFormatter.parseInt(att.getValue());
                // Only powers of two from 1 to 2048 are accepted.
                if (((cube != 1) && (cube != 2) && (cube != 4) && (cube != 8) && (cube != 16)
                  && (cube != 32) && (cube != 64) && (cube != 128) && (cube != 256) && (cube != 512)
                  && (cube != 1024) && (cube != 2048))) {
                    throw new IllegalArgumentException("cube value is invalid:" + cube);
                }
            }
            else if (att.getName().equals("cubeowner")) {
                cubeOwner = XmlUtil.parsePlayer(att.getValue());
            }
            else if (att.getName().equals("nackgammon")) {
                // Only "true" sets nackgammon, and any other value leaves gameMode as it is.
                // Whichever of nackgammon and gameMode comes later in the attribute list wins.
                if (att.getValue().equalsIgnoreCase("true"))
                    gameMode = 1;
            }
            else if (att.getName().equals("gameMode")) {
                // Unknown mode names give 0, the normal game.
                String modeStr = att.getValue();
                if (modeStr.equalsIgnoreCase("snake_backg")) {
                        gameMode = 3;
                } else
                if (modeStr.equalsIgnoreCase("snake_normal")) {
                    gameMode = 2;
                } else
                if (modeStr.equalsIgnoreCase("nackgammon")) {
                    gameMode = 1;
                } else
                if (modeStr.equalsIgnoreCase("longgammon")) {
                    gameMode = 4;
                } else
                gameMode = 0;
           } else
            if (att.getName().equals("egyptian")) {
                egyptian  = att.getValue().equalsIgnoreCase("true");
            }
        }
        for (final Element e : elem.getChildren()) {
            if ("bar".equalsIgnoreCase(e.getName())) {
                IntPair ip = XmlUtil.getIntPair(e);
                // Green counts may be given positive or negative, and they are always stored
                // negative.
                if (ip.green > 0) {
                    ip.green = -ip.green;
                }
                atPut(-1, 25, ip.green);
                atPut(1, 25, ip.red);
            } else if ("points".equalsIgnoreCase(e.getName())) {
                String text = e.getText();
                if ((text == null) || (text.length() == 0)) {
                	throw new IllegalArgumentException("X_POINTS must contain some values");
                }
                StringTokenizer st = new StringTokenizer(text, ",");
                // Tokens run from red's point 24 down to 1, the order toElement writes them. Red
                // point idx and green point 25 - idx name the same slot, so each token sets one
                // slot: positive as red, zero or negative as green. Example: the first token sets
                // slot 0.
                int idx = 24;
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    int count = NumberFormatter.parseInt(token);
                    // A token that parses to 0 is accepted only if it is exactly "0", so "00" or "
                    // 0" is rejected.
                    if ((count == 0) && (!token.equals("0"))) {
                        throw new IllegalArgumentException("token must be numeric:" + token);
                    }
                    if (count > 0) {
                        atPut(1, idx, count);
                    }
                    else
                        atPut(-1, 25 - idx, count);
                    idx--;
                }
            } else if ("off".equalsIgnoreCase(e.getName())) {
                IntPair ip = XmlUtil.getIntPair(e);
                if (ip.green > 0) {
                    ip.green = -ip.green;
                }
                atPut(-1, 0, ip.green);
                atPut(1, 0, ip.red);
            } else {
                log.warn("element is neither bar nor points:" + e.getName() + '/' + e);
            }

        }
        // Points, bar and off together must give each side 15 checkers, otherwise this throws.
        if (!isLegal()) {
            throw new IllegalArgumentException("Board isn't valid: " + boardLine());
        }
    }

    /**
     * Converts this object into an XML document.
     * @return a JDOM2 elemente of type "board"
     */
    public final Element toElement() {
        Element board = new Element("board");
        board.setAttribute("cube", String.valueOf(this.cube));
        String cubeOwnerName = "none";
        if (this.cubeOwner == -1) {
            cubeOwnerName = "green";
        }
        else
            if (this.cubeOwner == 1) {
            cubeOwnerName = "red";
        }
        board.setAttribute("cubeowner", cubeOwnerName);
        String type;
        switch (gameMode) {
            case 0:
                type = "normal";
                break;
            case 1:
                type = "nackgammon";
                break;
            case 3:
                type = "snake_backg";
                break;
            case 2:
                type = "snake_normal";
                break;
            case 4:
                type = "longgammon";
                break;
            default:
                // Unknown modes are written as "normal".
                type = "normal";
                log.error("Unknown mode:" + type);
            }
        board.setAttribute("gameMode", type);
        board.setAttribute("egyptian", String.valueOf(this.egyptian));
        StringBuffer sb = new StringBuffer(60);
        // Points are written from red's point 24 down to 1, the order the XML constructor reads
        // back.
        for (int i = 24; i > 0; i--) {
            sb.append(at(1, i));
            if (i > 1) {
                sb.append(',');
            }
        }
        Element pointsElem = new Element("points").setText(sb.toString());
        board.addContent(pointsElem);
        // Bar and off are written only when non-zero. On reading, a missing element leaves them at
        // 0.
        if ((at(1, 25) != 0) || (at(-1, 25) != 0)) {
            Element bar = new Element("bar");
            bar.setAttribute("red", String.valueOf(at(1, 25)));
            bar.setAttribute("green", String.valueOf(at(-1, 25)));
            board.addContent(bar);
        }
        if ((at(1, 0) != 0) || (at(-1, 0) != 0)) {
          Element off = new Element("off");
          off.setAttribute("red", String.valueOf(at(1, 0)));
          off.setAttribute("green", String.valueOf(at(-1, 0)));
          board.addContent(off);
        }
        return board;
    }
    /**
     * Returns hashcode for this board, built from all positions, the cube owner and the cube value.
     * @return hashcode;
     */
    @Override
    public int hashCode() {
        int hash = 0;
        for (int i = 0; i < 28; i++) {
            // Counts range from -15 to 15, so adding 15 maps them onto the 31 key columns 0..30.
            // Hash and equals both use only points, cubeOwner and cube. gameMode and egyptian take
            // part in neither, and any change to one method must be made to the other.
            hash = hash ^ hashKeys[i][points[i] + 15];
        }
        hash = hash ^ cubeOwner;
        hash = hash ^ cube;
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Board)) {
            return false;
        }
        final Board b = (Board) o;
        for (int i = 0; i < 28; i++) {
            if (this.points[i] != b.points[i])
              return false;
        }
        if (this.cubeOwner != b.cubeOwner) {
            return false;
        }
        if (this.cube != b.cube) {
            return false;
        }
        return true;
    }

    /**
     * @return a multi line string figuring out the board state.
     */
    public final String toDebugString() {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream(100);
        PrintStream out = new PrintStream(byteOut);
        for (int i = 24; i > 0; i--) {
            out.printf("%d-> %3d,", i, at(1, i));
        }
        out.println();
        int g = at(-1, 25);
        int r = at(1, 25);
        int go = at(-1, 0);
        int ro = at(1, 0);
        if ((g != 0) || (r != 0) || (go != 0) || (ro != 0)) {
            // O labels red and X labels green.
            out.println("Bar: O=" + r + " X=" + g + " Off: O=" + ro + " X=" + go);
        }
        return byteOut.toString();
    }


    public String boardLine() {
        return boardLine(false);
    }

    /**
     * @param withOff whether bar+off should be displayed too.
     * @return a one line string containing the points.
     */
    public String boardLine(boolean withOff) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream(100);
        PrintStream out = new PrintStream(bout);
        for (int i = 24; i > 0; i--)
            out.print((at(1, i)) + ",");
        if (withOff) {
            out.print("  BAR=");
            out.print(at(-1, 25));
            out.print(",");
            out.print(at(1, 25));
            out.print("  OFF=");
            out.print(at(-1, 0));
            out.print(",");
            out.print(at(1, 0));
        }
        return bout.toString();
    }

    /**
     * Sets mode to Nackgammon.
     * @param on true sets mode to Nackgammon, false resets a Nackgammon mode to normal.
     */
    public void setNackGammon(boolean on) {
        if (on)
            gameMode = 1;
        else {
            // Turning nackgammon off only affects mode 1, and other modes stay unchanged.
            if (gameMode == 1)
                gameMode = 0;
        }
    }

    public void move(int player, int sourcePoint, int destPoint) {
        int iSource = indexOf(player, sourcePoint);
        int iDest = indexOf(player, destPoint);
        // The direction follows the sign at the source, not player; player only selects the
        // numbering. Nothing is checked here, so callers must make sure the source holds a checker
        // and the destination can take it.
        if (points[iSource] < 0) {
            // moving green checker:
            points[iSource]++;
            points[iDest]--;
        }
        else {
            points[iSource]--;
            points[iDest]++;
        }
    }

    public @Override Board clone() {
        Board clone = null;
        try {
            // Board implements Cloneable, so super.clone does not throw here. points is copied
            // because super.clone shares the array.
            clone = (Board) super.clone();
            clone.points = points.clone();
        }
        catch (CloneNotSupportedException cnse) {
            log.error("Clone of Board failed");
        }
        return clone;
    }
    /**
     * Moves a checker of a player.
     * @param playerSign GREEN=-1 Red=1
     * @param sourcePoint source point.
     * @param destPoint dest point. If a checker of opposite color is there it will be sent to bar.
     */
    public final void moveChecked(int playerSign, int sourcePoint, int destPoint) {
        if ((playerSign != -1) && (playerSign != 1)) {
            String errText = "player != GREEN/RED:" + playerSign;
            IllegalArgumentException iae = new IllegalArgumentException();
            log.error(errText, iae);
            throw iae;
        }
        int dest = at(playerSign, destPoint);
        int destCol = color(dest);
        if (dest < 0)
            dest = -dest;
        // Two or more opposing checkers block the point. A single one is a blot and is hit further
        // down.
        if ((dest > 1) && (destCol != playerSign)) {
            String errText = "inconsistency: destination used " + destPoint + " (" + dest + ") from:" + sourcePoint;
            IllegalArgumentException iae = new IllegalArgumentException(errText);
            log.error(errText);
            log.error(toDebugString());
            throw iae;
        }
        int source = at(playerSign, sourcePoint);
        if (color(source) != playerSign) {
            String errText = "inconsistency: src wrong or empty " + playerSign + " (" + source + ") from:" + sourcePoint;
            IllegalArgumentException iae = new IllegalArgumentException(errText);
            log.error(errText);
            log.error(toDebugString());
            throw iae;
        }

        if ((dest == 1) && (destCol != playerSign)) {
            // hitting an opponents blot. So send this one to the bar.
            this.move(-playerSign, pointMap[destPoint], 25);
        }
        move(playerSign, sourcePoint, destPoint);
    }
    /**
     * Like moveChecked, but validates source, destination and ranges first and throws a
     * GameException on any problem.
     *
     * @param playerSign GREEN=-1 Red=1
     * @param sourcePoint source point.
     * @param destPoint dest point.
     */
    public final void moveValidated(int playerSign, int sourcePoint, int destPoint) {
        String errText = null;
        if ((playerSign != -1) && (playerSign != 1))
            errText = "player != GREEN/RED:" + playerSign;
        int source = at(playerSign, sourcePoint);
        int dest = at(playerSign, destPoint);
        // Any opposing checker, even a blot, is rejected here, because move() below does not send
        // anything to the bar.
        if ((FastMath.abs(dest) > 0) && (color(dest) != playerSign))
            errText = "inconsistency: destination used " + destPoint + " (" + dest + ") from:" + sourcePoint + " player:" + playerSign;
        if ((FastMath.abs(source) == 0) || (color(source) != playerSign))
            errText = "from has inconsistency: source illegal " + sourcePoint + " (" + source + ") to:" + destPoint + " player:" + playerSign;
        // Each failing check overwrites errText, so the last one wins and range errors are
        // reported over the content errors above. Source 0 is rejected because borne-off checkers
        // cannot move. Destination 0 is allowed for bearing off.
        if ((sourcePoint > 25) ||  (sourcePoint <= 0))
            errText = "from out of range:" + sourcePoint;
        if ((destPoint > 25) ||  (destPoint < 0))
            errText = "to out of range:" + destPoint;

        if (errText != null) {
            GameException gex = new GameException(errText);
            log.error(errText, gex);
            log.error(toDebugString());
            throw gex;
        }
        move(playerSign, sourcePoint, destPoint);
    }


    /**
     * @param p player
     * @param point player position on board.
     * @return the array index of that position as seen by player p.
     * Point 0 (borne off) and 25 (bar) are converted to their indices too.
     *
     */

    private static int indexOf(int p, int point) {
        // Only p = -1 (green) or 1 (red) is valid. '+' binds tighter than '<<', so this is ((p +
        // 1) << 4) + point and uses rows 0 and 32 of indexTable. Example: indexOf(1, 4) reads
        // indexTable[36] = 24 - 4 = 20, and indexOf(-1, 4) reads indexTable[4] = 3.
        return indexTable[(p + 1 << 4) + point];
    }

    /**
     * Green point n lives at index n - 1 and red point n at index 24 - n, so both sides address
     * the same 24 slots from opposite ends: green point 1 and red point 24 share index 0. The bars
     * use 24 (green) and 25 (red), and borne-off checkers use 26 (green) and 27 (red).
     */
    private static int computeIndex(int p, int point) {
        if (point == 25) {
            return (p == -1) ? 24 : 25;
        } else
        if (point == 0) {
            return (p == -1) ? 26 : 27;
        }
        else {
            return (p == -1) ? point - 1 : 24 - point;
        }
    }


    /**
     * Find the signed number of checkers at a point as seen by player p.
     * Negative state means GREEN, positive RED.
     * @param p the player from whose side the point is numbered.
     * @param point the point to check [0..25] (0 and 25 for off positions)
     * @return number of checkers at that point.
     */
    public final int at(int p, int point) {
        return points[indexOf(p, point)];
    }

    /**
     * @return true if one side has borne off all checkers.
     */
    public final boolean allBorneOff() {
        return ((points[26] == -15) || (points[27] == 15));
    }

  /**
     * If point is occupied by player returns number of checkers there, otherwise 0.
     * @param p the calling player
     * @param point the point to check [0..25] (0 and 25 for off positions)
     * @return number of checkers of the player at that point.
     */
    public final int countAt(int p, int point) {
        int gcolor;
        int c = points[indexOf(p, point)];
        gcolor = (c ^ p) & 0x80000000;
        // the mask is all ones if c and p have the same sign, otherwise zero
        return FastMath.abs(c) & ~(gcolor | -gcolor) >> 31;
    }

    /**
     * Sets count at specified point.
     * @param p
     * @param point 0-25
     * @param count positive RED, negative GREEN.
     */
    public final void atPut(int p, int point, int count) {
        points[indexOf(p, point)] = count;
    }

    /**
     * Compute if a player may land on a point.
     * @param p the player(GREEN,RED) checking
     * @param point the circle to check.
     * @return true if the point is not held by two or more checkers of the other color
     */
    public final boolean canLand(int p, int point) {
        int c = at(p, point);
        return ((FastMath.abs(c) <= 1) || (color(c) == p));
    }

    /**
     * Determine how many pips each player has by summing point*[checkers at it]
     * including the bar.
     * The result is put in to object reachable at redPips and greenPips.
     */
    public void countPips() {

            redPips = 0;
            greenPips = 0;
            // Each side is counted in its own numbering, where a checker on point i needs i pips,
            // and bar checkers count 25. Example: two green checkers on green point 6 add 12.
            for (int i = 1; i <= 24; i++) {
                int v = at(-1, i);
                if (v < 0) {
                    greenPips -= v * i;
                }
                v = at(1, i);
                if (v > 0) {
                    redPips += v * i;
                }
            }
            int v = at(-1, 25);
            if (v < 0) {
                greenPips -= v * 25;
            }
            v = at(1, 25);
            if (v > 0) {
                redPips += v * 25;
            }

    }


    /**
     * @return pip counts of both players.
     */
    public PipCount pipCount() {
        PipCount pipCount = new PipCount();
        countPips();
        pipCount.pRed = redPips;
        pipCount.pGreen = greenPips;
        return pipCount;
    }


    /**
     * Counts pips and the Thorp counts of both players.
     */
    public PipCountResult thorpeCount() {
        PipCountResult thorpe = new PipCountResult();
        int g = 0;
        int o = 0;
        int greenOptThorp = 0;
        int redOptThorp = 0;
        for (int i = 1; i <= 24; i++) {
            int v = at(-1, i);
            if (v < 0) {
                g -= v * i;
                // Beyond the pips, each checker on points 1..24 adds 2, each checker on point 1
                // adds one more, and each occupied home point subtracts 1. Bar checkers count only
                // their 25 pips. Example: red with 3 checkers on point 1 and 2 on point 5 has 13
                // pips and adds (6 + 3 - 1) + (4 - 1) = 11, so redThorpe is 24.
                greenOptThorp -= v * 2;
                if (i <= 6) {
                                    if (i == 1) {
                                        greenOptThorp = greenOptThorp - v;
                                    }
                                    greenOptThorp--;
                                }
            }
            v = at(1, i);
            if (v > 0) {
                o += v * i;
                redOptThorp += v * 2;
                if (i <= 6) {
                    if (i == 1) {
                        redOptThorp = redOptThorp + v;
                    }
                    redOptThorp--;
                }
            }
        }
        int v = at(-1, 25);
        if (v < 0) {
            g -= v * 25;
        }
        v = at(1, 25);
        if (v > 0) {
            o += v * 25;
        }
        thorpe.pRed = o;
        thorpe.pGreen = g;
        thorpe.redCount = o + redOptThorp;
        thorpe.greenCount = g + greenOptThorp;
        return thorpe;
    }

    /**
     * Set value of cube.
     * @param count
     */
    public void setCube(int count) {
        cube = count;
    }

    public int getCube() {
        return cube;
    }

    /**
     * @return true if both sides have fifteen checkers
     */
    public boolean isLegal() {
        int pos = 0;
        int neg = 0;
        // Every slot is counted, bar and off included, so a cleared board fails.
        for (int i = 0; i < 28; i++) {
            if (this.points[i] > 0)
                pos += this.points[i];
            else
                neg += this.points[i];
        }
        return (pos == 15) && (neg == -15);
    }

    /**
     * @return true if this board looks as it would have just after start
     * of game.
     */
    public boolean isInitial() {
      if (gameMode == 1) {
            if (at(-1, 24) == -2 && at(-1, 23) == -2 && at(-1, 13) == -4
              && at(-1, 8) == -3 && at(-1, 6) == -4 && at(1, 24) == 2
              && at(1, 23) == 2 && at(1, 13) == 4 && at(1, 8) == 3
              && at(1, 6) == 4) {
                return true;
            }
        } else
        if (gameMode == 4) {
              if ((at(-1, 24) == -15) && (at(1, 24) == 15)) {
                  return true;
              }
          } else
          if (gameMode == 2) {
              if (at(-1, 24) == -2 && at(-1, 23) == -2 && at(-1, 22) == -2
                      && at(-1, 25) == -9 && at(1, 24) == 2 && at(1, 13) == 5
                      && at(1, 8) == 3 && at(1, 6) == 5) {
                  return true;
              }
          } else
          if (gameMode == 3) {
              if (at(-1, 24) == -2 && at(-1, 13) == -5 && at(-1, 8) == -3
                      && at(-1, 6) == -5 && at(1, 24) == 2 && at(1, 23) == 2
                      && at(1, 22) == 2 && at(1, 25) == 9) {
                  return true;
              }
          } else {
      if (at(-1, 24) == -2 && at(-1, 13) == -5 && at(-1, 8) == -3
        && at(-1, 6) == -5 && at(1, 24) == 2 && at(1, 13) == 5
        && at(1, 8) == 3 && at(1, 6) == 5) {
          return true;
      }
          }
      return false;
    }

    /**
     * Removes all checkers.
     */
    public void clearPointsOnly() {
        for (int i = 0; i < 28; i++)
            points[i] = 0;
    }

    /**
     * Removes all checkers.
     * Sets Cube to 1, cubeOwner to "no one".
     */
    public void clear() {
        clearPointsOnly();
        this.cube = 1;
        this.cubeOwner = 0;
    }

    public final void initial() {
        initial(gameMode);
    }
    /**
     * Resets board to the initial position of the specified game mode.
     * @param includeNackgammon the game mode code.
     */
    public final void initial(int includeNackgammon) {
        clear();
        // Each setup places 15 checkers per side: nackgammon 4+3+4+2+2, normal 5+3+5+2.
        if (includeNackgammon == 1) {
            for (int color = -1; color <= 1; color += 2) {
                atPut(color, 6, 4 * color);
                atPut(color, 8, 3 * color);
                atPut(color, 13, 4 * color);
                atPut(color, 23, 2 * color);
                atPut(color, 24, 2 * color);
            }
        }
        else if (includeNackgammon == 4) {
            atPut(-1, 24, -15);
            atPut(1, 24, 15);
        }
        else if (includeNackgammon == 3) {
            // In mode 3 green has 2+5+3+5 checkers on the board, while red has 2+2+2 with 9 on the
            // bar. Mode 2 swaps the roles.
            atPut(-1, 24, -2);

            atPut(-1, 13, -5);
            atPut(-1, 8, -3);
            atPut(-1, 6, -5);

           atPut(1, 24, 2);
           atPut(1, 23, 2);
           atPut(1, 22, 2);
           atPut(1, 25, 9);
        }
        else if (includeNackgammon == 2) {
              atPut(-1, 24, -2);
              atPut(-1, 23, -2);
              atPut(-1, 22, -2);
              atPut(-1, 25, -9);

             atPut(1, 24, 2);
             atPut(1, 13, 5);
             atPut(1, 8, 3);
             atPut(1, 6, 5);
          }
        else {
            for (int color = -1; color <= 1; color += 2) {
                atPut(color, 6, 5 * color);
                atPut(color, 8, 3 * color);
                atPut(color, 13, 5 * color);
                atPut(color, 24, 2 * color);
            }
        }
    }

    /**
     * Sets board empty.
     */
    public void emptyBoard() {
        clear();
        for (int i = -1; i <= 1; i += 2) {
            // All 15 checkers of each side are put off, so isLegal and allBorneOff both hold.
            atPut(i, 0, i * 15);
        }
    }

    /**
     * Swaps the sides of this board, including the cube owner.
     * @return this board.
     */
    public final Board mirror() {
        // new Board() runs initial(), so clear() is needed before the mirrored points are built.
        final Board b1 = new Board();
        b1.clear();
        // A green checker on green point pos becomes a red checker on red point pos, moving from
        // slot pos - 1 to slot 24 - pos. Bar and off swap the same way. The cube value, gameMode
        // and egyptian are left unchanged.
        for (int pos = 0; pos <= 25; pos++) {
            int num = at(-1, pos);
            if (color(num) == -1)
                b1.atPut(1, pos, FastMath.abs(num));
            num = at(1, pos);
            if (color(num) == 1) {
                b1.atPut(-1, pos, -FastMath.abs(num));
            }
        }
        System.arraycopy(b1.points, 0, points, 0, 28);
        if (cubeOwner == -1)
            cubeOwner = 1;
        else
            if (cubeOwner == 1)
                cubeOwner = -1;
        return this;
    }

    /**
     * Doubles the cube and hands it to the opponent of the doubling side.
     * @param side [GREEN=-1, RED=1]
     */
    public void doubleVal(int side) {
        // Example: green (-1) doubles a cube of 2, so the cube becomes 4 and red (1) owns it.
        this.cubeOwner = (side == -1 ? 1 : -1);
        this.cube = this.cube << 1;
    }

    /**
     * Undoes a double: hands the cube back and halves its value.
     */
    public void rejectDoubleVal() {
        // Example: cube 4 owned by red becomes 2 owned by green. Cube 2 becomes 1, and the cube
        // returns to the middle with owner 0.
        this.cubeOwner = (this.cubeOwner == -1 ? 1 : -1);
        this.cube = this.cube / 2;
        if (this.cube <= 1) {
            this.cube = 1;
            this.cubeOwner = 0;
        }
    }

    /**
     * @param sign the caller
     * @return true if all checkers are borne off.
     */
    public final boolean hasWon(int sign) {
        return (FastMath.abs(at(sign, 0)) == 15);
    }

    /**
     * Returns factor by which the player wins:
     * 1 = simple 2=gammon, 3 backgammon
     * @param sign the player
     * @return factor how much it is worth.
     */
    public final int winFactor(int sign) {
        int factor = 1;
        // A loser with nothing borne off makes a gammon. A loser checker in the winner's home
        // board (points 1..6 in the winner's numbering) or on the bar makes it a backgammon.
        if ((at(-sign, 0) == 0)) {
            // win = gammon:
            factor = 2;
            // may be win may be backgammon?
            for (int i = 1; i <= 6; i++) {
                if (color(at(sign, i)) == -sign) {
                    factor = 3;
                    break;
                }
            }
            if (at(-sign, 25) != 0)
                factor = 3;
        }
        return factor;
    }

    /**
     * Estimates the win factor of a game that is not finished yet.
     * A gammon or backgammon is reduced by one if the opponent would probably
     * have escaped it before the winner bears off.
     * @param sign the side for which we search a win: RED or GREEN.
     * @param doesMove whoever is the current player
     * @return the estimated win factor.
    */
    public final int winFactorSoft(int sign, int doesMove) {
        int hardFactor = winFactor(sign);
        // a single game cannot get any lower
        if (hardFactor == 1)
            return hardFactor;
        // all checkers of the winner are already borne off
        if (FastMath.abs(at(sign, 0)) == 15) {
        	return hardFactor;
        }
        int moves = 0;
        // rough number of rolls the winner still needs
        for (int i = 24; i > 0; i--) {
            int v = at(sign, i);
            if (color(v) == sign) {
                // (i + 5) / 6 is the number of six-pip steps needed to cover i pips, counted per
                // checker. Example: three checkers on point 8 add 3 * 2 = 6.
                moves += (i + 5) / 6 * FastMath.abs(v);
            }
        }
        // When the winner is on roll, one roll of four checker moves is spent first. If that
        // already covers everything, the opponent gets no turn and hardFactor stands.
        if (sign == doesMove) {
            if (moves <= 4) {
                return hardFactor;
            }
            moves -= 4;
        }
        int oppMoves = 0;
        int opp = -sign;
        if (hardFactor == 2) {
            // pips the opponent needs to get all checkers home and one borne off
            for (int i = 24; i > 6; i--) {
                int v = at(opp, i);
                if (color(v) == opp) {
                    oppMoves += (i - 6) * FastMath.abs(v);
                }
            }
            for (int i = 1; i <= 6; i++) {
                if (color(at(opp, i)) == opp) {
                    oppMoves += i;
                    break;
                }
            }
        }
        if (hardFactor == 3) {
            // pips the opponent needs to leave the winner's home board
            for (int i = 24; i > 18; i--) {
                int v = at(opp, i);
                if (color(v) == opp) {
                    oppMoves += (i - 18) * FastMath.abs(v);
                }
            }
        }

         // Turns alternate, crediting the opponent 3 pips and the winner 4 checker moves each
         // time. The body always runs at least once. Example: a gammon with oppMoves 5 and moves
         // 10 leaves 2 and 6 after the first turn. On the second turn oppMoves drops to -1 and 1
         // is returned.
         do {
             oppMoves -= 3;
             if (oppMoves <= 0) {
                 if (hardFactor == 2)
                     log.info("assumed Gammon was agreed as single Game");
                 else
                     log.info("assumed BackGammon was agreed as a Gammon");
                 hardFactor--;
                 log.warn(toDebugString());
                 return hardFactor;
              }
              moves -= 4;
        } while (moves > 0);
        return hardFactor;
    }

    /**
     * Checks the color of checkers without branches.
     * Number   color
     * positive     1 e.g. RED
     * negative   -1  e.g. GREEN
     * zero          0  no player
     *
     * @param c number of checkers
     * @return RED if c>0 GREEN if c<0 otherwise none =0 gives NOONE
     *
     */
    public static int color(final int c) {
        // Example: c = 5 gives 1 | 0 = 1, c = -5 gives 0 | -1 = -1, and c = 0 gives 0.
        return (-c >>> 31) | (c >> 31);
    }

    /**
     * Throws an IllegalArgumentException unless c is GREEN (-1) or RED (1).
     * @param c the player
     */
    public static void checkColor(int c) {
        if ((c != -1) && (c != 1)) {
            throw new IllegalArgumentException("player != GREEN/RED:" + c);
        }
    }

    /**
     * Negate sign of c.
     * @param c
     * @return negated value
     */
    public static int negate(int c) {
        return (-c);
    }
    
    /**
     * Converts a position of a GREEN player to to the equivalent position of the RED player.
     *
     * Example mapPoint(8)=17.
     *
     * @param pos GREEN position.
     * @return position for the RED player.
     */
    public static int mapPoint(int pos) {
        return pointMap[pos];
    }

    /**
     * Computes for a given player and a given possition on the board if the point is
     * in the opponent home position (upper half).
     *
     * @param player the player [GREEN, RED].
     * @param point the point to consider.
     * @return true if board position is in opponents home.
     */
    public static boolean isUpperHalf(final int player, final int point) {
        boolean upperHalf = false;
        // Point 12 lies in green's upper half and in red's lower half.
        if ((player == -1) && (point <= 12)) {
            upperHalf = true;
        }
        else if ((player == 1) && (point > 12)) {
            upperHalf = true;
        }
        return upperHalf;
    }

    /**
     * Computes for a given player and a given possition on the board if the point is in own home (lower half).
     *
     * @param player the player [GREEN, RED].
     * @param point the point to consider.
     * @return true if board position is in own home.
     */
    static public final boolean isLowerHalf(final int player, final int point) {
        boolean upperHalf = false;
        if ((player == -1) && (point > 12)) {
            upperHalf = true;
        }
        else if ((player == 1) && (point <= 12)) {
            upperHalf = true;
        }
        return upperHalf;
    }

    /**
     * Returns number of legal plays and the actual moves.
     *
     * @param toPlay the player to play.
     * @param die0 an dice entry [1..6]
     * @param die1 another dice entry [1..6]
     * @param outputMoves list to which moves are written to.
     * @return number of legal plays.
     */
    public final int countLegalPlays(final int toPlay, final int die0, final int die1, final List outputMoves) {
      Game2 search = Game2.acquire();
      if ((toPlay != 1) && (toPlay != -1)) {
          throw new IllegalArgumentException("player neither RED or GREEN:" + toPlay);
      }
      search.player = toPlay;
      // -1 entries are unused dice: non-doubles play two dice, doubles four.
      search.dice[4] = -1;
      search.dice[0] = die0;
      search.dice[1] = die1;
      if (die0 == die1) {
          search.dice[3] = die0;
          search.dice[2] = die0;
      } else {
          search.dice[3] = -1;
          search.dice[2] = -1;
      }
      search.stopDepth = -1;
      search.moveCount = 0;
      search.moves = outputMoves;
      // outputMoves is cleared first, so it receives only the plays of this call.
      search.moves.clear();
      search.seen.clear();
      search.boards[0].copyFrom(this);
      search.generate(0, 25);
      if (die1 != die0) {
          // play the dice in the other order as well
          search.dice[0] = die1;
          search.dice[1] = die0;
          search.dice[3] = -1;
          search.dice[2] = -1;
          search.generate(0, 25);
      }
      search.pruneMoves();
      int count = search.moveCount;
      Game2.release(search);
      return count;
  }

    /**
     * Internal transformation table.
     * 0 and 25 stay the same,
     * all in range [1..24] => 25-x
     *
     */
    public static int __konvert(int index) {
        // This is the same mapping as pointMap: 0 and 25 stay fixed and 1..24 are reflected.
        // Example: 8 becomes 17.
        if ((index == 25) || (index == 0)) {
            return index;  // stays same.
        } else  {
            return 25 - index;
        }
    }

    /**
     * Applies a move to this board. Modifies board.
     * @param m a move. (0-24 points , 0, off)
     */
public final void applyMove(Move m) {
      // m.green == 7 marks a cube action. m.red 1 doubles for m.player, 3 undoes a double, and
      // other values change nothing.
      if (m.green == 7) {
          if (m.red == 1) {
              doubleVal(m.player);
          } else if (m.red == 3) {
              rejectDoubleVal();
          }
      } else {
        // A move holds up to four checker moves, and a from of -1 ends the list. moveChecked sends
        // any hit blot to the bar.
        for (int i = 0; i < 4; i++) {
              if (m.from[i] == -1)
                  break;
              moveChecked(m.player, m.from[i], m.to[i]);
          }
      }}

    /**
     * Checks if there is some contact between the players.
     *
     * This is the case if a green checker lies behind a red one.
     *
     * @return true if some contact exists.
     */
    public boolean hasContact() {
        if ((at(1, 25) != 0) && (at(-1, 0) != 15)) {
          return true;
        }
        int idxRed = 24;
        int idxGreen = 1;
        // The scan uses green numbering, where green moves down and red moves up. idxGreen is
        // green's rearmost point and idxRed is red's rearmost point, and contact exists once
        // idxGreen passes idxRed. Example: green on 20 and red on green point 10 (its own point
        // 15) still have to pass each other.
        for (int pos = 1; pos <= 25; pos++) {
            int num = at(-1, pos);
            if (num != 0) {
              if (color(num) == -1) {
                  idxGreen = Math.max(idxGreen, pos);
              } else {
                  idxRed = Math.min(idxRed, pos);
              }
              if (idxGreen > idxRed) {
                  return true;
              }
            }
        }
        return false;
    }

    /**
     * Compute if we could reach a position with one dice or a combination.
     * @param p the player whose position should be there, not the dice.
     * @param dest an destination point [0...25]
     * @return true if we can reach.
     */
public boolean canReach(int p, int dest) {
        int firstPoint = countAt(p, 1);
        int sndPoint = countAt(p, 2);
        if (dest <= 6) {
            return true;
        } else
        if (firstPoint > 1) {
            if (dest - firstPoint <= 6) {
                return true;
            } else
            if (sndPoint > 1) {
                if (dest + 1 - firstPoint - sndPoint <= 6) {
                    return true;
                }
            }
        }
        else
            if (firstPoint <= 1) {
                if (dest + 1 - sndPoint <= 6) {
                    return true;
                }
            }
        return false;
    }

    /**
     * @param signum the player.
     * @return true if the player has checkers on the bar and the opponent
     * holds all six points of its home board.
     */
    public final boolean canBearOff(int signum) {
        if (at(signum, 25) == 0) {
          return false;
        }
        final int c = -signum;
        for (int i = 1; i <= 6; i++) {
            final int v = at(c, i);
            if ((FastMath.abs(v) <= 1) || (color(v) != c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Makes this board the way b is.
     * @param b board to copy from
     * @return this
     */
    public final Board copyFrom(Board b) {
        // The cached redPips and greenPips are not copied.
        System.arraycopy(b.points, 0, points, 0, 28);
        cube = b.cube;
        cubeOwner = b.cubeOwner;
        gameMode = b.gameMode;
        egyptian = b.egyptian;
        return this;
    }

    /**
     * Compare two move for equality with respect to the order they are executed.
     * @param m move a
     * @param n another move for comparison.
     * @return true if m and n represent same moves irrespective of the order they are executed.
     */
    final public boolean sameAfterMoves(final Move m, final Move n) {
        // The moves are applied to clones, so this board is left unchanged.
        final Board a = clone();
        final Board b = clone();
        a.applyMove(m);
        b.applyMove(n);
        return (a.equals(b));
    }

    /**
     * Sets a bit in a bit array on pos.
     * @param bits an array
     * @param pos position of bit.
     */
    static public void setBit(byte[] bits, int pos) {
        // Bits are numbered lowest first within each byte. Example: pos 10 is bit 2 of bits[1].
        bits[pos >> 3] |= 1 << (pos & 0x7);
    }

    /**
     * Determines if a bitset is set at pos.
     * @param bits an array
     * @param pos position of bit.
     * @return true if set
     */
    static public boolean testBit(byte[] bits, int pos) {
        return ((bits[(pos >> 3)] & (1 << (pos & 0x7))) != 0) ? true : false;
    }

    static public int readBits(byte[] bs, int fromPos, int toPos) {
        int res = 0;
        if (fromPos > toPos)
          throw new IllegalArgumentException("fromPos > toPos");
        // Bits are read from toPos down, so the bit at fromPos ends up lowest, which undoes
        // writeBits. Example: after writeBits(bs, 5, 3, 5) on zeroed bytes, readBits(bs, 3, 5)
        // returns 5.
        for (int pos = toPos; pos >= fromPos; pos--) {
            res = res << 1;
            if (testBit(bs, pos))
              res |= 0x1;
        }
        return res;
    }

    /**
     * Writes a bitset.
     * @param bs
     * @param v value as a positive bit set..
     * @param fromPos inclusive startposition of bits in bs to set to v.write
     * @param toPos inclusive end position of bits in bs to set to v.
     */
    static public void writeBits(byte[] bs, int v, int fromPos, int toPos) {
        // Bits are only set, never cleared, so the range must be zero beforehand for v to read
        // back unchanged.
        for (int pos = fromPos; pos <= toPos; pos++) {
            if ((v & 0x1) == 0x1)
              setBit(bs, pos);
            v = v >> 1;
        }
    }

    /**
     * Encodes this.board in 10 bytes.
     *
     * @param sign the player for whom the board is encoded
     * @return encoded board in ten bytes
     */
    public final byte[] encode(int sign) {
        // Each side is written as 25 unary fields for points 1..25, where 25 is the bar: one set
        // bit per checker, then a zero separator. The opponent of sign comes first. At most 15 +
        // 25 bits per side fills the 80 bits of the 10 bytes. Example: 3 checkers on a point are
        // written as 1110. Borne-off checkers are not stored.
        byte[] bits = new byte[10];
        int bitpos = 0;
        int look = (sign == -1 ? 1 : -1);
        for (int color = 0; color < 2; color++) {
            for (int i = 1; i <= 25; i++) {
                int count = at(look, i);
                if (look == color(count)) {
                    count = FastMath.abs(count);
                    for (int z = 0; z < count; z++)
                      setBit(bits, bitpos++);
                }
                bitpos++;
            }
            look = (look == 1 ? -1 : 1);
        }
        return bits;
    }

    /**
     * Encodes this board as a string of 14 characters.
     * @param player for whom we encode (not the opponent)
     * @return the encoded board
     */
    public final String encodeString(final int player) {
        final char[] chr = Base64.encode(encode(player));
        // 80 bits need 14 characters of six bits each (84 bits), and only the first 14 are kept.
        return new String(chr, 0, 14);
    }

    /**
     * Constructs a board from a string made by encodeString.
     * Checkers missing from the 15 of a side are taken as borne off.
     * @param encoded
     * @param sign player to decode board
     */
    public Board(String encoded, int sign) {
        this(false);
        final byte[] bits = Base64.decode(encoded.toCharArray());
        int pos = 1;
        int bitCnt = 0;
        // sign of decoded board
        int look = ((sign == -1) ? 1 : -1);
        clear();
        // This reads the 80 bits written by encode, so the decoded array must hold at least 10
        // bytes. A zero bit closes the current point, and after 25 closed points the side
        // switches. Trailing zero bits only advance the position and write nothing.
        for (int i = 0; i < 80; i++) {
            boolean bit = testBit(bits, i);
            if (bit) {
                bitCnt++;
            } else {
                if (bitCnt > 0) {
                    atPut(look, pos, bitCnt * look);
                }
                bitCnt = 0;
                if (++pos > 25) {
                    look = (look == 1 ? -1 : 1);
                    pos = 1;
                }
            }
        }
        // correct off count by adding difference if less.
        int sumGreen = 0;
        int sumRed = 0;
        // at(-1, i) reads each point once in green numbering, and positive counts there belong to
        // red.
        for (int i = 1; i < 25; i++) {
            if (color(at(-1, i)) == -1)
                sumGreen += FastMath.abs(at(-1, i));
            else
                sumRed += FastMath.abs(at(-1, i));
        }
        sumGreen += FastMath.abs(at(-1, 25));
        sumRed += FastMath.abs(at(1, 25));
        if (sumGreen < 15) {
            atPut(-1, 0, -(15 - sumGreen)); // missing green checkers are borne off.
        }
        if (sumRed < 15) {
            atPut(1, 0, (15 - sumRed)); // missing red checkers are borne off.
        }
        // The off correction only adds checkers, so a side with more than 15 checkers on the board
        // still fails here.
        if (!isLegal()) {
            String msg = ("board is invalid" + boardLine());
            log.error(msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * Checks whether a checker of player on point from may be played with die.
     * @param player the player.
     * @param from the source point.
     * @param die the die value.
     * @param highestPoint the highest point occupied by the player.
     * @return true if the checker may be played.
     */
    boolean canPlay(int player, int from, int die, int highestPoint) {
        // For green the landing count is in green numbering, so a count up to 1 means empty, own
        // checkers or a single red blot. For red the count must be -1 or more. Egyptian rules
        // block a sixth own checker, at a count of -5 or 5.
        if (from > die) {
            int count = at(player, from - die);
            boolean free;
            if (player < 0) {
                free = count <= 1;
                // Egyptian rules allow at most five checkers on a point
                if (egyptian && count <= -5) {
                    free = false;
                }
            } else {
                free = count >= -1;
                if (egyptian && count >= 5) {
                    free = false;
                }
            }
            return free;
        }
        // An exact bear-off needs all checkers home, with highestPoint at most 6.
        if (from == die && highestPoint <= 6) {
            return true;
        }
        // Here from < die, and the checker on the highest occupied point may still be played.
        if (from != 0 && highestPoint == from) {
            return true;
        }
        return false;
    }

    public void toStream(DataOutput out) throws IOException {
        writeExternal(out);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        // ObjectInput extends DataInput, so this cast always succeeds.
        readExternal((DataInput) in);
    }

    /**
     * Reads the board in the format written by writeExternal(DataOutput).
     * @param in
     * @throws IOException
     */
    public void readExternal(DataInput in) throws IOException {
        // The 32-byte layout must match writeExternal. It holds an ignored leading byte, then
        // cube, cubeOwner and gameMode, then points 1..24 in green numbering (slots 0..23), then
        // green bar, red bar, green off and red off. egyptian is not part of it and keeps its
        // current value.
        in.readByte();
        cube = in.readByte();
        cubeOwner = in.readByte();
        gameMode = in.readByte();
        int pos = 1;
        while (pos < 25) {
            byte b = in.readByte();
            atPut(-1, pos++, b);
        }
        atPut(-1, 25, in.readByte());
        atPut(1, 25, in.readByte());
        atPut(-1, 0, in.readByte());
        atPut(1, 0, in.readByte());
    }

    /**
     * Constructor initializes from a DataInput.
     * @param in
     * @throws IOException
     */
    public Board(DataInput in) throws IOException {
        // this() builds a normal initial board. readExternal then overwrites every slot, cube,
        // cubeOwner and gameMode.
        this();
        readExternal(in);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // ObjectOutput extends DataOutput, so this cast always succeeds.
        writeExternal((DataOutput) out);
    }

    public void writeExternal(DataOutput out) throws IOException {
        // Point counts are written signed, negative for green.
        out.writeByte(0);
        out.writeByte((byte) cube);
        out.writeByte((byte) cubeOwner);
        out.writeByte((byte) gameMode);
        int pos = 1;
        while (pos < 25) {
            byte b = (byte) at(-1, pos++);
            out.write(b);
        }
        out.write((byte) at(-1, 25)); // Green is negative, red positive
        out.write((byte) at(1, 25));
        out.write((byte) at(-1, 0));
        out.write((byte) at(1, 0)); // Green is negative, red positive

    }

}
