/*
 * Reads a cbg backgammon match file into a Match. The constructor opens the file, hands it to a
 * PendingMatchReader lexer and requires a leading PLAYER token, whose header values come from
 * static Token2 fields. parseGames then creates one Game per GAME token and calls parseMoves,
 * which turns the tokens that follow into Moves until a game token or the end of input. The
 * lookahead token and the inherited game and move fields are shared state between these methods.
 * Failures are logged, not thrown, and ready is set true only after a complete parse.
 */
package zennenix;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import fbut.util.FileLocator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: CbgFileParser: parser for cbg backgammon match files
 */

public final class CbgFileParser extends MatchFileParser{
    private static Logger logger = LoggerFactory.getLogger("CBGParser");
    private InputStream   input;
    /**
     * Current lookahead token; each parse method leaves it on the first token it has not consumed.
     */
    private Token2         token;
    private PendingMatchReader            lexer;
    /**
     * Set when a GAME token ends a move list, so removing a finished last game does not log a
     * warning.
     */
    private boolean matchEnded = false;


    //**************************************************************************
    //* CONSTRUCTOR
    //**************************************************************************
    public CbgFileParser(String fspec, Match match){
        super();
        this.match = match;
        match.actGame = 0;
        match.fspec   = fspec;

        try {
            input = new BufferedInputStream(new FileInputStream(fspec));
            lexer = new PendingMatchReader(input);
            ready = false;
            // The header must start with PLAYER; names, count and crawford flag are then read from
            // static Token2 fields rather than from this token.
            token = lexer.next();
            if (token.type != Token2.PLAYER)
                throw new BoardException("parse: Yytoken.PLAYER expected; got "+token.type);
            match.setRedName(Token2.redName);
            match.setGreenName(Token2.greenName);
            match.setCount(Token2.count);
            match.isCrawfordGame(Token2.crawford);
            token = lexer.next();
            parseGames();

            // remove the last game if it is an abandoned one
            game = match.getGame(match.syncCount()-1);
            if (game.getNameGreen()==null || game.getNameGreen().equals("")){
                match.removeGame(game);
                logger.warn("remove null name-game");
            }
            else{
                if ( (game.scoreRed>=match.matchlen) ||
                     (game.scoreGreen>=match.matchlen)  ){
                    match.removeGame(game);
                    if (!matchEnded){
                        logger.warn("remove game already over"+game.moves.size());
                    }
                }
            }
            // Reached only when no exception was thrown, so a failed parse leaves ready unset and
            // the stream unclosed.
            ready = true;
            input.close();
        }
        catch (BoardException y){
            logger.error("Parse Error"+y);
        }
        catch (IOException ex){
           logger.error("File"+fspec, ex);
        }
        catch (Exception ex){
           logger.error("Non IO Exception ", ex);
        }
    }



    //**************************************************************************
    //* PRIVATE PARSE METHODS
    //**************************************************************************

    //--------------------------------------------------------------------------
    // normalizePoint
    //--------------------------------------------------------------------------
    private static int normalizePoint(int point){
        // 25 stays as the bar and -1 becomes 0 for bearoff; every other point is returned
        // unchanged.
        if (point==25) {
            return 25;
        }
        else if (point==-1) {
            return 0;
        }
        return point;
    }

    //--------------------------------------------------------------------------
    // parseMoves
    //--------------------------------------------------------------------------
    private void parseMoves() throws BoardException{
        boolean more  = true;
        boolean hasCommentBefore = false;

        while (  (token != null) &&
                 (more) ){

            // A comment creates the Move slot without filling it, so the next token reuses that
            // slot instead of appending another.
            if (hasCommentBefore){
                hasCommentBefore = false;
            }
            else{
                move = new Move();
                game.moves.addElement(move);
            }
            // playerTurn true maps to -1 and false to 1; green defaults to 7 unless a move token
            // overwrites it.
            move.player = (token.playerTurn) ? - 1 : 1;
            move.green   = 7;
            switch (token.type){
                case 1: // comment text, attached to the current move
                    StringBuffer buf = new StringBuffer(100);
                    // Comments at the same position accumulate, joined by the platform line
                    // separator, with trailing CR and LF stripped.
                    String prefix = game.getCommentAt(game.actMove);
                    buf.append(prefix);
                    if (buf.length()>0) buf.append(FileLocator.lineSeparator());
                    buf.append(token.text.toString() );
                    String cText = BoardListenerImpl.stripTrailingChars(buf.toString(), "\r\n");

                    game.setCommentAt(cText, game.actMove);
                    hasCommentBefore = true;
                    break;
                case 2:
                    move.red = 1;
                    break;
                case 3:
                    move.red = 2;
                    break;
                case 4:
                    move.red = 3;
                    break;
                // Stores the game token in the lexer's pendingMatch and marks the lexer done
                // before the next() call at the loop's end, then falls through so the move gets
                // red 4 and the loop stops.
                case Token2.GAME:
                    //restore lastToken to pendingMatch for next match
                    lexer.pendingMatch = token;
                    matchEnded = true;
                    lexer.acceptToken(token);
                    lexer.done = true;
                    move.player = (token.playerTurn) ? - 1 : 1;
                    // falls through: a new game ends the move list
                case 5:
                    move.red = 4;
                    more = false;
                    break;
                case 6:
                    // Without pairs, hitCount and toPoint fill only the first from/to slot; with
                    // pairs, green holds the hit count and red the toPoint value.
                    if (token.pairs == null){
                        move.red = 5;
                        move.from[0] = token.hitCount;
                        move.to[0]   = token.toPoint;
                    }
                    else {
                        int actFT = 0;
                        move.green = token.hitCount; // # hits

                        // translate all moves into from-to notation
                        //   with bearoff on location 0 and bar on location 25
                        move.red = token.toPoint;
                        // pairs holds from/to values two at a time, read until a -99 entry.
                        for (int i=0; token.pairs[i]!=-99; i+=2){
                            final int from = token.pairs[i];
                            final int to   = token.pairs[i+1];

                            move.from[actFT] = normalizePoint(from);
                            move.to[actFT++] = normalizePoint(to);
                        }
                    }
                    break;
                default:
                    throw new BoardException("parse: move unexpected token; got "+
                                             token.type);
            }
            // Comments do not advance actMove, so a comment stays at the index of the move that
            // follows it.
            if (token.type != 1){
                game.actMove++;
            }

            token = lexer.next();
        }

    }

    //--------------------------------------------------------------------------
    // parseGames
    //--------------------------------------------------------------------------
    private void parseGames () throws BoardException {
        // The first token after the header must be GAME; match length is read once from the static
        // Token2.matchLength and copied into each game.
        if (token.type!=Token2.GAME){
            throw new BoardException("parse: Yytoken.GAME expected; got "+token.type);
        }

        match.matchlen = Token2.matchLength;
        do{
            game = new Game();
            game.matchlen = match.matchlen;
            match.addGame(game);
            if (token.type!=Token2.GAME){
                throw new BoardException("parse: Yytoken.GAME expected; got "+token.type);
            }
            // The GAME token carries the starting scores: toPoint for red and hitCount for green.
            game.scoreRed   = token.toPoint;        // score Red
            game.scoreGreen = token.hitCount;       // score Green
            game.setNameGreen(match.nameGreen);
            game.setNameRed(match.nameRed);
            token = lexer.next();
            parseMoves();
            match.actGame++;
        } while ( (token != null) && (token.type==Token2.GAME) );
    }

} /*CbgFileParser*/
