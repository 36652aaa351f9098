/*
 * Reads a backgammon match record from a text file into the given Match, accepting either a
 * summary-log layout or a tagged layout with <III> header blocks and x:/o: lines, optionally
 * wrapped in HTML. The constructor opens the file as UTF-8 through a RecordingReader, and
 * detectFormat peeks at the first line to choose parseSummaryHeader plus parseMoves or
 * parseMacFibsInfo plus parseMacFibsBody. All parse methods share the token list filled by
 * readTokenLine, the raw text in lastLine and the current game and move fields, which each step
 * mutates in order. Special events are stored as moves with green 7 and a code in red, such as 1
 * double, 2 accept, 3 reject, 4 game end, 5 no move, 6 resign. When parsing succeeds and the first
 * game's start position is not the standard one, a replacement move is looked up in boardfix.cfg.
 */
package zennenix;

import fbut.awt.AppPaths;
import fbut.text.NumberFormatter;
import fbut.util.ConfigFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * read fibs match files.
 */
public final class FibsParser extends TokenParser
{
  private static Logger                  log         = LoggerFactory.getLogger("FIBSParser");
  /**
   * Matches a line like "p1 is X - p2 is O"; group 1 is the X-side name and group 2 the O-side
   * name, and names may contain letters, digits, '-', '_' and '.'.
   */
  private Pattern                        gameLinePattern;
  /**
   * Loaded lazily by the first loadBoardFix call and shared by all instances; stays null when
   * loading fails, so each later call tries again.
   */
  private static ConfigFile              boardFixes;
  {
    // Body of a regex character class; the leading '-' is taken literally.
    final String fLetter = "-\\p{L}_0-9.";
    gameLinePattern = Pattern.compile("\\s*([" + fLetter + "]+) +is +[XO] +- +([" + fLetter + "]+) +is +[XO]");
  }

  /**
   * Counts "Eks:" and "Ohs:" lines in the summary header; the winner is resolved from gameName
   * only once the second one is seen.
   */
  private int                            playerLines;
  private String                         gameName;
  private java.io.StreamTokenizer        tokenizer;
  /**
   * Cleared once a winner is known; if still set when the moves end, parseMoves marks the game
   * with flags bit 1.
   */
  private boolean                        m_bOutcomeUnknown = true;
  /**
   * Next free slot in the current move's from/to arrays; reset to 0 whenever a new Move is
   * started.
   */
  private int                            moveIdx;
  /**
   * In the summary path, the player whose points are flipped with Board.__konvert; 0 until the
   * first move element with from < to fixes it.
   */
  private int                            lstpl;
  // the swapPending flag mean, that in the next game in files, the sides are changed
  private boolean                        swapPending       = false;
  // The swaped flag means that in this game sides are swapped
  private boolean                        swaped            = false;
  /**
   * Set by detectFormat before configureTokenizer runs, because it makes '/' a word character so
   * HTML closing tags tokenize as words.
   */
  private boolean                        htmlMode          = false;
  /**
   * Raw text of the line just tokenized, taken from the RecordingReader; used for pattern matching
   * and comment collection.
   */
  private String                         lastLine;

  /**
   * Looks up boardId in boardfix.cfg, whose value is whitespace-separated integers: player, green,
   * red, then up to four from/to pairs. Values are written into mv as they parse, even when the
   * result is false. A player of -99 returns false at once.
   */
  private static boolean loadBoardFix(String boardId, Move mv)
  {
    if (boardFixes == null)
    {
      try
      {
        AppPaths.getInstance();
        boardFixes = new ConfigFile(AppPaths.getDataDir() + java.io.File.separator + "boardfix.cfg");
      } catch (Exception ex)
      {
        log.error("can't find boardfix.cfg:" + ex);
      }
    }
    if (boardFixes == null)
    {
      return false;
    }
    {
      String sval;

      if ((sval = boardFixes.getProperty(boardId)) == null)
      {
        return false;
      }

      java.util.StringTokenizer st = new java.util.StringTokenizer(sval);
      // ok_1 becomes true once the first pair is read; ok1 is false only while a pair is half
      // read. Running out of tokens throws, so five ints ("1 3 1 24 21") give true, six give false
      // (second pair incomplete), seven give true; ints past eleven are ignored.
      boolean ok_1 = false;
      boolean ok1 = true;
      try
      {
        mv.player = Integer.parseInt(st.nextToken());
        if (mv.player == -99)
        {
          return false;
        }
        mv.green = Integer.parseInt(st.nextToken());
        mv.red = Integer.parseInt(st.nextToken());
        mv.from[0] = Integer.parseInt(st.nextToken());
        mv.to[0] = Integer.parseInt(st.nextToken());
        ok_1 = true;
        mv.from[1] = Integer.parseInt(st.nextToken());
        ok1 = false;
        mv.to[1] = Integer.parseInt(st.nextToken());
        ok1 = true;
        mv.from[2] = Integer.parseInt(st.nextToken());
        ok1 = false;
        mv.to[2] = Integer.parseInt(st.nextToken());
        ok1 = true;
        mv.from[3] = Integer.parseInt(st.nextToken());
        ok1 = false;
        mv.to[3] = Integer.parseInt(st.nextToken());
        ok1 = true;
      } catch (Exception x)
      {

      }

      return ok_1 & ok1;
    }
  }

