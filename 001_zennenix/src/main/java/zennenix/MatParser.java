/*
 * Reads a plain-text match file into a Match, game by game, replaying each move on a shared Board.
 * The constructor drives everything: for each game mode in modeOrder it reopens the file, runs
 * MatchFileParser.parseMatchFile, then parseHeader for extension lines and the match length, then
 * parseGame. parseGame reads each players line and hands the game's move lines to parseMoves,
 * which splits every line into a green half and a red half for parseMove. nextLine is the only
 * reader: it fills the line field and the inherited token vector, and it honours one pushed-back
 * line. The first mode whose pass throws nothing is kept.
 */
package zennenix;

import fbut.text.NumberFormatter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StreamTokenizer;
import java.io.StringBufferInputStream;
import java.nio.charset.Charset;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parser whose fields hold the state of one parsing pass; the constructor resets them before each
 * retry, and ready is set only after a pass completes.
 */
final public class MatParser extends TokenParser {
  /**
   * When a move line is longer than this and its last colon sits at or after this column, the red
   * half starts two characters before that colon; otherwise parseMoves scans for the split.
   */
  private static int       splitColumn = 33;

  private static Logger    log         = LoggerFactory
                                           .getLogger("MatParser");
  /**
   * Above 0, each parsing step is logged and the board is printed after every move; above 1, each
   * token and the describe() output are logged too.
   */
  private static int       debugLevel  = 1;
  /**
   * Static, so it is shared by every instance; parseGame creates a new Board for the mode of each
   * pass.
   */
  private static Board     board;
  private String           line;
  private boolean          endOfInput;
  private boolean          moneyGame;
  /**
   * Set by parseMove when a "game" token ends the move list, so the player loop in parseGame
   * treats the following line as the players line.
   */
  private boolean          pendingGame;
  /**
   * One-line pushback: the next nextLine call returns this instead of reading, then clears it.
   */
  private String           pushedLine;
  // matches extension lines like ; [Key Name "value"]

  private Pattern          extensionPattern = Pattern
                                                .compile("^\\s*;\\s*\\[((?:\\w+\\s+)+)\"([^\"]+)\"\\]");

  /**
   * Mode for the current pass, taken from modeOrder and possibly replaced by a VARIATION header;
   * stored in the match and passed to each new Board and Game.
   */
  private int              gameMode;
  /**
   * One-element out-parameter through which parsePoint returns the repeat count of a point.
   */
  private int[]            repeatCount;

  // game modes to try, in this order

  private int[]            modeOrder        = { 0, 1, 3, 2 };

  /**
   * Tries each mode of modeOrder in turn, resetting the match, the token vector and the reader for
   * every pass, and stops at the first pass that sets ready. Each pass catches its own exceptions,
   * so a failure only logs and moves on to the next mode. After a successful pass, if the first
   * game's initial board does not report itself as initial, bit 2 is set in that game's flags.
   */
  public MatParser(String fileSpec, Match m) {
    // parses the mat file, retrying with the next mode of modeOrder
    // as long as parsing fails
    match           = m;
    // try different modes until one matches;
    repeatCount = new int[1];
    // The label lets the success check below leave the loop; if all four modes fail, ready stays
    // false and the match keeps whatever the last pass left in it.
    modes: for(int mdi = 0; mdi < modeOrder.length; mdi++) {
      gameMode = modeOrder[mdi];
      // Cleared on every pass so that games added by a failed pass do not remain.
      match.reset();
      match.actGame   = 0;
      match.fspec     = fileSpec;
      tokens          = new Vector<Token>();
      try {
        reader  = new LineNumberReader(
                    new InputStreamReader(
                      new FileInputStream(fileSpec),
                      Charset.forName("UTF-8")));
        ready           = false;
        // This sets gameMode to the mode of this pass from modeOrder before parsing; a VARIATION
        // extension in the header can still change it.
        gameMode      = modeOrder[mdi];
        MatchFileParser.parseMatchFile(match, fileSpec);
        parseHeader();
        // Assigned only after parseHeader, so a VARIATION extension overrides the mode from
        // modeOrder.
        match.gameMode = gameMode;
        parseGame();
        // The game at index syncCount()-1 is the one parseMove opened after the last win line;
        // without a green name it holds no players and is dropped.
        game = match.getGame(match.syncCount() -1);
        if(game.getNameGreen() == null || game.getNameGreen().equals("")) {
          // drop the trailing game without players
          match.removeGame(game);
        }
        // no player names in the header:
        // take them from the first game
        if(match.nameGreen == null || match.nameGreen.length() == 0) {
          game = match.getGame(0);
          match.setGreenName(game.getNameGreen());
          match.setRedName(game.getNameRed());
        }
        ready = true;
      }
      catch(BoardException e) {
        // Because ready is still false here, logging is all that happens and the loop goes on to
        // the next mode.
        log.error("near line " + reader.getLineNumber() + ":" + e.getMessage());
      }
      catch(IOException e) {
        log.error("File " + fileSpec, e);
      }
      catch(Exception e) {
        log.error("Error near line " + reader.getLineNumber(), e);
      }
      finally {
        // Closing in finally means every retry reopens the file from its first line.
        try {
          if(reader != null) {
            reader.close();
          }
        }
        catch(IOException e) {
          log.error("close ", e);
        }
      }
      if(ready) {
        break modes;
      }
    }
    if(ready) {
      Game firstGame = match.getGame(0);
      if(!firstGame.initial.isInitial()) {
        log.info("Initial Board could not replaced " + match.fspec);
        // mark the initial board as not valid
        firstGame.flags |= 2;
      }
    }
  }

