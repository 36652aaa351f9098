package zennenix;

import zennenix.cube.GameState;
import zennenix.xml.IntPair;
import zennenix.xml.StringPair;
import zennenix.xml.XmlUtil;

import java.io.BufferedOutputStream;
import java.io.Externalizable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ResourceBundle;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Describes a single backgammon position.
 * 
 */
public class Position implements PositionProvider, Externalizable, Cloneable {
    /**
     * Because the class is Externalizable, the stream content is defined by readExternal and
     * writeExternal. This UID must stay the same for saved files to load.
     */
    public static final long serialVersionUID = -6046506409677873041L;
    /**
     * Constant to indicate a the invalid state of cube/cubeOwner
     */
    public static final int INVALID = -9999;
    /**
     * Logger for this class
     */
    private static Logger log = LoggerFactory.getLogger("Position");
    /**
     * The resource bundle for language specific strings.
     */
    private static ResourceBundle res = ResourceBundle.getBundle("zennenix.Res");
    /**
     * Holds the flag if position is evaluated by Egyptian rules or not.
     */
    private static boolean egyptian = false;
    /**
     * Roll of red. (0 if no roll is done yet)
     */
    public short diceRed;
    /**
     * Roll of green. (0 if no roll is done yet)
     */
    public short diceGreen;
    /**
     * Score of red.
     */
    public short scoreRed;
    /**
     * Score of green.
     */
    public short scoreGreen;
    /**
     * Length of the match. (0 for money game)
     */
    public short matchLength;
    /**
     * Value of the cube (1, 2, 4, 8...)
     */
    private short cube;
    /**
     * Owner of the cube (uses the same player values as whosOn)
     */
    private short cubeOwner;
    /**
     * Player who is on turn.(-1: green 1: red)
     */
    public short whosOn;
    /**
     * Boolean if the crawford rule applies.
     */
    public boolean crawford;
    /**
     * Boolean if Jacoby rule applies
     */
    public boolean jacoby;
    /**
     * Title of the position.
     */
    public String title;
    /**
     * The category this position belongs to.
     */
    public String category;
    /**
     * Question related to the position.
     */
    public String question;
    /**
     * Solution to the question.
     */
    public String solution;
    /**
     * The name of the red player.
     */
    public String nameRed;
    /**
     * The name of the green player.
     */
    public String nameGreen;
    /**
     * The type of the position.
     */
    public byte type;
    /**
     * Reserved string for future use.
     */
    public String reserve1;
    /**
     * Reserved number for future use.
     */
    public short reserve2;
    /**
     * The board of the position.
     */
    public Board board;
    /**
     * The result + cubevalue, if calculated.
     */
    public Board result;
    /**
     * True if game should be played with beaver rule.
     */
    public boolean beaver;
    /**
     * True if cube and move options should be shown.
     */
    public boolean useCube = true;

    /**
     * Standard constructor.
     */
    public Position() {
        this((Board) null);
    }

    /**
     * Constructor with board.
     * 
     * @param board
     *            The board of the position.
     */
    public Position(Board board) {
        if (board != null) {
            this.board = board;
        } else {
            this.board = new Board();
        }
        this.question = "";
        this.category = "";
        this.title = "";
        this.solution = "";
        this.nameRed = "";
        this.nameGreen = "";
        // A given board supplies the cube value and owner. Without one, the cube starts at 1 and
        // the owner keeps the default 0.
        if (board != null) {
            cube = (short) board.getCube();
            cubeOwner = (short) board.cubeOwner;
        } else {
            cube = 1;
        }
        matchLength = 0;
        type = 0;
        reserve1 = "";
        // The board copies the static Egyptian flag once, here. Calling playEgyptian(boolean)
        // later does not update boards that already exist.
        this.board.egyptian = playEgyptian();

    }