  /**
   * read a fibsMatch File.
   * 
   * @param f_name
   *          the filename
   */

  public FibsParser(String f_name, Match mt)
  {
    // Token buffer reused by readTokenLine, starting with room for 16 tokens and growing by 8.
    tokens = new Vector<>(16, 8);
    match = mt;
    // Game index 0 is where parseMacFibsBody starts adding moves; it advances actGame at each game
    // end.
    match.actGame = 0;
    match.fspec = f_name;

    try
    {
      java.io.InputStreamReader ir = new java.io.InputStreamReader(
          new java.io.FileInputStream(f_name), Charset.forName("UTF-8"));
      BufferedReader bufReader = new BufferedReader(ir);

      // Recording wrapper lets readTokenLine capture each line's raw text into lastLine.
      reader = new RecordingReader(bufReader);
      parseMatchFile(match, f_name);
      // ready becomes true only if detectFormat returns normally; every exception below is logged
      // rather than rethrown, so callers learn of failure through isFinished.
      ready = false;
      detectFormat();
      ready = true;
      reader.close();
    } catch (BoardException boardEx)
    {
      log.error("Error near line " + reader.getLineNumber() + ":" + boardEx.getMessage());
    } catch (IOException ioEx)
    {
      log.error("File " + f_name, ioEx);
    } catch (Exception ex)
    {
      log.error("Error near line " + reader.getLineNumber() + ":" + ex);
    }
    if (ready)
    {
      Game g;
      Move initMove;

      // Only the first game's starting position is checked; a standard start needs no fix.
      if ((g = match.getGame(0)).initial.isInitial())
      {
        return;
      }
      initMove = new Move();
      // On a hit, the board is reset to the standard start and the fix move becomes move 0; on a
      // miss the game is marked with flags bit 2.
      if (loadBoardFix(g.initial.boardLine(), initMove))
      {
        g.initial.initial();
        g.moves.insertElementAt(initMove, 0);
      } else
      {
        log.warn("Initial Board could not replaced " + match.fspec);
        g.flags |= 2;
      }
    }
  }

  /**
   * Appends a closing event move (green 7); red is 4 when flags bit 1 is clear and 8 when set, so
   * callers set that bit before calling. The player is -1 when finalGreen is 1, otherwise 1.
   */
  private void addEndMove()
  {
    move = new Move();
    move.green = 7;
    if ((game.flags & 1) == 0)
    {
      move.red = 4;
    } else
    {
      move.red = 8;
    }
    move.player = (match.finalGreen == 1) ? -1 : 1;
    game.moves.addElement(move);
  }

  /**
   * converts tokens like "<", "O", ">" in "<O>".
   */

  private void normalizeTokens()
  {
    // Merges '<', word, '>' into one word, e.g. tokens '<' "O" '>' become "<O>". "III" and "CCC"
    // are left split because header and comment lines are recognized by a '<' token at index 0 and
    // the marker word at index 1. The bound is re-read each pass as the list shrinks.
    for (int i = 0; i < tokens.size() - 2; i++)
    {
      Token tk;
      if ((tk = (Token) tokens.elementAt(i)).type == '<')
      {
        Token tk1 = (Token) tokens.elementAt(i + 1);
        Token tk2 = (Token) tokens.elementAt(i + 2);

        if (tk1.type == java.io.StreamTokenizer.TT_WORD && !tk1.text.equals("III")
            && !tk1.text.equals("CCC") && tk2.type == '>')
        {
          // Removing i+2 before i keeps both indices valid.
          tokens.removeElementAt(i + 2);
          tk1.text = "<" + tk1.text + ">";
          tokens.removeElementAt(i);
        }
      }
    }

    // In HTML mode '/' is a word character, so "</body>" tokenizes as '<', "/body", '>' and is
    // merged above into "</body>", then dropped here with "</html>" and "<br>".
    if (htmlMode)
    {
      for (int i = 0; i < tokens.size(); i++)
      {
        Token tk;
        if ((tk = (Token) tokens.elementAt(i)).type == java.io.StreamTokenizer.TT_WORD
            && (tk.text.equalsIgnoreCase("</body>") || tk.text.equalsIgnoreCase("</html>") || tk.text
                .equalsIgnoreCase("<br>")))
        {
          // Post-decrement makes the loop recheck the element shifted into slot i.
          tokens.removeElementAt(i--);
        }
      }
    }
  }

  /**
   * Clears the token list and collects tokens up to the next end of line or end of file, then
   * normalizes them and records the raw line. Returns true at end of line and false at end of
   * file, which is why callers loop with while (readTokenLine()). Characters that are neither word
   * nor whitespace become single tokens whose type is the character itself, such as '(' or '-'.
   */
  private boolean readTokenLine() throws IOException
  {
    int token;
    boolean hasNL = false;

    tokens.removeAllElements();
    while (true)
    {
      Token tk;

      switch (token = tokenizer.nextToken())
      {
      case java.io.StreamTokenizer.TT_EOL:
        hasNL = true;
        normalizeTokens();
        lastLine = ((RecordingReader) reader).getRecordedText();
        return hasNL;
      case java.io.StreamTokenizer.TT_EOF:
        hasNL = false;
        normalizeTokens();
        lastLine = ((RecordingReader) reader).getRecordedText();
        return hasNL;
      case java.io.StreamTokenizer.TT_WORD:
        tk = new Token();
        tk.type = token;
        tk.text = tokenizer.sval;
        tokens.addElement(tk);
        break;
      case java.io.StreamTokenizer.TT_NUMBER:
        tk = new Token();
        tk.type = token;
        tk.value = (int) tokenizer.nval;
        tokens.addElement(tk);
        break;
      default:
        tk = new Token();
        tk.type = token;
        tokens.addElement(tk);
        break;
      }
    }
  }