  /**
   * Converts a point token to its number: any token containing "bar" gives 25, "off" gives 0, and
   * otherwise a parsed value of 0 to 25 is returned as it is, so "13" gives 13; anything else
   * throws a BoardException with errstr appended. A "(n)" suffix stores n in multiplicator[0];
   * without one the count is 1.
   */
  private static int parsePoint(String s, int[] multiplicator, String errstr) throws BoardException {

    multiplicator[0] = new Integer(1);
    // cut repeat count
    int m;
    if((m = s.indexOf('(')) >= 0) {
      multiplicator[0] = new Integer(NumberFormatter.parseInt(s.substring(m+1)));;
    }
    if(s.toLowerCase().contains("bar")) {
      return 25;
    }
    if(s.toLowerCase().contains("off")) {
      return 0;
    }
    int ret;
    if((ret = NumberFormatter.parseInt(s)) > 0 && ret <= 24) {
      return ret;
    }
    if(ret == 25) return 25;
    if(ret == 0)  return 0;
    throw new BoardException("not a valid point(" + s + ") !" + errstr);
  }

  /**
   * Returns false at end of input or on a read error, and keeps returning false afterwards through
   * endOfInput. Otherwise it sets line, from the pushback slot if one is pending, and replaces the
   * contents of tokens with the words and single-character tokens of that line.
   */
  private boolean nextLine() throws IOException {
    if(endOfInput) {
      return false;
    }
    try {
      if(pushedLine != null) {
        line  = pushedLine;
        pushedLine = null;
      }
      else {
        line = reader.readLine();
      }
      log.debug("currentLine:" + line);
    }
    catch(IOException e) {
      log.error("getline :", e);
      endOfInput = true;
      return false;
    }
    if(line == null) {
      endOfInput = true;
      return false;
    }
    // blank out "Cannot Move" so that it yields no tokens
    if (line.indexOf("Cannot Move") >= 0)
    {
        // The replacement has the same length as the phrase, so the column positions that
        // parseMoves relies on do not shift.
        line = line.replace(
                            "Cannot Move",
                            "                    ".substring(0, "Cannot Move".length()));
    }
    // next tokenize line
    StringBufferInputStream in  = new StringBufferInputStream(line);
    StreamTokenizer         tok = new StreamTokenizer(in);
    // words are made of digits, letters, Latin-1 chars and _-().
    tok.resetSyntax();
    tok.wordChars('0', '9');
    tok.wordChars('_', '_');
    tok.wordChars('-', '-');
    tok.wordChars('(', '(');
    tok.wordChars(')', ')');
    tok.wordChars('.', '.');
    tok.wordChars('a', 'z');
    tok.wordChars('A', 'Z');
    tok.wordChars(0xa0, 0xff);
    // Control characters and the space act as separators.
    tok.whitespaceChars(0, 32);
    tok.eolIsSignificant(true);
    if(debugLevel > 0) log.debug("getLine->" + line);
    tokens.removeAllElements();

    for(;;) {
      Token   elem = null;
      int     type = tok.nextToken();
      switch(type) {
        case StreamTokenizer.TT_WORD:
          elem    = new Token();
          elem.type   = type;
          elem.text   = tok.sval;
          tokens.addElement(elem);
          break;

        case StreamTokenizer.TT_NUMBER:
          elem    = new Token();
          elem.type   = type;
          elem.value  = (int)tok.nval;
          tokens.addElement(elem);
          break;

        case StreamTokenizer.TT_EOL:
        case StreamTokenizer.TT_EOF:
          // pad non-empty lines with spaces at the end
          if(tokens.size() > 0)
            line += "                                                              ";
          return true;

        // Any other character, such as ':', '/', ',' or '~', becomes its own token whose type is
        // the character code; parseGame tests ',' and '~' this way.
        default:
          elem    = new Token();
          elem.type   = type;
          tokens.addElement(elem);
          break;
      }
      if(debugLevel > 1) {
        log.debug("getLine:" + elem);
      }
    }
  }

