package zennenix.parser;

import zennenix.Board;
import zennenix.BoardException;
import zennenix.Finishable;
import zennenix.Game;
import zennenix.Match;
import zennenix.Move;

import fbut.text.NumberFormatter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a GNU Backgammon SGF file (GM[6]) into a Match: each game tree is one game. The
 * properties go to the handlers of this package. Points are letters: 'a'..'x' are White's points
 * 1..24 and Black's points 24..1, 'y' is the bar and 'z' off. White is Green (-1), Black is Red
 * (1).
 */
public class ParserContext extends GameParser implements Finishable {

  static Logger logger = LoggerFactory.getLogger("SgfParser");

  Match match;
  Game game;
  /** the board of the current game: its initial board, changed by setup properties */
  Board board;
  /** game name (GN) */
  String name = "";
  /** side named by PL */
  int player;
  /** side of the last player property (B/W, AB/AW, PB) */
  int direction;
  /** side to play next: set by PL and after each move */
  int onRoll;
  int cubeValue = 1;
  int diceRed, diceGreen;
  int scoreRed, scoreGreen;
  /** the whole file was parsed */
  boolean parsed;
  /** a setup property (AE, AB, AW) placed the checkers */
  boolean boardSet;

  private boolean ready;
  /** the cube value of the current game, for the points of its result */
  private int cube;
  private final Map handlers = new HashMap();
  private final BaseHandler unknown;

  public ParserContext(final String fspec, final Match match) {
    super();
    this.match = match;
    // The match is filled while parsing. On any error the games added so far stay in it,
    // isComplete stays false, and the constructor does not throw.
    match.fspec = fspec;
    match.actGame = 0;
    final BaseHandler white = new MinusPlayerHandler(this);
    final BaseHandler black = new PlusPlayerHandler(this);
    final BaseHandler notice = new UnhandledNoticeHandler(this);
    // White's and Black's properties share one handler per side; the handler gets the identifier
    // and tells them apart.
    handlers.put("W", white);
    handlers.put("AW", white);
    handlers.put("B", black);
    handlers.put("AB", black);
    handlers.put("PB", black);
    handlers.put("PW", new MatchHandler(this));
    handlers.put("AE", new ResetHandler(this));
    handlers.put("PL", new SideHandler(this));
    handlers.put("DI", new PairHandler(this));
    handlers.put("RE", new ResultHandler(this));
    handlers.put("RU", new VariantHandler(this));
    handlers.put("GN", new NameHandler(this));
    // game information and analysis that is not kept
    final String[] ignored = { "FF", "GM", "CA", "AP", "DT", "EV", "RO", "PC", "AN", "GC", "SO",
        "US", "BR", "WR", "GS", "A", "DA", "LU", "GB", "GW", "BM", "DO", "IT", "TE", "BC", "DC",
        "IC", "TC" };
    // Listed properties are taken and dropped. Any other unlisted one goes to the unknown handler.
    for (int i = 0; i < ignored.length; i++) {
      handlers.put(ignored[i], notice);
    }
    unknown = new UnhandledEventHandler(this);

    Reader reader = null;
    try {
      // Always read as UTF-8; CA is among the ignored properties.
      reader = new InputStreamReader(new FileInputStream(fspec), Charset.forName("UTF-8"));
      setScanner(new GameLexer(reader));
      parse();
      parsed = true;
      // isFinished needs the whole file parsed and syncCount above 0.
      ready = match.syncCount() > 0;
    }
    catch (Exception ex) {
      logger.error("SGF " + fspec + ": " + ex.getMessage());
    }
    finally {
      if (reader != null) {
        try {
          reader.close();
        }
        catch (IOException e) {
          logger.warn("close " + fspec, e);
        }
      }
    }
  }

  @Override
  public boolean isFinished() {
    return ready;
  }

  /** @return true when the whole file was parsed */
  public boolean isComplete() {
    return parsed;
  }

  @Override
  public void report_fatal_error(final String message, final Object info) throws Exception {
    // A fatal parser error becomes a BoardException, which the constructor catches and logs.
    throw new BoardException(message);
  }

  @Override
  public void report_error(final String message, final Object info) {
    logger.error(message);
  }

  /** a game tree begins: a new game */
  @Override
  void debugMarker() {
    // Match length and scores carry over from the last MI until another MI sets them. Cube, dice
    // and side on roll start afresh.
    game = new Game();
    game.setGameMode(match.gameMode);
    game.matchlen = match.matchlen;
    game.scoreRed = scoreRed;
    game.scoreGreen = scoreGreen;
    board = game.initial;
    boardSet = false;
    cubeValue = 1;
    cube = 1;
    diceRed = diceGreen = 0;
    onRoll = 0;
    // The game is added at once, so it is in the match even if its tree fails later.
    match.addGame(game);
  }