    /**
     * Copy constructor providing all fields of the position
     * 
     * @param pp
     *            the position
     */
    public Position(PositionProvider pp) {
        // Starts from defaults and then replaces the board with a clone of the provider's board,
        // so the two positions never share one board.
        this((Board) null);
        useCube = pp.useCube();
        cube = (short) pp.getPosBoard().getCube();
        cubeOwner = (short) pp.getPosBoard().cubeOwner;
        whosOn = (short) pp.getPlayerOnTurn();
        diceRed = (short) pp.getFirstDice();
        diceGreen = (short) pp.getSecondDice();
        matchLength = (short) pp.getMatchLength();
        scoreGreen = (short) pp.getScoreGreen();
        scoreRed = (short) pp.getScoreRed();
        nameGreen = pp.getNameGreen();
        nameRed = pp.getNameRed();
        jacoby = pp.useJacoby();
        crawford = pp.isCrawford();
        beaver = pp.useBeaver();
        // The clone replaces the board made by this((Board) null), so the Egyptian flag has to be
        // set on it again.
        board = pp.getPosBoard().clone();
        board.egyptian = playEgyptian();
    }

    /**
     * Constructor from a board string and match information.
     * 
     * @param b
     *            the board as string
     * @param m
     *            the match information
     */
    public Position(String b, MatchInfo m) {
        // The board is built with the player on turn. setCube and setCubeOwner below then push the
        // cube state into that board too.
        this(new Board(b, m.whosOn));
        useCube = true;
        this.setCube(m.cube);
        this.setCubeOwner(m.cubeOwner);
        this.whosOn = (short) m.whosOn;
        this.diceGreen = (short) m.diceGreen;
        this.diceRed = (short) m.diceRed;
        this.matchLength = (short) m.matchLength;
        this.scoreGreen = (short) m.scoreGreen;
        this.scoreRed = (short) m.scoreRed;
        nameGreen = "Green";
        nameRed = "Red";
        jacoby = m.jacoby;
        crawford = m.crawford;
        beaver = false;
    }

    /**
     * Constructor for a position read from an XGID position
     * 
     * @param xgid
     *            the XGID position
     */
    public Position(XgidPosition xgid) {
        this(xgid.board);
        useCube = true;
        this.setCube(xgid.cubeValue);
        this.setCubeOwner(xgid.cubeOwner);
        this.whosOn = (short) xgid.whosOn;
        this.diceGreen = (short) xgid.diceGreen;
        this.diceRed = (short) xgid.diceRed;
        this.matchLength = (short) xgid.matchLength;
        this.scoreGreen = (short) xgid.scoreGreen;
        this.scoreRed = (short) xgid.scoreRed;
        nameGreen = res.getString("Green");
        nameRed = res.getString("Red");
        jacoby = xgid.jacoby;
        crawford = xgid.crawford;
        beaver = false;

    }