  /**
   * Consumes lines until the match header line. Extension lines set match fields; a line of
   * exactly two words marks a money game, with match length 0; a line whose tokens 1 and 2 are
   * "point" and "match" sets the length from token 0, so "7 point match" gives 7. In the money
   * case the two-word line stays in tokens for parseGame to read the names from.
   */
  private void parseHeader() throws IOException {
    // additional stuff is parsed - return when moves start

    Pattern twowords  = Pattern.compile("^\\s*\\p{Alpha}\\w*\\s+\\p{Alpha}\\w*\\s*$");

    while(nextLine()) {
      boolean handled = false;
      Matcher m = extensionPattern.matcher(line);
      if (m.find()) {
        handled = true;
        String what = m.group(1).trim();
        String val  = m.group(2).trim();
        log.info("what:" + what + "  val:" + val);
        ExtensionKey extKey = ExtensionKey.fromLabel(what);
        if(extKey == null) {
          log.warn("unknown extension :" + what + ". Skipped!");
          // Unknown keys skip the rest of the loop body, so such a line is never tried as a header
          // line.
          continue;
        }
        else {
          switch (extKey) {
            case PLAYER_1:
              match.setGreenName(val);
              break;
            case PLAYER_2:
              match.setRedName(val);
              break;
            case EVENT:
              match.event = val;
              break;
            case ROUND:
              match.round = val;
              break;
            case SITE:
              match.site = val;
              break;
            case MATCH_ID:
              match.extMatchID = val;
              break;
            case EVENT_DATE:
              match.date = val;
              break;
            case CRAWFORD:
              match.useCrawford = val.equalsIgnoreCase("on");
              break;
            case JACOBY:
              match.useJacoby = val.equalsIgnoreCase("on");
              break;
            case BEAVER:
              match.useBeaver = val.equalsIgnoreCase("on");
              break;
            case CUBE_LIMIT:
              match.cubeLimit = Integer.parseInt(val);
              break;
            case VARIATION: {
              // map the variation name to a game mode
              if(val.equalsIgnoreCase(GameVariant.NACKGAMMON.label)) {
                gameMode = 1;
              }
              else if(val.equalsIgnoreCase(GameVariant.LONGGAMMON.label)){
                gameMode = 4;
              }
              else if(val.equalsIgnoreCase(GameVariant.SNAKE_PLAIN.label)) {
                gameMode = 2;
              }
              else if(val.equalsIgnoreCase(GameVariant.SNAKE_BACKG.label)) {
                gameMode = 3;
              }
              else {
                gameMode = 0;
              }
              break;
            }
            case PLAYER_1_ELO:
            case PLAYER_2_ELO: {
              String strRating = "-1";
              int point = val.indexOf(".");
              int slash = val.indexOf("/");
              // neither a point nor a slash
              if(point < 0 && slash < 0) {
                strRating = val;
              }
              else {
                if(point >= 0 && slash >= 0) {
                  // keep the integer part only
                  strRating = val.substring(0, Math.min(point, slash));
                }
              }
              int rating = Integer.parseInt(strRating);
              // Any key label containing '1' sets the green rating; all others set the red rating.
              if(what.indexOf('1') >= 0) {
                match.ratingGreen = rating;
              }
              else {
                match.ratingRed = rating;
              }
              break;
            }
            default:
              break;
          }
        }
      }
      if(!handled && tokens.size() != 0) {
        try {
          Matcher m2;
          if ((m2 = twowords.matcher(line)).matches()) {
            match.matchlen = 0;
            moneyGame = true;
            break;
          }
          String s1 = expectWord(1, "matHead 1");
          String s2 = expectWord(2, "matHead 2");
          if (s1.toLowerCase().equals("point") &&
             s2.toLowerCase().equals("match")) {
            match.matchlen = expectNumber(0, "matHead");
            if (debugLevel > 1) {
              log.debug("matchlen:" + match.matchlen);
            }
            break;
          }
        }
        catch(BoardException e) {
          // not a match header line
        }
      }
    }
  }