  /**
   * resetSyntax makes every character ordinary first, so only the ranges listed here form words;
   * digits count as word characters, so numbers such as "24" arrive as word tokens. ':' and '\''
   * are word characters, keeping "Eks:" and "can't" whole. '<' and '>' stay separate tokens for
   * normalizeTokens.
   */
  private void configureTokenizer(java.io.StreamTokenizer tz)
  {
    tz.resetSyntax();
    tz.wordChars('0', '9');
    tz.wordChars('_', '_');
    tz.wordChars(':', ':');
    tz.wordChars('.', '.');

    tz.wordChars('a', 'z');
    tz.wordChars('A', 'Z');
    tz.wordChars(160, 255);
    tz.wordChars('\'', '\'');

    if (htmlMode)
    {
      tz.wordChars('/', '/');
    }
    tz.ordinaryChar('<');
    tz.ordinaryChar('>');
    // Codes 0 to ' ' include CR and LF, which eolIsSignificant turns into TT_EOL tokens so
    // readTokenLine can stop at each line.
    tz.whitespaceChars(0, ' ');
    tz.eolIsSignificant(true);
  }

  /**
   * Maps the sanitized name to -1 for green or +1 for red and records that player as the winner
   * with a 1-0 final score. If the name matches both players, red wins because its check comes
   * second; a name matching neither throws.
   */
  private void setPlayerFromName(String nm) throws BoardException
  {
    int player = 0;

    String sn = Match.sanitizeName(nm);
    if (sn.equals(game.getNameGreen()))
    {
      player = -1;
    }
    if (sn.equals(game.getNameRed()))
    {
      player = +1;
    }
    if (player == 0)
    {
      throw new BoardException(nm + " is not a playername", this);
    }
    match.finalGreen = player == -1 ? 1 : 0;
    match.finalRed = player == 1 ? 1 : 0;
    m_bOutcomeUnknown = false;
  }