  /** a node begins */
  @Override
  void beginMatch() {
  }

  /** a game tree ends: the game gets the players, the scores and its end */
  @Override
  void finishMatch() {
    // setGameMode is called again only when no setup property set up this game's board.
    if (!boardSet) {
      game.setGameMode(match.gameMode);
    }
    game.matchlen = match.matchlen;
    game.scoreRed = scoreRed;
    game.scoreGreen = scoreGreen;
    game.setNameGreen(match.nameGreen);
    game.setNameRed(match.nameRed);
    // Integer division: RE worth 4 points after one take (cube 2) gives a win move of 2.
    if (game.winner != 0) {
      // RE gives the points won; the win move keeps them per cube value
      game.moves.addElement(Move.getWin(game.winner, game.wonPoints / cube));
    }
    match.actGame++;
  }

  @Override
  void handleProperty(final String propertyIdent, final List values) throws BoardException {
    if ("MI".equals(propertyIdent)) {
      readMatchInfo(values);
    }
    else if ("CV".equals(propertyIdent)) {
      cubeValue = NumberFormatter.parseInt((String) values.get(0));
      board.setCube(cubeValue);
      // cube never drops below 1, so the division in finishMatch is never by zero. CV[0] still
      // sends 0 to the board.
      cube = Math.max(1, cubeValue);
    }
    else if ("CP".equals(propertyIdent)) {
      final String owner = (String) values.get(0);
      // CP starting with "c" is centred; otherwise the first letter, b or w in either case, gives
      // the owner.
      board.cubeOwner = owner.startsWith("c") ? 0 : toPlayer(owner.charAt(0));
    }
    else if ("C".equals(propertyIdent)) {
      // Attached at the count of moves read so far, so after the last move.
      game.setCommentAt((String) values.get(0), game.actMove);
    }
    else {
      BaseHandler handler = (BaseHandler) handlers.get(propertyIdent);
      if (handler == null) {
        handler = unknown;
      }
      handler.handle(propertyIdent, values);
      // onRoll follows PL only after the handler has set player.
      if ("PL".equals(propertyIdent)) {
        onRoll = player;
      }
    }
  }

  /** MI[length:n][game:n][bs:n][ws:n] */
  private void readMatchInfo(final List values) {
    for (final Iterator it = values.iterator(); it.hasNext();) {
      final String[] pair = splitPair((String) it.next());
      final int value = NumberFormatter.parseInt(pair[1]);
      // Keys other than length, bs and ws, such as game, are read and dropped. bs is Black's score
      // and goes to Red, ws is White's and goes to Green.
      if ("length".equals(pair[0])) {
        match.matchlen = value;
        game.matchlen = value;
      }
      else if ("bs".equals(pair[0])) {
        scoreRed = value;
        game.scoreRed = value;
      }
      else if ("ws".equals(pair[0])) {
        scoreGreen = value;
        game.scoreGreen = value;
      }
    }
  }

  /**
   * B/W: a move; AB/AW: checkers put on the board; PB: Black's name.
   * @param side the player: -1 White (Green), 1 Black (Red)
   */
  void handlePlayerProperty(final String propertyIdent, final List values, final int side)
      throws BoardException {
    if (propertyIdent.startsWith("A")) {
      // AW gives who 0 (White), AB gives who 1 (Black).
      setupPosition(side < 0 ? 0 : 1, values);
    }
    else if (propertyIdent.startsWith("P")) {
      // PW has its own handler, so only PB reaches here.
      match.setRedName((String) values.get(0));
    }
    else {
      game.moves.addElement(toMove((String) values.get(0), side));
      game.actMove++;
      // The other side is on roll after every move, including a double, take or drop.
      onRoll = -side;
    }
  }