  /**
   * Parses one half line for player nr, adds a new Move to the game and applies it to the board in
   * finally, even when an exception is thrown. green 7 marks a non-dice action coded in red: 1
   * double, 2 take, 7 beaver, 3 drop, 9 forfeit, 4 win or new game. Dice with no moves keep green
   * 7, store the dice in from/to and set red 8 when nr has no checker on point 25 and there is no
   * contact, else 5. Returns true only for "wins" or "game", after opening the next Game.
   */
  private boolean parseMove(String mv, int nr) throws BoardException {
    // nr is +1 for red, -1 for green
    // result is true if a new game arrived
    StringTokenizer toks = new StringTokenizer(mv, "\t /=>:");
    if(toks.countTokens() == 0) {
      return false;
    }
    String tok  = toks.nextToken().toLowerCase();
    move        = new Move();
    game.moves.addElement(move);
    move.player = nr;
    move.green  = 7;
    if(debugLevel != 0) {
      log.debug("mv :" + mv + "!");
      log.debug("tok:" + tok + "!");
    }
    try {
    if(tok.equals("doubles")) {
      move.red   = 1;
      if(debugLevel > 0) log.debug("doubles");
      return false;
    }
    else
    if(tok.equals("takes")) {
      move.red   = 2;
      if(debugLevel > 0) log.debug("takes");
      return false;
    }
    else
    if(tok.equals("beavers")) {
      move.red   = 7;
      if(debugLevel > 0) log.debug("beavers");
      return false;
    }
    else
    if(tok.equals("drops")) {
      move.red   = 3;
      if(debugLevel > 0) log.debug("rejects");
      return false;
    }
    else
    if(tok.equals("forfeits")) {
      move.red   = 9;
      if(debugLevel > 0) log.debug("forfeits");
      return false;
    }
    else
    if(tok.equals("wins") || tok.equals("game")) {
      // The "game" line is pushed back whole so that parseGame sees it again as a game header.
      if(tok.equals("game")) {
        // a new game already starts: read this line again
        pushedLine  = line;
        pendingGame = true;
      }
      else {
        // the win line adds n points to the winner's old score
        match.finalGreen = game.scoreGreen;
        match.finalRed   = game.scoreRed;
        String s = toks.nextToken();
        int    n = NumberFormatter.parseInt(s);
        if(n <= 0) {
          throw new BoardException(
            "parsing win line:" + s + " was not a score!");
        }
        if(nr == -1) {
          match.finalGreen += n;
        }
        else {
          match.finalRed += n;
        }
        // the win move keeps the points per cube value (each double or beaver doubles the cube)
        int cube = 1;
        for(int i = 0; i < game.moves.size(); i++) {
          Move m = (Move) game.moves.elementAt(i);
          if(m.isDouble() || (m.green == 7 && m.red == 7)) cube *= 2;
        }
        move.from[0] = n / cube;
        if(debugLevel > 0) {
          log.debug(
            "WIN " + match.nameGreen + "(" + match.finalGreen
            + ")  R(" + match.finalRed + ")");
        }
      }
      move.red     = 4;
      // start the next game
      match.actGame++;
      game = new Game();
      game.setGameMode(this.gameMode);
      match.addGame(game);
      if(debugLevel > 0) log.debug("wins");
      return true;
    }
    else {
      // dice values
      int d1 = Character.digit(tok.charAt(0), 10);
      int d2 = Character.digit(tok.charAt(1), 10);
      if(d1 == -1 || d2 == -1) {
        throw new BoardException("can't get dice numbers!(" + tok + ")", this);
      }
      move.green = d1;
      move.red   = d2;
      if(debugLevel > 0) log.debug("dice" + d1 + "!" + d2);
      if(toks.hasMoreTokens() == false) {
        move.green        = 7;
        move.from[0]      = d1;
        move.to[0]        = d2;
        if(board.at(nr, 25) == 0 && !board.hasContact()) {
          move.red      = 8;
          if(debugLevel > 1) {
            log.debug("dummy:" + d1 + d2 + "!" + move);
          }
        }
        else {
          move.red      = 5;
          if(debugLevel > 1) {
            log.debug("dances" + d1 + d2 + "!" + move);
          }
        }
        if(debugLevel > 0) log.debug("dances or dummy");
      }
      else {

        int cnt = 0;
        if(debugLevel > 0)
          log.debug("ord move:");
        while(toks.hasMoreTokens()) {
          tok               = toks.nextToken();
          int ifrom         = parsePoint(tok, repeatCount,
              "parsing elem Move!");
          if(debugLevel > 0) {
            log.debug(tok + " ");
          }
          // A repeat count is accepted only on the destination token; one on the source aborts the
          // whole pass.
          if(repeatCount[0] > 1) {
            throw new RuntimeException("multiplicator[0] > 1 ??");
          }
          tok               = toks.nextToken();
          int ito           = parsePoint(tok, repeatCount,
              "parsing elem Move!");
          if(debugLevel > 0)
            log.debug(tok + " ");
          // The destination's repeat count decides how many identical from/to pairs are written,
          // starting at index cnt.
          for(int i = 0; i < repeatCount[0]; i++) {
            move.from[cnt]  = ifrom;
            move.to[cnt++]  = ito;
          }
        }
      }
    }
    }
    finally {
      // Runs on every path, including the early returns for cube actions and thrown exceptions, so
      // the board always receives the move that was added to the game.
      board.applyMove(move);
      if(debugLevel > 0) {
        System.out.println(">>>>" + board.boardLine(true));
      }
    }
    return false;
  }