  /**
   * parse something like summary line.
   */
  private void parseSummaryHeader() throws BoardException, IOException
  {
    // Two phases: raw lines are read straight from the reader until a "summary" line, before the
    // tokenizer has consumed anything, then tokenized lines supply names and the outcome. Ends on
    // an explicit won/resigned line, on the second name line when gameName is known, or on an "It
    // is ... turn" line once both names are seen.
    boolean hasSummary = false;
    boolean hasIsBoard = false;
    String line;

    while ((line = reader.readLine()) != null)
    {
      // Lowercased, so keyword checks ignore case and match.date is stored lowercase.
      line = line.toLowerCase();
      if (line.startsWith("summary"))
      {
        int begIdx, index;
        if (!line.contains("gammon") || (begIdx = line.indexOf("board")) == -1)
        {
          throw new BoardException("unrecognize summary line!", this);
        }
        // Skips the five letters of "board"; the board number is parsed from the text after it.
        index = begIdx + 5;
        hasSummary = true;
        match.boardno = NumberFormatter.parseInt(line.substring(index));
        game = new Game();
        // "nackgammon" also contains "gammon", so it passes the check above and selects game mode
        // 1.
        if (line.contains("nackgammon"))
        {
          game.setGameMode(1);
        }
        match.addGame(game);
        // A summary log is treated as a single game in a match of length 1.
        game.matchlen = match.matchlen = 1;
        break;
      } else if (line.startsWith("dat"))
      {
        // Skips the leading keyword (letters, digits, ':' and '_') and the whitespace after it;
        // the remainder is the date text.
        int index = 0;

        for (index = 0; index < line.length(); index++)
        {
          char ch = line.charAt(index);

          if (!BoardListenerImpl.isAsciiLetter(ch) && !BoardListenerImpl.isDigit(ch) && ch != ':' && ch != '_')
          {
            break;
          }
        }
        for (; index < line.length(); index++)
        {
          if (!Character.isWhitespace(line.charAt(index)))
          {
            break;
          }
        }

        match.date = line.substring(index);
        try
        {
          // Text longer than 11 characters is cut to the 11 characters starting at its first
          // digit; with no digit, or fewer than 11 characters from it, substring throws and the
          // date becomes "?".
          if (match.date.length() > 11)
          {
            for (index = 0; index < match.date.length(); index++)
            {
              if (BoardListenerImpl.isDigit(match.date.charAt(index)))
              {
                break;
              }
            }
            match.date = match.date.substring(index, index + 11).trim();
          }
        } catch (Throwable ex)
        {
          match.date = "?";
        }
      }
    }
    if (!hasSummary)
    {
      throw new BoardException("no summary found", this);
    }
    while (readTokenLine())
    {
      if (tokens.size() == 0)
      {
        continue;
      }
      String tk;
      if ((tk = expectWord(0, "")).equals("Game"))
      {
        // Token 3 names the winner; trailing characters other than letters, digits and '_' are
        // stripped, so "abc!." becomes "abc".
        gameName = expectWord(3, "no valid game won line");
        // strip trailing characters that are neither letters, digits nor '_'
        {
          int ix;
          char ch;

          while (gameName.length() > 0
              && !BoardListenerImpl.isAsciiLetter(ch = gameName.charAt(ix = gameName.length() - 1))
              && !BoardListenerImpl.isDigit(ch) && ch != '_')
          {
            gameName = gameName.substring(0, ix);
          }
        }
      } else if (tk.equals("Eks:"))
      {
        // The "Eks:" line names red and "Ohs:" names green; playerLines++ > 0 holds only from the
        // second name line on.
        game.setNameRed(expectWord(1, "no valid playername " + tk));
        if (playerLines++ > 0 && gameName != null)
        {
          setPlayerFromName(gameName);
          break;
        }
      } else if (tk.equals("Ohs:"))
      {
        game.setNameGreen(expectWord(1, "no valid playername" + tk));
        if (playerLines++ > 0 && gameName != null)
        {
          setPlayerFromName(gameName);
          break;
        }
      } else if (Match.sanitizeName(tk).equals(game.getNameGreen())
          || Match.sanitizeName(tk).equals(game.getNameRed()))
      {
        int player = 0;

        if (Match.sanitizeName(tk).equals(game.getNameGreen()))
        {
          player = -1;
        }
        if (Match.sanitizeName(tk).equals(game.getNameRed()))
        {
          player = +1;
        }
        if (player == 0)
        {
          throw new BoardException("playername not known" + tk, this);
        }
        tk = expectWord(1, "").toLowerCase();

        // "resigned" makes the other player the winner; "won" or "wins" makes this one the winner.
        if (tk.equals("resigned"))
        {
          match.finalGreen = (player == -1) ? 0 : 1;
          match.finalRed = (player == +1) ? 0 : 1;
        } else if (tk.equals("won") || tk.equals("wins"))
        {
          match.finalGreen = player == -1 ? 1 : 0;
          match.finalRed = player == +1 ? 1 : 0;
        } else
        {
          throw new BoardException("unknown outcome " + tk, this);
        }
        m_bOutcomeUnknown = false;
        break;
      } else if (tk.equals("It"))
      {
        tk = expectWord(1, "");
        if (!tk.equals("is"))
        {
          continue;
        }

        // Scans the rest of the line for a "turn" word; expectWord throws on non-word tokens,
        // which are skipped.
        for (int i = 2; i < tokens.size(); i++)
        {
          try
          {
            tk = expectWord(i, "");
            if (tk.equals("turn"))
            {
              hasIsBoard = true;
            }
          } catch (BoardException e)
          {
          }
        }
      }
      if (hasIsBoard == true && playerLines > 1)
      {
        break;
      }
    }
  }

  /**
   * Called on a line starting with a '<' token, whose next token must be "CCC". Collects following
   * raw lines until one starts with '<' and contains "CCC" after position 0, then attaches the
   * text, trailing CR/LF stripped, to move actMove - 1. Reaching end of file first throws.
   */
  private void parseComment() throws BoardException, IOException
  {
    String s;

    if (!(s = expectWord(1, "<-line")).equals("CCC"))
    {
      throw new BoardException("'<'-line not recognized", this);
    }
    StringBuffer cmt = new StringBuffer(60);
    while (true)
    {
      boolean more = readTokenLine();
      if (lastLine.startsWith("<") && lastLine.indexOf("CCC") > 0)
      {
        game.setCommentAt(BoardListenerImpl.stripTrailingChars(cmt.toString(), "\r\n"), game.actMove - 1);
        break;
      } else
      {
        cmt.append(lastLine);
        // Keeps one line break between collected lines even when the recorded text lacks one.
        if (!lastLine.endsWith("\n"))
        {
          cmt.append('\n');
        }
        if (!more)
        {
          throw new BoardException("comment not terminated", this);
        }
      }
    }
  }

  /**
   * parse moving elements, the first is expected at the position i.
   */
  private void parseMoveElements(int i) throws BoardException
  {
    // In the "impossible" case the two dice just stored in green/red move into from[0]/to[0] and
    // the move becomes event 7/5.
    int fp;
    int tp;
    String s;

    if ((s = expectWord(i, "impossible?").toLowerCase()).equals("impossible"))
    {
      move.from[0] = move.green;
      move.to[0] = move.red;
      move.green = 7;
      move.red = 5;
      return;
    }

    // Each element spans four tokens: from at i, to at i + 2, the next element at i + 4. Stops at
    // the end of the line or when the next element's slot holds "auto".
    for (;; i += 4)
    {

      fp = parsePoint(i, "elem/green");
      tp = parsePoint(i + 2, "elem/red");

      boolean konv;
      // Once lstpl is fixed, every element of that player is flipped, whatever its direction; e.g.
      // a first element from 1 to 7 sets lstpl and is converted, and the other player's elements
      // never are.
      if (lstpl != 0)
      {
        konv = (move.player == lstpl);
      } else
      {
        konv = (fp < tp);
        if (konv)
        {
          lstpl = move.player;
        }
      }

      if (konv)
      { // player red moves upwards, we need points downward
        fp = Board.__konvert(fp);
        tp = Board.__konvert(tp);
      }

      move.from[moveIdx] = fp;
      move.to[moveIdx++] = tp;

      if (i + 4 >= tokens.size())
      {
        break;
      }
      if ((s = expectWord(i + 4, "impossible?").toLowerCase()).equals("auto"))
      {
        break;
      }
    }
  }