    /**
     * Constructor to read in position from an JDOM element. The constructor is
     * tolerant against a missing cube or cubeOwner aka no board is given.
     * Otherwise cube of Board and cube must be equal.
     * 
     * @param elem
     *            JDOM element to read from
     * @throws IllegalArgumentException
     *             if XML is incomplete, inconsistent or element is invalid.
     */
    public Position(Element elem) {
        this((Board) null);
        // Both fields are set to INVALID only after this((Board) null) has set cube to 1. The
        // check after the loop then sees whether the XML gave the cube and the cube owner.
        cubeOwner = this.cube = INVALID;// Indicate that this attr is not set
                                        // yet
        if (!"position".equalsIgnoreCase(elem.getName())) {
            throw new IllegalArgumentException("elem must be X_POSITION");
        }
        /* Loop through all children. */
        for (Element b : elem.getChildren()) {
            if ("dice".equalsIgnoreCase(b.getName())) {
                IntPair p = XmlUtil.getIntPair(b);
                diceGreen = (short) p.green;
                diceRed = (short) p.red;
            } else if ("score".equalsIgnoreCase(b.getName())) {
                IntPair p = XmlUtil.getIntPair(b);
                scoreGreen = (short) p.green;
                scoreRed = (short) p.red;
            } else if ("name".equalsIgnoreCase(b.getName())) {
                StringPair p = XmlUtil.getStringPair(b);
                nameGreen = p.green;
                nameRed = p.red;
            } else if ("solution".equalsIgnoreCase(b.getName())) {
                solution = b.getText();
            } else if ("question".equalsIgnoreCase(b.getName())) {
                question = b.getText();
            } else if ("attr".equalsIgnoreCase(b.getName())) {
                // Every attr needs a name. Attrs with names not listed below are skipped without
                // error.
                String name = XmlUtil.getStringChecked(b, "name", "attr must contain a value");
                if (name.equalsIgnoreCase("matchLength")) {
                    matchLength = (short) XmlUtil.getRequiredInt(b, "value", "Element must contain a value!");
                } else if (name.equalsIgnoreCase("cube")) {
                    cube = (short) XmlUtil.getRequiredInt(b, "value", "Element must contain a value!");
                } else if (name.equalsIgnoreCase("cubeowner")) {
                    cubeOwner = (short) XmlUtil.getPlayer(b, "Element must contain a value!");
                } else if (name.equalsIgnoreCase("whosOn")) {
                    whosOn = (short) XmlUtil.getPlayer(b, "Element must contain a value!");
                } else if (name.equalsIgnoreCase("crawford")) {
                    crawford = XmlUtil.getBoolean(b, "value", "Element must contain a value!");
                } else if (name.equalsIgnoreCase("jacoby")) {
                    jacoby = XmlUtil.getBoolean(b, "value", "Element must contain a value!");
                } else if (name.equalsIgnoreCase("type")) {
                    type = (byte) XmlUtil.getRequiredInt(b, "value", "Element must contain a value!");
                } else if (name.equalsIgnoreCase("title")) {
                    title = XmlUtil.getString(b, "value");
                } else if (name.equalsIgnoreCase("category")) {
                    category = XmlUtil.getString(b, "value");
                } else if (name.equalsIgnoreCase("beaver")) {
                    beaver = XmlUtil.getBoolean(b, "value", "Element must contain a value!");
                } else if (name.equalsIgnoreCase("usecube")) {
                    useCube = XmlUtil.getBoolean(b, "value", "Element must contain a value!");
                } else if (name.equalsIgnoreCase("board")) {
                    // Only the main board gets the current Egyptian flag. The result board keeps
                    // whatever its own constructor sets.
                    board = new Board(XmlUtil.getChild(b, "board", "Element must contain an embedded board!"));
                    board.egyptian = playEgyptian();
                } else if (name.equalsIgnoreCase("result")) {
                    result = new Board(XmlUtil.getChild(b, "board", "Element must contain an embedded board!"));
                }
            }
        }
        // If either cube attribute is missing, both are taken from the board, so a half-given pair
        // never mixes XML and board values.
        if (cube == INVALID || cubeOwner == INVALID) {
            cube = (short) board.getCube();
            cubeOwner = (short) board.cubeOwner;
        }
        // Crawford can only hold when at least one player is one point from winning. For example,
        // in a 7-point match at 3-4, both players are more than one point away, so the flag is
        // dropped.
        if (crawford && (matchLength - scoreRed > 1) && (matchLength - scoreGreen > 1)) {
            // Fix for wrong crawford flag in Position
            crawford = false;
        }
        if (board == null) {
            throw new IllegalArgumentException("Board is missing");
        }
        // After the fallback above, a mismatch can only come from cube attributes given explicitly
        // in the XML that disagree with the embedded board.
        if (cube != board.getCube()) {
            throw new IllegalArgumentException("cube(Board) and cube(Psoitions) are different");
        }
        if (cubeOwner != board.cubeOwner) {
            throw new IllegalArgumentException("cubeOwner(Board) and cubeOwner(Positions) are different");
        }

    }