  /**
   * Reads move lines until input ends or parseMove reports that a game ended, skipping lines
   * without tokens. For a line like "  1) 52: 13/8 13/11      31: 8/5 6/5" the last colon belongs
   * to the red dice, so the red half starts two characters before it at "31"; the green half
   * starts after the first ')' unless the line begins with "Wins" or "Game".
   */
  private void parseMoves() throws IOException, BoardException {
    // reads move lines until a game ends
    for(;;) {
      // parse moves
      int iver, color_split, iBlack;
      if(nextLine() == false) {
        break;
      }
      if(tokens.size() == 0) {
        continue;
      }
      // cut line
      color_split = splitColumn;
      iver        = line.lastIndexOf(':');
      if(line.length() <= splitColumn || iver < splitColumn) {
        // no column position: find the split from blanks and slashes
        int blanks  = 0;
        int lastPos = 0;
        // The scan starts at column 9 and stops at the second of two adjacent blanks or at a blank
        // after four slashes; it relies on the padding added by nextLine.
        int i       = 9;
        while(true) {
          if(line.charAt(i) == '/') {
            blanks++;
          }
          else {
            if(line.charAt(i) == ' ') {
              if( lastPos == i -1) {
                // two blanks in a row end the first move
                iBlack  = i + 1;
                break;
              }
              lastPos = i;
              if(blanks >= 4) {
                iBlack  = i + 1;
                break;
              }
            }
          }
          i++;
        }
      }
      else {
        iBlack  = iver -2;
      }
      // green moves
      int iRed;
      int ib = line.indexOf(')');
      iRed = 0;
      if(!(line.startsWith("Wins") || line.startsWith(" Wins")
          || line.startsWith("Game") || line.startsWith(" Game"))) {
        iRed = ib + 1;
      }
      if(parseMove(line.substring(iRed, iBlack), -1)) {
          break;
      }
      // red moves
      if(parseMove(line.substring(iBlack, line.length()), 1)) {
        break;
      }
    }
  }

