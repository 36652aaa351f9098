/*
 * Reads a FIBS match log file into Match objects appended to the caller's vector; all the work
 * happens in the constructor. A lexer turns the stream into Token2 records, and currentToken holds
 * the one-record lookahead shared by parseMatch, parseGames and parseMoves, with null meaning end
 * of input. Each match is a MATCH record followed by GAME records, each followed by its move
 * records up to a win or the end of input. A BoardException flags the match's index in errorGames,
 * and parsing resumes by skipping to the next MATCH record.
 */
package zennenix;

import fbut.io.WrappedInputStream;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Parser for FIBS match logs. <br>
 * The parsing from the stream is done in this class.
 * 
 * @see Match
 * 
 */

public final class FibsLogParser extends MatchFileParser implements MatchSink {

  private static Logger log = LoggerFactory.getLogger("FibsLogParser");

  private InputStream input;


  /**
   * Lookahead record shared by the parse methods; the constructor fetches a fresh one only when it
   * is null, so a MATCH record left over from the previous match is reused.
   */
  private Token2 currentToken;


  private LogScanner lexer;

  /**
   * Caller-owned bit set: bit i is set when parsing the match at index i of matches failed with a
   * BoardException.
   */
  private BitSet errorGames;

  /**
   * Name put in place of a red player called "you"; it defaults to "You" when the caller gives
   * null or an empty string.
   */
  private String youName;

  /**
   * Caller's vector; addMatch appends every Match it starts, so its last element is the match
   * being parsed.
   */
  private Vector matches;

  /**
   * Kind codes stored in Move.red for moves that carry no checker pairs; MOVE_MOVE marks a dance.
   */
  private static final int MOVE_DOUBLING = 1;
  private static final int MOVE_ACCEPT = 2;
  private static final int MOVE_REJECT = 3;
  private static final int MOVE_WIN = 4;
  private static final int MOVE_MOVE = 5;

  /**
   * Starts a new Match in the inherited match field and appends it to vector, with its game
   * counter at 0 and the file name recorded.
   */
  private void addMatch(String fspec,Vector vector) {
    match = new Match();
    vector.addElement(match);
    match.actGame = 0;
    match.fspec  = fspec;    
  }


 
  public FibsLogParser(String fspec, Vector matches,
      BitSet errorGames, String youName, boolean fibsPlainMode) {
    boolean datamore = false;
    this.matches = matches;
    
    // The first Match is created before the file is opened, so even an unreadable or empty file
    // leaves one entry in matches.
    addMatch(fspec, matches);

    this.youName = youName;
    this.errorGames = errorGames;
    if (this.youName == null || youName.equals(""))
     this.youName = "You";
    
    
    try {
      
      input = new BufferedInputStream(new FileInputStream(fspec)
          );
        input = new WrappedInputStream(input);
      
      if (fibsPlainMode)
        lexer =  new PlainLexer(input);
        else {
        	// Registering as MatchSink lets this lexer hand match lengths back through
        	// setMatchLength while records are read.
        	lexer = new ParsingLexer(input);
        	((ParsingLexer)lexer).matchSink = this;
      }
      // ready stays false until the whole loop has run, so a parse aborted by an exception caught
      // below leaves it false.
      ready = false;
      
      do {
        
        try {
        	if (currentToken == null)
        		currentToken = lexer.nextRecord();
        	logToken(currentToken);
         parseMatch();
         parseGames();
         
         datamore = currentToken != null;
         if (!datamore) {
          break;
      }
         // Records remain, so another match follows and gets its own Match before the next pass.
         addMatch(fspec, matches);         
        } catch (BoardException y) {
          // After an error the lookahead is the record that failed; the next pass's parseMatch
          // skips forward from it to the next MATCH record.
          datamore = currentToken != null;
          if (!datamore && matches.size() > 1) {
            // End of input without a further match token: the Match added for it stays unused.
            matches.removeElementAt(matches.size() - 1);
            break;
          }
          log.error("Parse Error" + y + "; try to continue");
          // The failed match keeps whatever games were parsed before the error; only its index is
          // flagged.
          errorGames.set(matches.size() - 1);
          if (datamore)
            addMatch(fspec, matches);
        }
      } while (datamore);

      
      ready = true;
     
      
      input.close();
    } catch (IOException e) {
      log.error("File " + fspec, e);
    } catch (Exception e) {
      log.error("Non IO Exception ",e);
      
    }
    
  }


