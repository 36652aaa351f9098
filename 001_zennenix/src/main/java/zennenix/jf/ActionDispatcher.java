package zennenix.jf;

import zennenix.Board;
import zennenix.Position;
import zennenix.PositionProvider;

import fbut.awt.MessageDialog;
import fbut.util.PersistentPath;
import fbut.util.SaveFileDialog;

import java.awt.Component;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads and writes positions as JellyFish .pos files.
 * <p>
 * The file is a row of little-endian 16-bit numbers with three length-prefixed strings: version
 * (124..126), [caution, unused] (126), [use cube, Jacoby, beavers] (125, 126), cube, cube owner (0
 * centred, 1 player 1, 2 player 2), on roll (0 start, 1/2 player 1/2 with dice, 3/4 before the
 * roll), moves left, moves right, unused, game or match (1 match, 3 game), opponent (2: JellyFish
 * plays player 1), level, match length, score 1, score 2, name 1, name 2, swap dice, Crawford (2
 * Crawford game, 3 post-Crawford), JellyFish played last, last move, die 1, die 2, then 26 pairs
 * of (new, old) point counts plus 20. Player 1 is Green (negative counts): index k is its point
 * k, 25 its bar; player 2 is Red (positive counts): index k is its point 25 - k, 0 its bar.
 */
public final class ActionDispatcher {

  private static Logger log = LoggerFactory.getLogger("JFPosition");

  private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.jf.Res");

  /** the directory of the last .pos file, shared with the open dialog */
  private static PersistentPath posFileDir = new PersistentPath("JFPos");

  /**
   * Files are always written as version 126, the newest version readPosition takes.
   */
  private static final int VERSION = 126;

  private ActionDispatcher() {
  }

  /**
   * Asks for a file name and writes the position there as a .pos file.
   * @param pp the position to save
   * @param parent the window the dialogs belong to
   */
  public static void savePosition(PositionProvider pp, Component parent) {
    // writePosition needs a Position, so any other provider is wrapped in a new one.
    final Position pos = (pp instanceof Position) ? (Position) pp : new Position(pp);
    final Frame frame = (parent == null) ? null : JOptionPane.getFrameForComponent(parent);
    final SaveFileDialog sf = new SaveFileDialog(frame, bundle.getString("Save_Position_for"),
        "*.pos", posFileDir.toString());
    sf.show(true);
    String file = sf.path;
    // sf.path is null when the dialog was cancelled, and then nothing is written.
    if (file == null) {
      return;
    }
    // The directory is remembered even if writing fails.
    posFileDir.setValue(sf.getDirectory());
    // The check ignores case, so "a.POS" is kept as it is.
    if (!file.toLowerCase().endsWith(".pos")) {
      file = file + ".pos";
    }
    try {
      writePosition(file, pos);
    }
    catch (IOException ex) {
      log.error("write " + file, ex);
      new MessageDialog((frame instanceof JFrame) ? (JFrame) frame : null, 3, file + ": " + ex);
    }
  }

  /**
   * Reads a .pos file into pos.
   * @return false if the file cannot be read or holds no valid position
   */
  public static boolean loadPosition(String file, Position pos) {
    return loadPosition(file, pos, false);
  }

  /**
   * Reads a .pos file into pos.
   * @param report show a message when the file cannot be read
   * @return false if the file cannot be read or holds no valid position
   */
  public static boolean loadPosition(String file, Position pos, boolean report) {
    InputStream in = null;
    try {
      in = new BufferedInputStream(new FileInputStream(file));
      // pos may be partly changed when this fails, because the cube options are set before the
      // points are checked.
      readPosition(in, pos);
      return true;
    }
    catch (IOException | IllegalArgumentException ex) {
      log.error("Problem reading pos " + file + ": " + ex.getMessage());
      if (report) {
        new MessageDialog(3, String.format("Problem reading pos %s", file));
      }
      return false;
    }
    finally {
      if (in != null) {
        try {
          in.close();
        }
        catch (IOException e) {
          log.warn("close " + file, e);
        }
      }
    }
  }

  private static int readShort(DataInputStream in) throws IOException {
    final int lo = in.readUnsignedByte();
    final int hi = in.readUnsignedByte();
    // The cast keeps the sign: bytes 0xFF 0xFF give -1, not 65535.
    return (short) (lo | (hi << 8));
  }