  /**
   * Token 0 "Ohs" starts a green (-1) move and "Eks" a red (+1) move; either way a new Move is
   * appended to the game and becomes current, with moveIdx reset.
   */
  private void parsePlayerId() throws BoardException
  {
    String tk;

    if ((tk = expectWord(0, "player_id")).equals("Ohs"))
    {
      moveIdx = 0;
      move = new Move();
      game.moves.addElement(move);
      move.player = -1;
    } else if (tk.equals("Eks"))
    {
      moveIdx = 0;
      move = new Move();
      game.moves.addElement(move);
      move.player = 1;
    } else
    {
      throw new BoardException("wrong id " + tk, this);
    }
  }

  /**
   * Empty lines are skipped, a one-token line ends the game, and lines starting with '<' are
   * comments. When token 1 is a positive number, the action is at token 2 and dice at tokens 3 and
   * 5, elements from 7; when token 1 is "move", the action is at token 3 and dice at 4 and 6,
   * elements from 8. Resign and forfeit lines do not advance actMove.
   */
  private void parseMoves() throws BoardException, IOException
  {
    boolean bOfferCube = false;
    while (readTokenLine())
    {
      if (tokens.size() == 0)
      {
        continue;
      }
      if (tokens.size() == 1)
      {
        if (m_bOutcomeUnknown)
        {
          // No winner was found in the header, so the end move gets code 8 instead of 4.
          game.flags |= 1;
        }
        addEndMove();
        break;
      }
      Token tk = (Token) tokens.elementAt(0);
      if (tk.type == '<')
      {
        parseComment();
        continue;
      }

      int ll = 0;
      Token tk1;
      String s;
      expectWord(0, "first elem should be word");
      tk1 = (Token) tokens.elementAt(1);
      ll = NumberFormatter.parseInt(tk1.text);
      if (tk1.type == java.io.StreamTokenizer.TT_WORD && ll > 0)
      {
        parsePlayerId();
        if ((s = expectWord(2, "resign?").toLowerCase()).equals("resign")
            || s.equals("forfeit"))
        {
          move.green = 7;
          // A resignation while a double is pending is stored as a reject (7/3), otherwise as a
          // resign (7/6).
          move.red = bOfferCube ? 3 : 6;
        } else
        {
          move.green = expectNumber(3, "green");
          move.red = expectNumber(5, "red");

          parseMoveElements(7);
          game.actMove++;
        }
      } else if (tk1.type == java.io.StreamTokenizer.TT_WORD
          && tk1.text.toLowerCase().equals("move"))
      {
        parsePlayerId();
        if ((s = expectWord(3, "resign?").toLowerCase()).equals("resign")
            || s.equals("forfeit"))
        {
          move.green = 7;
          move.red = bOfferCube ? 3 : 6;
          bOfferCube = false;
        } else if (s.equals("double"))
        {
          move.green = 7;
          move.red = 1;
          bOfferCube = true;
          game.actMove++;
        } else if (s.equals("accept"))
        {
          move.green = 7;
          move.red = 2;
          bOfferCube = false;
          game.actMove++;
        } else
        {
          move.green = expectNumber(4, "green");
          move.red = expectNumber(6, "red");
          parseMoveElements(8);
          bOfferCube = false;
          game.actMove++;
        }
      } else
      {
        describe();
        throw new BoardException("line not recognized", this);
      }
    }
  }

  /**
   * parses header of MacFIBS Files (III before, III after); read until next similar part is found.
   */
  private void parseMacFibsInfo() throws BoardException, IOException
  {
    // In HTML mode only checks that token 0 is the merged "<html>" word and loads the next line.
    // Otherwise, on a <III> line, the next line gives red name, rating, rank and green name,
    // rating, rank as its last six tokens, with everything before them taken as the date. A
    // closing <III> line must follow, and the line after it is loaded for parseMacFibsBody. A
    // first line not starting with '<' is left in place for the body.
    Token tk;
    String thdr;

    tk = (Token) tokens.elementAt(0);
    if (htmlMode)
    {
      thdr = expectWord(0, "macFibs 1");
      if (thdr.equalsIgnoreCase("<html>"))
      {
        readTokenLine();
      } else
      {
        throw new BoardException("macFibs starts without '<HTML><'-tag", this);
      }
      return;
    }
    if (tk.type == '<')
    {
      thdr = expectWord(1, "<-line");

      if (!thdr.equals("III"))
      {
        throw new BoardException("'<'-line not recognized(" + thdr + ")", this);
      }
      readTokenLine();

      match.setRedName(expectWord(tokenCount() - 6, "inf.nameRed"));
      match.ratingRed = expectNumber(tokenCount() - 5, "inf.ratingRed");
      match.rankRed = expectNumber(tokenCount() - 4, "inf.rankRed");
      match.setGreenName(expectWord(tokenCount() - 3, "inf.nameGreen"));
      match.ratingGreen = expectNumber(tokenCount() - 2, "inf.ratingGreen");
      match.rankGreen = expectNumber(tokenCount() - 1, "inf.rankGreen");

      StringBuffer dateSb = new StringBuffer();
      try
      {
        // Date tokens are joined without spaces, non-word tokens as their character, so tokens
        // "a", ',', "b" give "a,b".
        for (int i = 0; i < tokenCount() - 6; i++)
        {
          if (isNumeric(i))
          {
            dateSb.append(expectNumber(i, "inf.date"));
          } else if (isWord(i))
          {
            dateSb.append(expectWord(i, "inf.date"));
          } else
          {
            tk = (Token) tokens.get(i);
            dateSb.append((char) tk.type);
          }
        }
      } catch (Exception ex)
      {
        log.warn("parsing III",ex);
      }
      match.date = dateSb.toString();
      readTokenLine();
      thdr = expectWord(1, "<-line");
      tk = (Token) tokens.elementAt(0);
      if (!thdr.equals("III") || tk.type != '<')
      {
        throw new BoardException("<III> not terminated! got(" + thdr + ")", this);
      }
      readTokenLine();
    }
  }