  private Move toMove(final String value, final int side) throws BoardException {
    if ("double".equals(value)) {
      return Move.getDouble(side);
    }
    if ("take".equals(value)) {
      // The cube doubles on the take, not on the double, so a dropped double leaves it as it was.
      cube *= 2;
      return Move.getAccept(side);
    }
    if ("drop".equals(value)) {
      return Move.getResign(side);
    }
    // A move starts with its two dice, each '1'..'6'.
    if (value.length() < 2 || value.charAt(0) < '1' || value.charAt(0) > '6'
        || value.charAt(1) < '1' || value.charAt(1) > '6') {
      throw new BoardException("SGF: no dice in move '" + value + "'");
    }
    final int d0 = value.charAt(0) - '0';
    final int d1 = value.charAt(1) - '0';
    // Two or three characters are the dice with no checker moved.
    if (value.length() < 4) {
      return Move.getDance(side, d0, d1);
    }
    final Move m = new Move();
    m.player = side;
    // The first die goes to green and the second to red, whichever side moved.
    m.green = d0;
    m.red = d1;
    // Each checker move is a from letter and a to letter. At most four are kept, and an odd last
    // letter is ignored: "52lqqu" is 5-2, l to q, then q to u.
    for (int i = 2, part = 0; i + 1 < value.length() && part < 4; i += 2, part++) {
      m.from[part] = toPoint(value.charAt(i), side);
      m.to[part] = toPoint(value.charAt(i + 1), side);
    }
    return m;
  }

  /** the point of a letter in the numbering of side */
  private static int toPoint(final char c, final int side) throws BoardException {
    if (c == 'y') {
      // The bar is 25 and off is 0 for both sides.
      return 25;
    }
    if (c == 'z') {
      return 0;
    }
    if (c < 'a' || c > 'x') {
      throw new BoardException("SGF: point '" + c + "'");
    }
    // White counts from 'a' as 1, Black from 'x' as 1: 'c' is White's 3 and Black's 22.
    return (side < 0) ? c - 'a' + 1 : 'x' - c + 1;
  }

  /** "52" or "length:3" into its two parts */
  String[] splitPair(final String pair) {
    final int colon = pair.indexOf(':');
    if (colon >= 0) {
      // "length:3" gives {length, 3} and "52" gives {5, 2}. Only the first two characters count,
      // so "123" gives {1, 2}. A single character gets an empty second part.
      return new String[] { pair.substring(0, colon), pair.substring(colon + 1) };
    }
    if (pair.length() >= 2) {
      return new String[] { pair.substring(0, 1), pair.substring(1, 2) };
    }
    return new String[] { pair, "" };
  }

  /** first die of DI */
  void applyFirst(final String die) {
    diceRed = NumberFormatter.parseInt(die);
  }

  /** second die of DI */
  void applySecond(final String die) {
    diceGreen = NumberFormatter.parseInt(die);
  }

  /** clears the board for a setup */
  void resetPosition() {
    board.clearPointsOnly();
    // boardSet makes finishMatch skip setGameMode for this game.
    boardSet = true;
  }

  /**
   * Setup of the listed points ("c" or a range "a:x"): who 0 adds a White checker, 1 a Black
   * checker per letter, -1 empties the points.
   */
  void setupPosition(final int who, final List values) {
    boardSet = true;
    for (final Iterator it = values.iterator(); it.hasNext();) {
      final String v = (String) it.next();
      if (v.length() == 0) {
        continue;
      }
      char first = v.charAt(0);
      char last = first;
      // "a:c" covers a, b and c. A ':' counts only at index 1, so "ab" is the single point a.
      if (v.length() >= 3 && v.charAt(1) == ':') {
        last = v.charAt(2);
      }
      // The loop stops at 'y', so 'z' (off) is never set; characters below 'a' are skipped.
      for (char c = first; c <= last && c <= 'y'; c++) {
        if (c < 'a') {
          continue;
        }
        final int white = (c == 'y') ? 25 : c - 'a' + 1;
        final int black = (c == 'y') ? 25 : 'x' - c + 1;
        if (who < 0) {
          if (c == 'y') {
            // Emptying 'y' clears the bars of both sides.
            board.atPut(-1, 25, 0);
            board.atPut(1, 25, 0);
          }
          else {
            board.atPut(-1, white, 0);
          }
        }
        else if (who == 0) {
          // White's checkers count negative: each 'a' adds -1 on White's point 1.
          board.atPut(-1, white, board.at(-1, white) - 1);
        }
        else {
          // Black uses its own numbering, so 'a' is Black's point 24.
          board.atPut(1, black, board.at(1, black) + 1);
        }
      }
    }
  }

  /** 'B' is Black (Red, 1), 'W' White (Green, -1), anything else 0 */
  int toPlayer(final char side) {
    // Case is ignored: 'b' and 'B' both give Black.
    switch (Character.toUpperCase(side)) {
    case 'B':
      return 1;
    case 'W':
      return -1;
    default:
      return 0;
    }
  }
}