  private static String readString(DataInputStream in) throws IOException {
    // The length is one unsigned byte, so a string holds at most 255 bytes.
    final byte[] b = new byte[in.readUnsignedByte()];
    in.readFully(b);
    // ISO-8859-1 maps every byte to one char, so no byte sequence fails to decode.
    return new String(b, "ISO-8859-1");
  }

  /**
   * Reads the position of a .pos stream into pos.
   * @throws IllegalArgumentException if the data is no valid position
   * @throws EOFException if the stream ends early
   */
  static void readPosition(InputStream stream, Position pos) throws IOException {
    final DataInputStream in = new DataInputStream(stream);
    // Versions 124..126 differ only before the cube. Version 124 lacks the three flags, so pos
    // keeps its own values for them.
    final int version = readShort(in);
    if (version < 124 || version > 126) {
      throw new IllegalArgumentException("not a JellyFish position, version " + version);
    }
    if (version == 126) {
      readShort(in); // caution
      readShort(in); // unused
    }
    if (version >= 125) {
      pos.useCube = readShort(in) != 0;
      pos.jacoby = readShort(in) != 0;
      pos.beaver = readShort(in) != 0;
    }
    final int cube = readShort(in);
    final int owner = readShort(in);
    final int onRoll = readShort(in);
    final int movesLeft = readShort(in);
    final int movesRight = readShort(in);
    readShort(in); // unused
    final int gameOrMatch = readShort(in);
    final int opponent = readShort(in);
    readShort(in); // level
    final int matchTo = readShort(in);
    final int score1 = readShort(in);
    final int score2 = readShort(in);
    String name1 = readString(in);
    final String name2 = readString(in);
    readShort(in); // swap dice
    final int crawford = readShort(in);
    readShort(in); // JellyFish played last
    readString(in); // last move
    final int die1 = Math.abs(readShort(in));
    final int die2 = readShort(in);
    final int[] points = new int[26];
    for (int i = 0; i < 26; i++) {
      // Counts are stored plus 20: 20 is an empty point, 18 two Green checkers, 23 three Red ones.
      points[i] = readShort(in) - 20;
      readShort(in); // the position before, for undo
    }

    int green = 0;
    int red = 0;
    for (int i = 0; i < 26; i++) {
      final int n = points[i];
      // Index 0 is Red's bar and may not hold Green checkers; index 25 is Green's bar and may not
      // hold Red ones.
      if (n < -15 || n > 15 || (i == 0 && n < 0) || (i == 25 && n > 0)) {
        throw new IllegalArgumentException("point " + i + " holds " + n);
      }
      if (n < 0) {
        green -= n;
      }
      else {
        red += n;
      }
    }
    // All checks come before the board is touched, so bad data leaves the board as it was.
    if (green > 15 || red > 15) {
      throw new IllegalArgumentException("more than 15 checkers");
    }
    final Board board = pos.board;
    board.clearPointsOnly();
    // Index k is Green's point k, so points 1..24 are put in Green's numbering with the count's
    // sign.
    for (int k = 1; k <= 24; k++) {
      board.atPut(-1, k, points[k]);
    }
    board.atPut(1, 25, points[0]);
    board.atPut(-1, 25, points[25]);
    // Checkers not on the board are off. With 12 Green counted, Green gets -3 off.
    board.atPut(-1, 0, -(15 - green));
    board.atPut(1, 0, 15 - red);

    // A cube of 0 or below becomes 1.
    pos.setCube(cube < 1 ? 1 : cube);
    pos.setCubeOwner(owner == 1 ? -1 : (owner == 2 ? 1 : 0));
    // Values 1 and 3 both mean player 1; whether dice are shown comes from the move counts below.
    if (onRoll == 1 || onRoll == 3) {
      pos.whosOn = -1;
    }
    else if (onRoll == 2 || onRoll == 4) {
      pos.whosOn = 1;
    }
    else {
      pos.whosOn = 0;
    }
    // Dice are kept only when moves are left: writePosition writes 1+1 for a plain roll and 4+0
    // for doubles.
    if (movesLeft + movesRight > 1) {
      // Die 1 goes to Red and die 2 to Green, the same way writePosition writes them.
      pos.diceRed = (short) die1;
      pos.diceGreen = (short) die2;
    }
    else {
      pos.diceRed = 0;
      pos.diceGreen = 0;
    }
    // Game type 3 is a money game, kept as match length 0.
    pos.matchLength = (short) ((gameOrMatch == 3) ? 0 : matchTo);
    pos.scoreGreen = (short) score1;
    pos.scoreRed = (short) score2;
    // Opponent 2 means JellyFish played player 1, so Green's stored name is replaced.
    if (opponent == 2) {
      name1 = "Jellyfish";
    }
    pos.nameGreen = name1;
    pos.nameRed = name2;
    // Post-Crawford (3) is not kept. Only 2 sets crawford, and never in a money game.
    pos.crawford = (gameOrMatch != 3) && (crawford == 2);
  }