  /**
   * Applies a swap flagged while reading the current game's name line by calling switchSides on
   * the game just finished; swaped records whether that happened, and the match-winner line uses
   * it to assign scores.
   */
  private void updateSides()
  {
    if (swapPending)
    {
      swapPending = false;
      game.switchSides();
      swaped = true;
    }
    else
    {
      swaped = false;
    }
  }

  /**
   * Outer loop runs once per game, first over header lines, then over move lines. The header loop
   * breaks on the first x:/o: line that is not a match-win line, and that same line is processed
   * first by the move loop, which is also a do-while. A "wins" line ends the game and starts a new
   * Game; any other non-move line ends the move loop, and the outer condition reads past it
   * without processing it.
   */
  private void parseMacFibsBody() throws BoardException, IOException
  {
    String thdr, s1;

    game = new Game();
    match.addGame(game);
    do
    {
      String mlr = "macFibs playerline not recognized";
      boolean playerLine = true;
      do
      {
        if (tokens.size() == 0)
        {
          // continue in a do-while jumps to the condition, so blank lines are skipped by reading
          // the next one.
          continue;
        }
        Matcher matcher = null;
        if (lastLine != null && lastLine.length() > 0)
        {
          matcher = gameLinePattern.matcher(lastLine);
        }
        // HTML player line: tokens through the first '>' are dropped, leaving "red is X - green is
        // O", with red at token 0 and green at token 4.
        if (htmlMode && playerLine && expectWord(1, "mac-player?").toLowerCase().equals("body"))
        {
          Token tk = (Token) tokens.elementAt(0);
          while (tk.type != '>')
          {
            tokens.removeElementAt(0);
            tk = (Token) tokens.elementAt(0);
          }
          tokens.removeElementAt(0);
          if (!expectWord(1, "m:player?").toLowerCase().equals("is")
              || !expectWord(2, "m:player/x").toLowerCase().equals("x")
              || !expectWord(5, "m:player?").toLowerCase().equals("is")
              || !expectWord(6, "m:player/o").toLowerCase().equals("o"))
          {
            throw new BoardException(mlr, this);
          }
          game.setNameGreen(expectWord(4, "player/Green"));
          game.setNameRed(expectWord(0, "player/Red"));
          playerLine = false;
        } else if ((thdr = expectWord(0, "CFG").toLowerCase()).equals("score"))
        {
          // Red score at token 2, green at 4, match length at 7; "NACK" at token 10 selects game
          // mode 1.
          game.scoreRed = expectNumber(2, "RedScore");
          game.scoreGreen = expectNumber(4, "GreenScore");
          match.matchlen = game.matchlen = expectNumber(7, "Matchlen");

          if (tokens.size() > 10 & isWord(10))
          {
            if ((s1 = expectWord(10, "NACK")).equals("NACK"))
            {
              game.setGameMode(1);
            }
          }
        } else if (thdr.equals("cube:"))
        {
          // Owner at token 3: a '-' token or "o" gives green (-1), "x" or "1" gives red (1), "0"
          // leaves the owner unchanged; the cube value is at token 1.
          Token tk = (Token) tokens.elementAt(3);
          if (tk.type == '-')
          {
            game.initial.cubeOwner = -1;
          } else
          {
            s1 = expectWord(3, "cube/owner").toLowerCase();
            if (s1.equals("x") || s1.equals("1"))
            {
              game.initial.cubeOwner = 1;
            } else if (s1.equals("o"))
            {
              game.initial.cubeOwner = -1;
            } else if (!s1.equals("0"))
            {
              throw new BoardException("cube/owner not recognized", this);
            }
          }
          game.initial.setCube(expectNumber(1, "cube/value"));
        } else if (thdr.equals("bar:"))
        {
          // Labels sit at fixed tokens 1, 4, 8, 9 and 12; bar counts are stored at index 25 and
          // borne-off counts at 0, green values negated.
          if (!((s1 = expectWord(8, "Off:").toLowerCase()).equals("off:")))
          {
            throw new BoardException("bar:/off not recognized", this);
          }
          if (!((s1 = expectWord(1, "O:").toLowerCase()).equals("o"))
              || !((s1 = expectWord(9, "O:").toLowerCase()).equals("o")))
          {
            throw new BoardException("bar:/o not recognized", this);
          }
          if (!((s1 = expectWord(4, "X:").toLowerCase()).equals("x"))
              || !((s1 = expectWord(12, "X:").toLowerCase()).equals("x")))
          {
            throw new BoardException("bar:/o not recognized", this);
          }
          game.initial.atPut(-1, 25, -1 * expectNumber(3, "Bar/Green"));
          game.initial.atPut(1, 25, 1 * expectNumber(6, "Bar/Red"));
          game.initial.atPut(-1, 0, -1 * expectNumber(11, "Off/Green"));
          game.initial.atPut(1, 0, 1 * expectNumber(14, "Off/Red"));
        } else if (thdr.equals("board:"))
        {
          game.initial.clearPointsOnly();
          // Each point takes two tokens, or three when a '-' token precedes a green count. A '-'
          // at token 1 puts the count at token 2 and the next point at token 4. Green counts go to
          // point j; red counts go to point 25 - j, so j = 1 fills point 24.
          for (int i = 1, j = 1; j <= 24; j++, i += 2)
          {
            boolean isOff;
            Token tk = (Token) tokens.elementAt(i);
            if (isOff = (tk.type == '-'))
            {
              i++;
            }
            int x = expectNumber(i, "board/point");

            if (isOff)
            {
              game.initial.atPut(-1, j, -x);
            } else
            {
              game.initial.atPut(1, 24 - j + 1, x);
            }
          }
        } else if (thdr.equals("x:") || thdr.equals("o:")) // end of match line
        {
          int player = (thdr.equals("x:")) ? 1 : -1;
          int wState = 0;
          int wPoints = 0;
          Token tk = null;
          if ((tk = (Token) tokens.elementAt(1)).type != java.io.StreamTokenizer.TT_WORD
              || !expectWord(1, "Move/X").toLowerCase().equals("wins")
              || !expectWord(5, "Move/X").toLowerCase().equals("match"))
          {
            // Not a "wins ... match" line, so it is a move line; the header loop ends with this
            // line still in tokens.
            break;
          }
          if (tokens.size() > 6)
          {
            wState = expectNumber(6, "winmatch/v7");
            wPoints = expectNumber(8, "winmatch/v9");
          }
          // wState goes to green when O wins in unswapped sides or X wins in swapped sides;
          // otherwise the roles exchange. Both stay 0 when the line has no more than six tokens.
          if ((player == -1 && !swaped) || (player == 1 && swaped))
          {
            match.finalGreen = wState;
            match.finalRed = wPoints;
          } else
          {
            match.finalGreen = wPoints;
            match.finalRed = wState;
          }
        } else if (!matcher.find())
        {
          Token tk = (Token) tokens.elementAt(0);
          if (tk.type == java.io.StreamTokenizer.TT_WORD
              && expectWord(1, "mf:Wins").toLowerCase().startsWith("win")
              && expectWord(5, "Move/X").toLowerCase().equals("match"))
          {
            break;
          }
          throw new BoardException("cfg_line not recognized", this);
        } else
        {
          // For games after the first, a green name equal to the first game's red name means the
          // sides are exchanged, applied by updateSides when the game ends.
          game.setNameRed(matcher.group(1));
          game.setNameGreen(matcher.group(2));
          if (match.actGame > 0)
          {
            // switch parse mode, because swap sides
            if (game.getNameGreen().equals(match.getGame(0).getNameRed()))
            {
              swapPending = true;
            }
          }
        }
      } while (readTokenLine());
      do
      {
        String player;
        if (tokens.size() == 0)
        {
          continue;
        }
        Token tk = (Token) tokens.elementAt(0);
        if (tk.type == '<')
        {
          parseComment();
          continue;
        }
        if ((player = expectWord(0, "Move/X").toLowerCase()).equals("x:") || player.equals("o:"))
        {
          moveIdx = 0;
          int iPlayer = player.equals("x:") ? (+1) : (-1);
          // Moves always go to game actGame, which a previous "wins" line may have advanced.
          game = match.getGame(match.actGame);
          move = new Move();

          move.player = iPlayer;
          game.moves.addElement(move);
          /* check move: end of match */
          if ((tk = (Token) tokens.elementAt(1)).type == java.io.StreamTokenizer.TT_WORD
              && expectWord(1, "Move/X").toLowerCase().equals("wins"))
          {
            // If the winner's own double (7/1) is the move before the win, a reject (7/3) by the
            // opponent is inserted just before the win move.
            Move lastMove = (Move) game.moves.elementAt(game.moves.size() - 2);
            if (lastMove.green == 7 && lastMove.red == 1)
            {
              if (lastMove.player != move.player)
              {
                throw new BoardException("add Reject: lastMove.player != mvp.player");

              }
              Move mvwr = new Move();

              mvwr.player = Board.negate(lastMove.player);
              mvwr.green = 7;
              mvwr.red = 3;
              game.moves.insertElementAt(mvwr, game.moves.size() - 1);
            }

            move.green = 7;
            move.red = 4;
            // The game is closed with end code 7/4, its pending swap applied and a new empty Game
            // added, which detectFormat removes if no header follows.
            updateSides();
            match.actGame++;
            game = new Game();
            match.addGame(game);
            break;
          } else if (tk.type == java.io.StreamTokenizer.TT_WORD)
          {
            String operation = expectWord(1, "Move/X").toLowerCase();

            move.green = 7;
            if (operation.equals("doubles"))
            {
              move.red = 1;
            } else if (operation.equals("accepts"))
            {
              move.red = 2;
            } else if (operation.equals("rejects"))
            {
              move.red = 3;
            }
            else if (operation.equals("wants"))
            {
              move.red = 6;
              // A resign has no dice, so slot 0 is filled with -1.
              move.to[0] = move.from[0] = -1;
            } else
            {
              throw new BoardException("[XO]: T_WORD not recognized", this);
            }
            game.actMove++;
          } else
          { /* do, illegal, or ... */
            // Expects "( d1 d2 )" at tokens 1 to 4; for "can't" (7/5) or "wants" (7/6) the dice
            // are kept in from[0]/to[0].
            Token t3 = (Token) tokens.elementAt(1);
            Token t4 = (Token) tokens.elementAt(4);
            if (t3.type != '(' || t4.type != ')')
            {
              throw new BoardException("Move: Brace not found", this);
            }
            Token t5;
            if (((t5 = (Token) tokens.elementAt(5)).type == java.io.StreamTokenizer.TT_WORD)
                && (t5.text.toLowerCase().equals("can't") || t5.text.toLowerCase().equals("wants")))
            {
              move.green = 7;
              if (t5.text.toLowerCase().equals("wants"))
              {
                move.red = 6;
              } else
              {
                move.red = 5;
              }
              move.from[0] = expectNumber(2, "move/green");
              move.to[0] = expectNumber(3, "move/red");
              game.actMove++;
            } else
            {
              move.green = expectNumber(2, "move/green");
              move.red = expectNumber(3, "move/red");
              // Elements step by three tokens: for "24/18 13/11" (where '/' is a separate token
              // outside HTML mode) from is read at 5 and to at 7, and the next from at 8. X (+1)
              // points are converted with Board.__konvert.
              int ii = 5; // start point of moveing e.g from[3/move 1/4/--> 6]
              int fp, tp;
              do
              {
                fp = parsePoint(ii, "elem/from");
                tp = parsePoint(ii + 2, "elem/to2");
                if (move.player == 1)
                { // player red moves upwards, we need points downward
                  fp = Board.__konvert(fp);
                  tp = Board.__konvert(tp);
                }
                move.from[moveIdx] = fp;
                move.to[moveIdx++] = tp;
                ii += 3; // next "from" starts
              } while (ii < tokens.size()); // until at end of line
              game.actMove++;
            }
          }
        }
        else
        {
          break;
        }
      } while (readTokenLine());
    } while (readTokenLine());
  }