    /**
     * Convert position to a JDOM element (i.e. for saving it to file).
     * 
     * @return The position as JDOM element
     */
    public Element asElement() {
        Element pos = new Element("position");

        Element elem = new Element("dice");
        elem.setAttribute("red", String.valueOf(diceRed));
        elem.setAttribute("green", String.valueOf(diceGreen));
        pos.addContent(elem);
        elem = new Element("score");
        elem.setAttribute("red", String.valueOf(scoreRed));
        elem.setAttribute("green", String.valueOf(scoreGreen));
        pos.addContent(elem);
        elem = new Element("name");
        // Empty or null names are written as the localized defaults. The fields themselves are not
        // changed.
        elem.setAttribute("red", nameRed != null && nameRed.length() != 0 ? nameRed : res.getString("Red"));
        elem.setAttribute("green", nameGreen != null && nameGreen.length() != 0 ? nameGreen : res.getString("Green"));
        pos.addContent(elem);

        elem = new Element("attr");
        elem.setAttribute("name", "matchLength");
        elem.setAttribute("value", String.valueOf(matchLength));
        pos.addContent(elem);

        elem = new Element("attr");
        elem.setAttribute("name", "cube");
        elem.setAttribute("value", String.valueOf(cube));
        pos.addContent(elem);

        elem = new Element("attr");
        elem.setAttribute("name", "cubeowner");
        elem.setAttribute("value", XmlUtil.playerName(cubeOwner));
        pos.addContent(elem);

        elem = new Element("attr");
        elem.setAttribute("name", "whosOn");
        elem.setAttribute("value", XmlUtil.playerName(whosOn));
        pos.addContent(elem);

        elem = new Element("attr");
        elem.setAttribute("name", "crawford");
        elem.setAttribute("value", String.valueOf(crawford));
        pos.addContent(elem);

        elem = new Element("attr");
        elem.setAttribute("name", "jacoby");
        elem.setAttribute("value", String.valueOf(jacoby));
        pos.addContent(elem);

        elem = new Element("solution");
        elem.setText(solution);
        pos.addContent(elem);

        elem = new Element("question");
        elem.setText(question);
        pos.addContent(elem);

        // The type attr is left out when it is 0. Reading such XML leaves type at its default 0,
        // so the value still round-trips.
        if (type != 0) {
            elem = new Element("attr");
            elem.setAttribute("name", "type");
            elem.setAttribute("value", String.valueOf(type));
            pos.addContent(elem);
        }
        elem = new Element("attr");
        elem.setAttribute("name", "title");
        elem.setAttribute("value", title);
        pos.addContent(elem);
        elem = new Element("attr");
        elem.setAttribute("name", "category");
        elem.setAttribute("value", category);
        pos.addContent(elem);
        elem = new Element("attr");
        elem.setAttribute("name", "beaver");
        elem.setAttribute("value", String.valueOf(beaver));
        pos.addContent(elem);

        elem = new Element("attr");
        elem.setAttribute("name", "usecube");
        elem.setAttribute("value", String.valueOf(useCube));
        pos.addContent(elem);

        // The board attr is optional on output, but the Element constructor throws when it is
        // missing.
        if (board != null) {
            elem = new Element("attr");
            elem.setAttribute("name", "board");
            elem.addContent(board.toElement());
            pos.addContent(elem);
        }
        if (result != null) {
            elem = new Element("attr");
            elem.setAttribute("name", "result");
            elem.addContent(result.toElement());
            pos.addContent(elem);
        }

        return pos;
    }

    public int getCube() {
        return cube;
    }

    /**
     * Keeps the board's cube in step with this field. Writing the field directly would let the two
     * drift, and the XML constructor rejects such a pair.
     */
    public void setCube(int cube) {
        this.cube = (short) cube;
        if (board != null) {
            board.setCube(cube);
        }
    }

    public int getCubeOwner() {
        return cubeOwner;
    }

    /**
     * Mirrors setCube: the board's owner must stay equal to this field.
     */
    public void setCubeOwner(int cubeOwner) {
        this.cubeOwner = (short) cubeOwner;
        if (board != null) {
            board.cubeOwner = cubeOwner;
        }
    }

    /**
     * The player who doubles gives the cube to the opponent. For example, cubeO = -1 with cube 2
     * gives owner 1 and cube 4. Any cubeO other than -1 makes the owner -1.
     */
    public void doubleVal(int cubeO) {
        cubeOwner = (short) (cubeO == -1 ? 1 : -1);
        cube <<= 1;
        if (board != null) {
            board.doubleVal(cubeO);
        }
    }

    public int getWhosOn() {
        return whosOn;
    }