  /**
   * Skips to the next MATCH record, copies player names and match length from Token2's static
   * fields into the current match, then advances one record and lets the lexer's names override
   * them when the sanitized forms differ.
   */
  private void parseMatch() throws BoardException, IOException {
  	
  	/* skip everything up to the match token (9) */
  	while (currentToken!= null && currentToken.type != 9) {
  		currentToken = lexer.nextRecord();
  	}
  		
    // Reached on end of input, where currentToken is null; a BoardException is thrown then as well.
    if (currentToken == null || currentToken.type != 9)
      throw new BoardException("parse: Yytoken.MATCH expected; got "
          + (currentToken == null ? "end of input" : String.valueOf(currentToken.type)));
    
   match.setGreenName(Token2.greenName);   
   match.setRedName(Token2.redName);
    replaceYouName();
    
    
    match.matchlen = Token2.matchLength;
    
    currentToken = lexer.nextRecord();

    logToken(currentToken);
    
    /* compare name and lexer name */
    if (!Match.sanitizeName(lexer.getGreenName()).equals(match.nameGreen)) {
      match.setGreenName(lexer.getGreenName());
    }
    // Red is overridden only when the lexer has a display name and the match already has a red
    // name.
    if (match.nameRed != null && lexer.getDisplayName() != null
    		&& !Match.sanitizeName(lexer.getDisplayName()).equals(match.nameRed)) {
        match.setRedName(lexer.getDisplayName());
     }
  }

  private static int normalizePoint(int i) {
    if (i == 25)
      i = 25; /* bar */
    else if (i == 0)
      i = 0; /* outside */
    return i;
  }

  /**
   * Pairs run from, to in ytok.pairs up to the -99 terminator. A pair is mirrored when it climbs
   * (from < to), enters from point 25 to below 18, or ends at 0 from above 6: (3, 8), (25, 5) and
   * (9, 0) are mirrored, while (25, 20) and (8, 3) are kept.
   */
  private void normalizeMovePoints(Token2 ytok) {
    /* the list of point pairs ends with -99 */
    for (int i = 0; ytok.pairs[i] != -99; i += 2) {
      int from = normalizePoint(ytok.pairs[i]);
      int to = normalizePoint(ytok.pairs[i + 1]);

      if (from < to || (from == 25 && to < 18)
          || (to == 0 && from > 6)) {
        // move runs the other way round: mirror both points
        ytok.pairs[i] = Board.__konvert(ytok.pairs[i]);
        ytok.pairs[i + 1] = Board.__konvert(ytok.pairs[i + 1]);
      }
    }
  }


  /**
   * Fills the current game from move-level records until end of input or a win; the record after
   * the win is still read into currentToken. Each record first gets a new Move appended, and
   * comment, length and invalid-move records remove it again. Any other type, including GAME or
   * MATCH, throws a BoardException.
   */
  private void parseMoves() throws BoardException, IOException {
    boolean moredata = true;
    int i;
    while (currentToken != null && moredata) {
      move = new Move();
      game.moves.addElement(move);
      move.player = currentToken.playerTurn ? 1 : -1;
      // 7 is the default green value; only a move with pairs overwrites it with hitCount.
      move.green = 7;
      switch (currentToken.type) {
      case 1: // comment
        // The text is appended to the comment at the current move index, with trailing CR and LF
        // stripped.
        String comm = game.getCommentAt(game.actMove);
        game.moves.removeElementAt(game.moves.size() - 1);
        comm = comm + currentToken.text.toString();
        game.setCommentAt(BoardListenerImpl.stripTrailingChars(comm,"\r\n"),
            game.actMove);
        break;
      case 11: // invalid move
        log.info("move:" + game.moves.elementAt(game.moves.size()-1) +" as invalid removed!");
        // Removes this record's placeholder and the move before it, then steps actMove back so the
        // next move reuses that index.
        game.moves.removeElementAt(game.moves.size() - 1);
        game.moves.removeElementAt(game.moves.size() - 1);
        game.actMove--;
        break;
      case 5: // win
        move.red = MOVE_WIN;
        // the win move keeps the points per cube value (each double doubles the cube)
        int cube = 1;
        // Example: two doubles in this game give cube 4, so a fromPoint of 8 is stored as 2.
        for (i = 0; i < game.moves.size(); i++) {
          if (((Move) game.moves.elementAt(i)).isDouble()) cube *= 2;
        }
        move.from[0] = currentToken.fromPoint / cube;
        // A win ends this game's move list.
        moredata = false;
        break;
      case 10: // match length
        log.info("parser: got MATCH_LEN");
        match.matchlen = currentToken.fromPoint;
        // Games parsed earlier in this match get the new length too.
        for (i=0;i<match.syncCount(); i++) {
          Game g = match.getGame(i);
          g.matchlen = match.matchlen;
        }
        game.moves.removeElementAt(game.moves.size() - 1);
        break;
     case 6: // move
        if (currentToken.pairs == null) {
          /* dance */
          move.red = MOVE_MOVE;
          // A dance has no pairs: hitCount and toPoint go into from[0] and to[0] instead of green
          // and red.
          move.from[0] = currentToken.hitCount;
          move.to[0] = currentToken.toPoint;
        } else {
          int m = 0;
          move.green = currentToken.hitCount;
          move.red = currentToken.toPoint;
          // Pairs are mirrored in place first, so from and to receive the converted points.
          normalizeMovePoints(currentToken);
          for (i = 0; currentToken.pairs[i] != -99; i += 2) {
            move.from[m] = currentToken.pairs[i];
            move.to[m++] = currentToken.pairs[i + 1];
          }
          
        }
        break;      
      case 2: // double
        move.red = MOVE_DOUBLING;
        break;
      case 3: // accept
        move.red = MOVE_ACCEPT;
        break;
      case 4: // reject
        move.red = MOVE_REJECT;
        break;
      default:
        throw new BoardException("parse: move unexpected token; got "
            + currentToken.type);
      }

      /* comments, match length and invalid moves do not count as moves */
      if (currentToken.type != 1 &&
      		currentToken.type != 10  && currentToken.type != 11 ) {
          game.actMove++;
      }
      currentToken = lexer.nextRecord();
      logToken(currentToken);
    }
  }