  /**
   * reads first line of a file, to determine if its macFibs or fibs-output file.
   */
  private void detectFormat() throws BoardException, IOException
  {
    // The first line is read ahead and the reader reset, so the tokenizer parses the whole file
    // from its start.
    reader.mark(1000);
    StringBuffer sb = new StringBuffer(100);
    int ch;
    while (!((ch = reader.read()) == -1 || ch == '\r' || ch == '\n'))
    {
      sb.append((char) ch);
    }
    while ((ch = reader.read()) == '\r' || ch == '\n')
    {
      // discard
    }
    String line = sb.toString();
    line = line.toLowerCase();
    reader.reset();
    // Any of these keywords in the lowercased first line selects the summary-log path.
    if ((line.contains("gammon") && line.contains("board"))
        || line.contains("pbem") || line.contains("them") || line.contains("dat")
        || line.contains("from") || line.contains("subject"))
    {
      tokenizer = new java.io.StreamTokenizer(reader);
      configureTokenizer(tokenizer);
      parseSummaryHeader();
      parseMoves();
    } else
    {
      if (line.toLowerCase().contains("<html><head>"))
      {
        htmlMode = true;
      }
      tokenizer = new java.io.StreamTokenizer(reader);
      configureTokenizer(tokenizer);
      readTokenLine();
      parseMacFibsInfo();
      parseMacFibsBody();
      game = match.getGame(match.syncCount() - 1);
      // A trailing Game without a green name is the empty one added after the last "wins" line and
      // is removed.
      if (game.getNameGreen() == null || game.getNameGreen().equals(""))
      {
        match.removeGame(game);
      }
      game = match.getGame(match.syncCount() - 1);
      move = (Move) game.moves.lastElement();
      // The last game has no end marker, so it gets flags bit 1, an end move with code 8 and any
      // pending swap.
      if (move.green != 7 || move.red != 4)
      {
        game.flags |= 1;
        addEndMove();
        // for the case the last game needs a swap !!!
        updateSides();
      }
      match.dropInvalidGames();
    }
    // When no header supplied match-level names, those of the first game are used.
    if (match.nameGreen == null || match.nameGreen.length() == 0)
    {
      game = match.getGame(0);
      match.setGreenName(game.getNameGreen());
      match.setRedName(game.getNameRed());
    }
  }

  /**
   * True only when detectFormat completed without an exception during construction.
   */
  @Override
  public final boolean isFinished()
  {
    return ready;
  }
}