    /**
     * Returns a short string representation of this position.
     * 
     * @return A string representation of this instance.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder(150);
        sb.append("Position: dice r/g(");
        sb.append(diceRed);
        sb.append('/');
        sb.append(diceGreen);
        sb.append(") score r/g(");
        sb.append(scoreRed);
        sb.append('/');
        sb.append(scoreGreen);
        sb.append(")\nmatchlen:");
        sb.append(matchLength);
        sb.append(" whosOn:");
        sb.append(whosOn);
        sb.append(" cube:");
        sb.append(cube);
        sb.append(" owner:");
        sb.append(cubeOwner);
        sb.append("\nb:");
        // The board must not be null here, or toString fails.
        sb.append(board.boardLine(true));
        return sb.toString();
    }

    /**
     * Loads a position from file.
     * 
     * @param filename
     *            The filename of the position to load.
     * @return A new Position instance with the loaded values.
     */
    public static Position load(String filename) {
        // Returns null when the file cannot be read or the class is unknown. The error is logged,
        // not thrown.
        Position pos = null;
        FileInputStream fis;
        try {
            fis = new FileInputStream(filename);
            ObjectInputStream in = new ObjectInputStream(fis);
            pos = (Position) in.readObject();
            in.close();
            pos.board.egyptian = playEgyptian();
        } catch (IOException e) {
            log.error(filename, e);
        } catch (ClassNotFoundException ex) {
            log.error("position(filename):", ex);
        }
        return pos;
    }