  /**
   * Requires the lookahead to be a GAME record. Each GAME opens a Game with red's score from
   * toPoint, green's from hitCount and the match's names, and parseMoves then fills it. The loop
   * stops at the first record after a game that is not GAME.
   */
  private void parseGames() throws BoardException, IOException {
  	if (currentToken.type != 8)
  		throw new BoardException("parse: Yytoken.GAME expected; got "
  				+ currentToken.type);
  	
  	
  	do {    
  		game = new Game();
  		game.matchlen = match.matchlen;
  		match.addGame(game);
  		      
      if (currentToken.type != 8)
        throw new BoardException("parse: Yytoken.GAME expected; got "
            + currentToken.type);
  		
  		
  		game.scoreRed = currentToken.toPoint;
  		game.scoreGreen = currentToken.hitCount;
  		
  		game.setNameGreen(match.nameGreen);
  		game.setNameRed(match.nameRed);
  		currentToken = lexer.nextRecord();
  		logToken(currentToken);
  		parseMoves();
  		// A display name seen by the lexer renames red for the match and this game; otherwise a
  		// red "you" is replaced by youName.
  		if (lexer.getDisplayName() != null) {
  			match.setRedName(lexer.getDisplayName());
  			game.setNameRed(match.nameRed);
  		} else
  			replaceYouName();
  		match.actGame ++;  		
  	} while (currentToken != null && currentToken.type == 8);
  	
  	/*  try to assume the matchlength from content */
  	if (match.matchlen <= 0 && match.syncCount() == 1) {
  		log.warn("set matchlength to 1");
  		match.getGame(0).matchlen = 1;
  		match.matchlen = 1;
  	}
   
  }

  /** set the matchlength in the last match and its games, if it has none yet */
  @Override
  public final void setMatchLength(int matchlen) {
    Match mlast = (Match)matches.elementAt(matches.size() - 1);
    // A length already set is never overwritten; values of 0 or less count as unknown.
    if (mlast.matchlen <= 0) {
      mlast.matchlen = matchlen;
      for  (int i=0;i<mlast.syncCount(); i++) {
        Game g = mlast.getGame(i);
        g.matchlen = matchlen;
      }
    }    
  }

  
  /** replace "You" in FIBS logs, if the user set a name */
  private void replaceYouName() {
   
    // Compared case-insensitively, so "YOU" and "You" are both replaced.
    if (match.nameRed.toLowerCase().equals("you"))
      match.setRedName(youName);
  }

  /**
   * Writes one info line per record for tracing; the MATCH, GAME, WIN and PLAYER lines read names
   * and match length from Token2's static fields rather than from the record.
   */
  private static void logToken(Token2 ytok) {
    if (ytok == null) {
      log.info(" ytok == null");
      return;
    }
    switch (ytok.type) {
    case 2:
      log.info("DOUBLE:");
      break;
    case 1:
      log.info("comment:" + ytok.fromPoint + ":" + ytok.text.toString());
      break;
    case 10:
      log.info("MATCH_LEN:" + ytok.fromPoint);
      break;
    case 6:
      StringBuffer b = new StringBuffer(100);
      b.append("MOVE:");
      b.append(ytok.playerTurn ? "RED:  " : "GREEN:");
      b.append(ytok.toPoint + "/" + ytok.hitCount +"  ");

   /* might be a dance token, therefore check the pairs    */
      if (ytok.pairs != null) {
        // Prints each pair value up to the -99 terminator.
        for (int i = 0; ytok.pairs[i] != -99; i++) {
          b.append(" " + ytok.pairs[i]);
        }
      } else
        b.append("dancing");
      log.info(b.toString());
      break;
    case 9:
      log.info("MATCH:" + Token2.redName + " vs. " + Token2.greenName +
              "  /" + Token2.matchLength + " ");
      break;
    case 8:
      log.info("GAME:" + ytok.fromPoint + "  " + ytok.toPoint + "-"
          + ytok.hitCount + "  /" + Token2.matchLength + " ");
      break;
    case 5:
      log.info("WIN:" + ytok.fromPoint + "  " + ytok.toPoint + "-"
          + ytok.hitCount + "  /" + Token2.matchLength + " ");
      break;
    case 7:
      log.info("PLAYER:" + Token2.redName + "/" + Token2.greenName);
      break;
    case 3:
      log.info("ACCEPT:");
      break;
    case 4:
      log.info("REJECT:");
      break;
    case 11:
      log.info("INVALID_MOVE removed");
      break;
    default:
      log.info("unknown token:" + ytok.type);
    }
  }





}