  /**
   * Creates the board and the first game, then loops once per game: reset the board, find the
   * players line, read names, optional ratings and scores, and call parseMoves. A players line is
   * accepted only after a line starting with "game" that is not "game type", or once pendingGame
   * is set; in a money game the names come from the header tokens instead. The line read by the
   * loop condition is not used by the player loop, which reads its own next line, except that a
   * pushed-back "game" line is what the condition consumes.
   */
  private void parseGame() throws IOException, BoardException {

    board           = new Board(gameMode);
    game            = new Game();
    game.setGameMode(this.gameMode);
    match.addGame(game);
    do {
      board.initial();
      boolean waitHeader = false;
      // next read players
      for(;;) {

        // tokens still hold the two-word line on which parseHeader stopped.
        if (moneyGame) {
          // money game: the players come from the two word header line
          moneyGame = false;
          game.setNameGreen(expectWord(0, "GameHead"));
          game.setNameRed(expectWord(1, "GameHead"));
          if(debugLevel > 0) {
            log.debug("moneygame:" + game.getNameGreen() + "/" + game.getNameRed());
          }
          break;
        }

        if(pendingGame && !waitHeader) {
          // a game line was read ahead
          waitHeader = true;
        }

        if(nextLine() == false)
          break;

        if(tokens.size() == 0) {
          continue;
        }

        if(expectWord(0, "GameHead").toLowerCase().equals("game")
            && expectWord(1, "GameHead").toLowerCase().equals("type")) {
          continue;
        }
        if(expectWord(0, "GameHead").toLowerCase().equals("game")) {
          // a new game starts, the players line follows
          waitHeader = true;
          continue;
        }
        if (!waitHeader) {
          continue;
        }

        if(debugLevel > 1) {
          log.debug(describe());
        }
        game.matchlen = match.matchlen;
        String s;
        int i = 0;
        s = "";
        // Consecutive word tokens make up the name, joined by single spaces, so "Ann Bee" stays
        // one name.
        do {
          if(!s.equals(""))
            s += " ";
          s += expectWord(i++, "NameGreen");
        }
        while(isWord(i));
        game.setNameGreen(s);
        // The token after the name is consumed; ',' means a rating follows and one more token is
        // skipped after it, '~' skips the next two tokens.
        int tok  = tokenType(i++);
        if(tok == ',') {
          // rating follows the name
          match.ratingGreen = expectNumber(i++, "RatingGreen");
          i++;
        }
        else if(tok == '~') {
          // skip the two tokens after '~'
          i += 2;
        }
        game.scoreGreen = expectNumber(i++, "ScoreGreen");
        s = "";
        do {
          if(s.length() != 0)
            s += " ";
          s += expectWord(i++, "NameRed");
        }
        while(isWord(i));
        game.setNameRed(s);
        tok  = tokenType(i++);
        if(tok == ',') {
          // rating follows the name
          match.ratingRed = expectNumber(i++, "RatingRed");
          i++;
        }
        else if(tok == '~') {
          // skip the two tokens after '~'
          i += 2;
        }
        game.scoreRed = expectNumber(i, "ScoreRed");
        if(debugLevel > 0)
          log.debug(game.getNameGreen() + "/" + game.getNameRed() + "/"
              + game.scoreGreen + "/" + game.scoreRed);
        break;
      }
      parseMoves();
    } while(nextLine());
  }

  /**
   * True only after a pass of the constructor has run to its end without an exception.
   */
  @Override
  public final boolean  isFinished() {
    return ready;
  }
}