  private static void writeShort(OutputStream out, int v) throws IOException {
    out.write(v & 0xff);
    // Low byte first; only the low 16 bits of v are kept.
    out.write((v >> 8) & 0xff);
  }

  private static void writeString(OutputStream out, String s) throws IOException {
    // null is written as the empty string. Characters outside ISO-8859-1 are replaced by getBytes,
    // usually with '?'.
    byte[] b = (s == null ? "" : s).getBytes("ISO-8859-1");
    // JellyFish keeps names in 40 byte buffers
    final int len = Math.min(b.length, 39);
    out.write(len);
    out.write(b, 0, len);
  }

  /**
   * Writes pos as a .pos file.
   */
  public static void writePosition(String file, Position pos) throws IOException {
    // Closed in finally even when writing fails; a partly written file stays on disk.
    final OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
    try {
      writePosition(out, pos);
    }
    finally {
      out.close();
    }
  }

  static void writePosition(OutputStream out, Position pos) throws IOException {
    final Board board = pos.board;
    // Dice count only when both are set; one zero die writes the position as before the roll.
    final boolean dice = pos.diceRed > 0 && pos.diceGreen > 0;
    writeShort(out, VERSION);
    writeShort(out, 0); // caution
    writeShort(out, 0); // unused
    writeShort(out, pos.useCube ? 1 : 0);
    writeShort(out, pos.jacoby ? 1 : 0);
    writeShort(out, pos.beaver ? 1 : 0);
    writeShort(out, board.getCube());
    writeShort(out, board.cubeOwner == -1 ? 1 : (board.cubeOwner == 1 ? 2 : 0));
    int onRoll = 0;
    if (pos.whosOn == -1) {
      onRoll = dice ? 1 : 3;
    }
    else if (pos.whosOn == 1) {
      onRoll = dice ? 2 : 4;
    }
    writeShort(out, onRoll);
    // Moves left and right: 4 and 0 for doubles, 1 and 1 otherwise. readPosition takes a sum above
    // 1 as dice still to play.
    if (!dice) {
      writeShort(out, 0);
      writeShort(out, 0);
    }
    else if (pos.diceRed == pos.diceGreen) {
      writeShort(out, 4);
      writeShort(out, 0);
    }
    else {
      writeShort(out, 1);
      writeShort(out, 1);
    }
    writeShort(out, 0); // unused
    // 1 is a match and 3 a money game, as readPosition expects.
    writeShort(out, pos.matchLength > 0 ? 1 : 3);
    writeShort(out, 1); // two players
    writeShort(out, 0); // level
    writeShort(out, pos.matchLength);
    writeShort(out, pos.scoreGreen);
    writeShort(out, pos.scoreRed);
    writeString(out, pos.nameGreen);
    writeString(out, pos.nameRed);
    writeShort(out, 0); // swap dice
    // 1 is neither Crawford nor post-Crawford; a money game always writes 1.
    int crawford = 1;
    if (pos.matchLength > 0 && pos.crawford) {
      crawford = 2;
    }
    else if (pos.matchLength > 0 && pos.isPostCrawford()) {
      crawford = 3;
    }
    writeShort(out, crawford);
    writeShort(out, 0); // JellyFish played last
    writeString(out, "");
    writeShort(out, dice ? pos.diceRed : 0);
    writeShort(out, dice ? pos.diceGreen : 0);
    // The inverse of readPosition: index 0 is Red's bar, 25 Green's bar, the others Green's point
    // i.
    for (int i = 0; i < 26; i++) {
      int n;
      if (i == 0) {
        n = board.at(1, 25);
      }
      else if (i == 25) {
        n = board.at(-1, 25);
      }
      else {
        n = board.at(-1, i);
      }
      writeShort(out, n + 20);
      // The old position is written equal to the new one, so the file holds nothing to undo.
      writeShort(out, n + 20);
    }
  }
}