    /**
     * Saves a position to file.
     * 
     * @param filename
     *            The filename of the position to save.
     */
    public void save(String filename) {
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(filename);
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(fos));
            out.writeObject(this);
            out.close();
        } catch (IOException e) {
            log.error(filename, e);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The read order must match writeExternal exactly. Each numeric field before the strings
        // takes one byte, so only values in -128..127 round-trip.
        diceRed = in.readByte();
        diceGreen = in.readByte();
        scoreRed = in.readByte();
        scoreGreen = in.readByte();
        matchLength = (short) in.readByte();
        cube = in.readByte();
        cubeOwner = in.readByte();
        whosOn = in.readByte();
        crawford = in.readByte() == 1;
        jacoby = in.readByte() == 1;
        title = in.readUTF();
        category = in.readUTF();
        question = in.readUTF();
        solution = in.readUTF();
        nameGreen = in.readUTF();
        nameRed = in.readUTF();
        type = in.readByte();
        reserve1 = in.readUTF();
        reserve2 = in.readShort();
        board = (Board) in.readObject();
        // Read result if it exists
        byte resExists = in.readByte();
        if (resExists != 0) {
            result = (Board) in.readObject();
        }
        // The Egyptian flag is not part of the stream. It is taken from the current static setting
        // each time a position is read.
        board.egyptian = playEgyptian();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // This is the stream layout: ten single bytes, six UTF strings, the type byte, reserve1,
        // the reserve2 short, the board, then the result flag and the optional result. useCube and
        // beaver are not written, so a read keeps their field defaults.
        out.writeByte((byte) diceRed);
        out.writeByte((byte) diceGreen);
        out.writeByte((byte) scoreRed);
        out.writeByte((byte) scoreGreen);
        out.writeByte((byte) matchLength);
        out.writeByte((byte) cube);
        out.writeByte((byte) cubeOwner);
        out.writeByte((byte) whosOn);
        out.writeByte((byte) (crawford ? 1 : 0));
        out.writeByte((byte) (jacoby ? 1 : 0));
        out.writeUTF(title);
        out.writeUTF(category);
        out.writeUTF(question);
        out.writeUTF(solution);
        out.writeUTF(nameGreen);
        out.writeUTF(nameRed);

        out.writeByte(type);
        out.writeUTF(reserve1);
        out.writeShort(reserve2);
        out.writeObject(board);
        byte resExists = (byte) (result != null ? 1 : 0);
        out.writeByte(resExists);
        if (resExists != 0) {
            out.writeObject(result);
        }
    }

    /**
     * Returns the question of this position or a generated one if none is set.
     * 
     * @return The question as String.
     */
    public String getQuestion() {
        // An empty question is replaced by a generated one each call. The generated text is never
        // stored in the field.
        if (question.length() > 0) {
            return question;
        } else {
            return generateQuestion();
        }
    }

    /**
     * Generates the name of green and red from resource bundle if no names are
     * already set.
     */
    public void generateNames() {
        // Only empty names are replaced, and unlike generateQuestion this writes the defaults into
        // the fields.
        nameGreen = nameGreen.length() != 0 ? nameGreen : res.getString("Green");
        nameRed = nameRed.length() != 0 ? nameRed : res.getString("Red");
    }

    /**
     * Generates a question for a position if none is set.
     * 
     * @return The generated question as String.
     */
    public String generateQuestion() {
        StringBuilder sb = new StringBuilder(200);
        String gName = nameGreen.length() != 0 ? nameGreen : res.getString("Green");
        String rName = nameRed.length() != 0 ? nameRed : res.getString("Red");
        String actPlayer, oppPlayer;
        if (whosOn == -1) {
            actPlayer = gName;
            oppPlayer = rName;
        } else {
            actPlayer = rName;
            oppPlayer = gName;
        }
        // The score phrase is worded from the side of the player on turn: that player leads or
        // trails. An equal score uses a neutral phrase.
        if (matchLength > 0) {
            // It's a match.
            if (scoreGreen > scoreRed) {
                if (whosOn == -1) {
                    sb.append(gName + res.getString("leads") + scoreGreen + "-"
                        + scoreRed);
                } else {
                    sb.append(rName + res.getString("trails") + scoreRed + "-"
                        + scoreGreen + res.getString("trails_2"));
                }
            } else if (scoreRed > scoreGreen) {
                if (whosOn == -1) {
                    sb.append(gName + res.getString("trails") + +scoreGreen + "-"
                        + scoreRed + res.getString("trails_2"));
                } else {
                    sb.append(rName + res.getString("leads") + scoreRed + "-"
                        + scoreGreen);
                }
            } else {
                // Scores are equal
                sb.append(res.getString("Score_is") + scoreGreen + "-" + scoreRed);
            }
            sb.append(res.getString("in_a2") + matchLength
                + res.getString("point_match"));
        } else {
            // Money game...
            sb.append(res.getString("Moneygame"));
            if (jacoby) {
                sb.append(res.getString("Jacoby_rule"));
            }
        }
        // With no dice, the question is a cube decision. With dice, it asks for a move.
        if (diceGreen == 0 && diceRed == 0) {
            // No dice rolled yet
            sb.append(res.getString("Should"));
            sb.append(actPlayer);
            sb.append(res.getString("double_Should"));
            sb.append(oppPlayer);
            sb.append(res.getString("accept"));
        } else {
            // There are dice
            sb.append(actPlayer);
            sb.append(res.getString("to_move"));
            // A single die is printed alone. For example, diceRed = 5 and diceGreen = 0 give the
            // "asingle" text followed by 5.
            if (diceGreen == 0 || diceRed == 0) {
                sb.append(res.getString("asingle") + (diceGreen > 0 ? diceGreen : diceRed));
            } else {
                sb.append((diceRed + "-" + diceGreen));
            }
            sb.append(res.getString("to_move2"));
        }
        return sb.toString();
    }

    /**
     * Fill roll of player on turn from position
     * 
     * @param r
     *            The roll to fill
     */
    public void fillRoll(Roll r) {
        // The XOR is true when exactly one die is nonzero. For example, diceRed = 0 and diceGreen
        // = 3 give r.green = 8 and r.red = 3.
        if ((diceGreen == 0) ^ (diceRed == 0)) {
            // Exact one dice is set
            // Mark the single die case with 8 in green
            r.green = 8;
            r.red = (diceGreen == 0 ? diceRed : diceGreen);
        } else {
            // Both or no dice set
            r.green = diceGreen;
            r.red = diceRed;
        }
        r.player = this.whosOn;
    }

    /**
     * Makes a clone of <code>this</code> Position incl. boards.
     * 
     * @return A clone of this position.
     */
    public Position clone() {
        Position ret = null;
        try {
            // super.clone copies fields shallowly. The strings can be shared because they are
            // immutable, but both boards are cloned so edits do not reach the original.
            ret = (Position) super.clone();
            if (board != null) {
                ret.board = board.clone();
            }
            if (result != null) {
                ret.result = result.clone();
            }
            return ret;
        } catch (CloneNotSupportedException cnse) {
            log.error("Should enever occur!", cnse);
            return null;
        }
    }

    /* (non-Javadoc)
     * @see zennenix.PositionProvider#getActMove()
     */
    public Move getActMove() {
        return null;
    }

    /* (non-Javadoc)
     * @see PositionProvider#getPosBoard()
     */
    public Board getPosBoard() {
        return board;
    }

    /* (non-Javadoc)
     * @see PositionProvider#getPlayerOnTurn()
     */
    public int getPlayerOnTurn() {
        return whosOn;
    }

    /* (non-Javadoc)
     * @see PositionProvider#getFirstDice()
     */
    public int getFirstDice() {
        // Only values from 1 to 6 count as a die. 0 or anything out of range is reported as -1, as
        // PositionProvider expects.
        return diceRed > 0 && diceRed < 7 ? diceRed : -1;
    }

    /* (non-Javadoc)
     * @see PositionProvider#getSecondDice()
     */
    public int getSecondDice() {
        return diceGreen > 0 && diceGreen < 7 ? diceGreen : -1;
    }

    /* (non-Javadoc)
     * @see PositionProvider#getCurrentGame()
     */
    public Game getCurrentGame() {
        return null;
    }

    /* (non-Javadoc)
     * @see PositionProvider#getMatchLength()
     */
    public int getMatchLength() {
        return matchLength;
    }

    /* (non-Javadoc)
     * @see PositionProvider#getScoreRed()
     */
    public int getScoreRed() {
        return scoreRed;
    }

    /* (non-Javadoc)
     * @see PositionProvider#getScoreGreen()
     */
    public int getScoreGreen() {
        return scoreGreen;
    }

    /* (non-Javadoc)
     * @see PositionProvider#getNameRed()
     */
    public String getNameRed() {
        return nameRed;
    }

    /* (non-Javadoc)
     * @see PositionProvider#getNameGreen()
     */
    public String getNameGreen() {
        return nameGreen;
    }

    /**
     * Gives the name of the player
     * @param onturn The name of the player who is on turn? 
     * @return  The according name for this flag
     */
    public String getName(boolean onturn) {
        if (onturn) {
            // With false, the opponent's name is returned. A whosOn that is neither -1 nor 1 gives
            // the red name for both true and false.
            return whosOn == -1 ? nameGreen : nameRed;
        } else {
            return whosOn == 1 ? nameGreen : nameRed;
        }
    }

    /**
     * Returns if cube is used.If true cube is used and move- and cubedec will
     * be taken.
     * @return flag if cube is enabled
     */
    public boolean useCube() {
        return useCube;
    }

    /* (non-Javadoc)
     * @see PositionProvider#useJacoby()
     */
    public boolean useJacoby() {
        return jacoby;
    }

    /* (non-Javadoc)
     * @see PositionProvider#useBeaver()
     */
    public boolean useBeaver() {
        return beaver;
    }

    /* (non-Javadoc)
     * @see PositionProvider#isCrawford()
     */
    public boolean isCrawford() {
        return crawford;
    }

    /**
     * True when neither game is the Crawford game and one player is one point away. For example,
     * in a 5-point match with green at 4 and crawford false, this returns true.
     */
    public boolean isPostCrawford() {
        // Is one player able to win the match and the Crawford rule was already
            // played?
            return matchLength > 0
                && !this.crawford
                && (matchLength - scoreGreen == 1 || matchLength - scoreRed == 1);
    }

    /** 
     * Method to retrieve the logical state of this match.
     * @return the actual match state.
     */
    public GameState getGameState() {
        // Money games have no Crawford phases and report PRE_CRAWFORD.
        if (getMatchLength() <= 0) {
            return GameState.PRE_CRAWFORD;
        }
        // Crawford is checked before post-Crawford, because the Crawford game itself also has a
        // player one point away.
        if (isCrawford()) {
            return GameState.CRAWFORD_GAME;
        }
        if (isPostCrawford()) {
            return GameState.POST_CRAWFORD;
        }
        return GameState.PRE_CRAWFORD;
    }

    /**
     * Compares two positions. They're assumed to be equal if they have the same
     * backgammon position and the same rlen,dice,etc.. values.
     * 
     * @param obj
     *            The other object to compare with
     * @return true if and only if <code>this</code> and <code>obj</code> are
     *         equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Position)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        Position other = (Position) obj;

        if (diceRed != other.diceRed) {
            return false;
        }
        if (diceGreen != other.diceGreen) {
            return false;
        }
        if (scoreRed != other.scoreRed) {
            return false;
        }
        if (scoreGreen != other.scoreGreen) {
            return false;
        }
        if (matchLength != other.matchLength) {
            return false;
        }
        if (cube != other.cube) {
            return false;
        }
        if (cubeOwner != other.cubeOwner) {
            return false;
        }
        if (whosOn != other.whosOn) {
            return false;
        }
        if (crawford != other.crawford) {
            return false;
        }
        // The Jacoby flag is compared only for money games, so two match positions that differ
        // only in Jacoby are equal.
        if (!(matchLength > 0)) {
            if (jacoby != other.jacoby) {
                return false;
            }
        }
        if (!title.equals(other.title)) {
            return false;
        }
        if (!category.equals(other.category)) {
            return false;
        }
        if (!question.equals(other.question)) {
            return false;
        }
        if (!solution.equals(other.solution)) {
            return false;
        }
        if (!nameRed.equals(other.nameRed)) {
            return false;
        }
        if (!nameGreen.equals(other.nameGreen)) {
            return false;
        }
        if (type != other.type) {
            return false;
        }
        if ((reserve1 == null && other.reserve1 != null)
            || (reserve1 != null && other.reserve1 == null)) {
            return false;
        }
        if (!reserve1.equals(other.reserve1)) {
            return false;
        }
        if (reserve2 != other.reserve2) {
            return false;
        }
        if ((board == null && other.board != null)
            || (board != null && other.board == null)) {
            return false;
        }
        if (!board.equals(other.board)) {
            return false;
        }
        if ((result == null && other.result != null)
            || (result != null && other.result == null)) {
            return false;
        }
        if (result != null && !result.equals(other.result)) {
            return false;
        }
        if (beaver != other.beaver) {
            return false;
        }
        if (useCube != other.useCube) {
            return false;
        }
        return true;
    }

    /**
     * Retrieve a position key for the position from the board, seen from the
     * player on turn.
     * 
     * @return a byte array containing the position key
     */
    public byte[] getPositionKey() {
        // Any whosOn other than -1 is treated as red (1) when building the key.
        return board.encode(whosOn == -1 ? -1 : 1);
    }

    /**
     * Retrieve the position ID of the board, seen from the player on turn.
     * 
     * @return String of the position
     */
    public String getPositionID() {
        // Uses the same perspective rule as getPositionKey, so key and ID describe the board from
        // the same side.
        return board.encodeString(whosOn == -1 ? -1 : 1);
    }

    /**
     * @return Returns the egyptian.
     */
    public static boolean playEgyptian() {
        return egyptian;
    }

    /**
     * @param egypt
     *            The egyptian rule to set.
     */
    public static void playEgyptian(boolean egypt) {
        egyptian = egypt;
    }

    /**
     * Applies a move to the board, passes the turn to the other player and
     * clears the dice.
     * 
     * @param move
     *            The move to apply
     */
    public void applyMove(Move move) {
        // A move passes the turn, and zero dice mark that the next player has not rolled yet.
        board.applyMove(move);
        // Board.negate turns the player on turn into the opponent.
        whosOn = (short) Board.negate((whosOn));
        diceRed = 0;
        diceGreen = 0;
    }

    /**
     * Checks if a player has access to the cube
     * @param player The player to check
     * @return True if player has access to cube
     */
    public boolean hasCubeAccess(int player) {
        // A centred cube (value 1) is open to both players. Otherwise only the owner has access.
        return (cube == 1 || cubeOwner == player);
    }

    /**
     * Checks if a position has both dices set?
     * @return true if both dices are set.
     */
    public boolean hasDiceSet() {
        return (diceGreen > 0 && diceGreen <= 6 && diceRed > 0 && diceRed <= 6);
    }

    /**
     * Checks if we have a match or not?
     * @return True if we have a match length > 0 or false if not.
     */
    public boolean isMatch() {
        return matchLength > 0;
    }

    /**
     * Checks if we have a moneygame or not.
     * 
     * @return True if we have a money game and false if not
     */
    public boolean isMoney() {
        return matchLength <= 0;
    }
}
