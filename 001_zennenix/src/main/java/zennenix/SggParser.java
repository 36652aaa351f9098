/*
 * Reads a text match file line by line and fills a Match with its games and moves. The constructor
 * runs the whole parse: parseHeader takes the player, date and keyword lines up to the first
 * "game" line, then parseMoves walks each game and turns dice, move, cube, resign and win lines
 * into Move entries, keeping other text as comments. Both phases share the current line, its
 * lowercased copy, the end-of-file flag and the player from the last dice line. isFinished is true
 * only after parsing and the empty-game checks succeed.
 */
package zennenix;

import fbut.util.FileLocator;
import fbut.text.NumberFormatter;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.LineNumberInputStream;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SggParser extends MatchFileParser
{

    public SggParser (String pFspec, Match pMatch)
    {
        match = pMatch;
        match.actGame = 0;
        match.fspec = pFspec;
        try
        {
            input = new LineNumberInputStream (
                new BufferedInputStream (new FileInputStream (pFspec)));
            dataIn = new DataInputStream (input);
            // ready stays false unless every step below completes, and exceptions are logged, not
            // thrown, so callers see failure only through isFinished.
            ready = false;

            parseHeader();
            parseMoves();
            // possible cleanup:
            game = match.getGame (match.syncCount() - 1);
            // parseMoves appends a fresh Game after each win line, so a file that ends after a win
            // leaves an empty last game, which is removed here.
            if (game.moves.size() == 0)
            {
                match.removeGame(game);
            }
            if (match.syncCount () == 0)
            {
                throw new BoardException ("Empty Game?");
            }
            ready = true;
            dataIn.close();
        }
        catch (BoardException e)
        {
            log.error("Error near line "+input.getLineNumber(),e);
        }
        catch (IOException e)
        {
            // input is still null if the file could not be opened
            log.error("File "+pFspec +" Error near line "+(input != null ? input.getLineNumber() : 0),e);
        }
        catch (Exception e)
        {
            // Runtime failures land here, such as a date word shorter than three characters or a
            // from point with no matching to point.
            log.error("Error near line "+input.getLineNumber()+":Non IO Exception",e);
        }
    } // SggParser

    /**
     * Sets line and lowerLine and returns false at end of file or on a read error. eof is sticky,
     * so every later call returns false at once; at end of file line becomes null while lowerLine
     * keeps the previous text.
     */
    private boolean readLine()
    {
        if (eof)
        {
            return false;
        }
        try
        {
            line = dataIn.readLine();
        }
        catch (IOException e)
        {
            log.error("getline :",e);
            eof = true;

            return false;
        }
        if (line == null)
        {
            eof = true;

            return false;
        }
        lowerLine = line.toLowerCase();

        return true;
    }

    /**
     * Uses a line counter as state: the first line must be a player line and the second a date
     * line, or a BoardException is thrown. Later lines are checked for keywords until one starting
     * with "game " returns and stays current for parseMoves; unknown lines are skipped.
     */
    private void parseHeader() throws BoardException
    {
        int state = 0;

        while (readLine())
        {
            switch (state)
            {
                case 0: // player
                    // For "Red One vs. Green Two" the text before " vs. " becomes the red name and
                    // the text after it the green name.
                    lastMatch = playerPattern.getMatch(line);

                    if (lastMatch != null)
                    {
                        match.setRedName(lastMatch.toString(1));
                        match.setGreenName(lastMatch.toString(2));
                    }
                    else
                    {
                        throw new BoardException ("not a valid Player line("+line+") !");
                    }
                    break;

                case 1: // date
                    // Keeps the first three characters of the word after the first comma and
                    // space, then appends the rest of the line.
                    lastMatch  = datePattern.getMatch(line);

                    if (lastMatch != null)
                    {
                        match.date = lastMatch.toString(1).substring(0,3)
                                     +lastMatch.toString(2);
                    }
                    else
                    {
                        throw new BoardException ("not a valid Date line("+line+") !");
                    }
                    break;

                default:
                    if (lowerLine.startsWith("crawford"))
                    {
                        lowerLine.contains("yes"); // the Crawford setting is not used
                    }
                    else if (lowerLine.startsWith("match length"))
                    {
                        int col = lowerLine.indexOf(':');
                        if (col == -1)
                        {
                            throw new BoardException ("no ':' in Match Length line("+line+") !");
                        }
                        match.matchlen = NumberFormatter.parseInt(
                                             lowerLine.substring(col+1));
                    }
                    else if (lowerLine.startsWith("variant"))
                    {
                        // parseMoves reads this flag at every game header, so it sets mode 1 for
                        // all games of the file.
                        nackgammon = lowerLine.indexOf("nackgammon") >= 0;
                    }
                    else if (lowerLine.startsWith("game "))
                    {
                        return;
                    }

            }
            ++state;
        }
    }

    /**
     * The tab run from the dice line decides the player: one tab gives 1, two tabs give -1, any
     * other length gives 0 and is logged. The result also goes to currentPlayer, which new moves
     * and take or pass lines reuse.
     */
    private int classifyFormat(String diceLine)
    {
        switch (diceLine.length())
        {
            case 1:
                currentPlayer = 1;
                break;
            case 2:
                currentPlayer = -1;
                break;
            default:
                currentPlayer=0;
                log.error("DiceLine length not 1 or 2???:"+line);
        }
        return currentPlayer;
    }

    /**
     * Fills the pending move's from and to arrays, splitting on spaces, slashes, asterisks, commas
     * and opening parentheses. Plain tokens come in from/to pairs read through Move.parsePoint. A
     * token containing ')' is a repeat count n that copies the previous elementary move n-1 more
     * times: with one move stored, a count of 3 fills slots 1 and 2.
     */
    private void parseMoveList(String moveString) throws BoardException
    {
        StringTokenizer moveTokens = new StringTokenizer (moveString,
                " /*,(");
        String moveToken;
        int idx=0;
        // A doublet (red equal to green) allows four elementary moves, any other roll two; only
        // repeat counts are checked against this limit.
        int maxMoves=(move.red == move.green) ? 4 : 2;

        while (moveTokens.hasMoreTokens())
        {
            moveToken = moveTokens.nextToken();
            if (moveToken.indexOf (')') >= 0)
            {
                int times;

                times = NumberFormatter.parseInt(moveToken)-1;
                // A count below 2, a count with no move before it, or one that would pass the
                // limit is rejected.
                if (times <= 0)
                {
                    throw new BoardException ("move (repetition not recognized):"+moveString);
                }
                if ((idx<=0) || (idx+times>maxMoves))
                {
                    throw new BoardException ("move (to much elementary moves):"+moveString);
                }
                for (int i=0; i<times; i++)
                {
                    move.from[idx] = move.from[idx-1];
                    move.to[idx]   = move.to[idx-1];
                    idx++;
                }
            }
            else
            {
                int from = Move.parsePoint (moveToken);
                int to   = Move.parsePoint (moveTokens.nextToken());

                move.from[idx] = from;
                move.to[idx++] = to;
            }
        }
    }

    /**
     * Starts with one empty Game and loops once per game: it scans to a game header, then reads
     * lines until a win line or end of file. One pending Move is kept in move; a line that yields
     * an entry leaves ok true so the next line opens a new Move, while ignored, dice-only and
     * comment lines set ok false and the same Move is reused.
     */
    private void parseMoves() throws BoardException
    {
        boolean ok;
        String oldLine = "";
        boolean cont;

        // neue anlegen
        game = new Game();
        match.addGame (game);
        do
        {
            ok = false;
            // lowerLine is not cleared at end of file, so the null check on line below is what
            // ends this scan.
            while (lowerLine != null)
            {
                // Matched in lower case, so "Game 3. 2-1/5" works; groups 1 and 2 are red's and
                // green's score before the game.
                lastMatch = gameHeaderPattern.getMatch (lowerLine);
                if (lastMatch != null)
                {
                    game.matchlen = match.matchlen;
                    game.setGameMode (nackgammon ? 1 : 0);
                    game.setNameGreen (match.nameGreen);
                    game.setNameRed (match.nameRed);
                    game.scoreRed = NumberFormatter.parseInt(
                                        lastMatch.toString(1));   // Matchpunkte
                    game.scoreGreen = NumberFormatter.parseInt(
                                          lastMatch.toString(2));   // Matchpunkte

                    ok = true;
                    readLine();
                    break;
                }
                else
                {
                    // A line that starts like a game label but fails the full header pattern is a
                    // format error, not a skipped line.
                    if (gameLabelPattern.getMatch (lowerLine) != null)
                    {
                        throw new BoardException ("Didn't recognize the game Header!");
                    }
                }
                readLine();
                if (line == null)
                {
                    break;
                }
            }
            if (ok)

                // bis naechster Player/Result
            {
                oldLine = "";
                do
                {
                    // A new Move starts with the current player and green 7, and actMove points at
                    // it so following comment lines attach to it.
                    if (ok)
                    {
                        //  neuen Move anlegen
                        move = new Move();
                        game.moves.addElement (move);
                        move.player = currentPlayer;
                        move.green = 7;
                        game.actMove = game.moves.size()-1;
                    }
                    ok = true;
                    // comment lines do not become the line compared against
                    boolean commentLine = false;

                    if (line.equals (oldLine))
                    {
                        ok = false;
                    }
                    else
                    {
                        if (line.equals ("")) // Ignoriere Leerzeile
                        {
                            ok = false;
                        }
                        else if ( (lastMatch = winPattern.getMatch (line)) != null)
                        {
                            // A win line such as "Name wins 2 points" copies the game's starting
                            // scores to the match's final scores and adds the points to the player
                            // whose sanitized name matches. It is tested before the comment rule
                            // because it also begins with a non-digit.
                            match.finalGreen = game.scoreGreen;
                            match.finalRed = game.scoreRed;
                            int wnum = NumberFormatter.parseInt(lastMatch.toString(2));
                            String winner = Match.sanitizeName(
	                        lastMatch.toString(1));
                            if (match.nameGreen.equals (winner))
                            {
                                move.player = -1;
                                match.finalGreen += wnum;
                            }
                            else if (match.nameRed.equals (winner))
                            {
                                move.player = 1;
                                match.finalRed += wnum;
                            }
                            else
                            {
                                log.warn("winner not recognized: "+winner);
                            }
                            // Red 4 marks a win entry; elsewhere red 1 is a double, 2 accept, 3
                            // pass, 5 an O-O or dash line and 6 a resign.
                            move.red = 4;
                            // the win move keeps the points per cube value, as MatParser does
                            int cube = 1;
                            // cube doubles for each entry in this game whose isDouble() is true,
                            // so 4 points after two such entries gives cube 4 and stores 1.
                            for (int i = 0; i < game.moves.size(); i++) {
                                if (((Move) game.moves.elementAt(i)).isDouble()) cube *= 2;
                            }
                            move.from[0] = wnum / cube;
                            ++match.actGame;
                            game = new Game();
                            match.addGame (game);
                            break;
                        }
                        else if ( (lastMatch = nonDigitPrefixPattern.getMatch (line)) != null)
                        {
                            // Non-digit lines join the comment at actMove, separated by the
                            // platform line separator, with trailing CR and LF stripped.
                            ok = false;
                            StringBuffer buf = new StringBuffer(100);

                            buf.append (game.getCommentAt(game.actMove));
                            if (buf.length() > 0)
                            {
                                buf.append (FileLocator.lineSeparator());
                            }
                            buf.append (line);
                            game.setCommentAt (
                                BoardListenerImpl.stripTrailingChars (
                                    buf.toString(),
                                    "\r\n"),
                                game.actMove);
                            commentLine = true;
                        }
                        else if ( (lastMatch = resignPattern.getMatch (line)) != null)
                        {
                            // hat's Resigniere!
                            move.from[0] = move.green;
                            // The pending move's green and red are kept in from[0] and to[0]
                            // before it is recoded as a resign entry.
                            move.to[0] = move.red;
                            move.green = 7;
                            move.red = 6;
                        }
                        else if ( (lastMatch = diceMovePattern.getMatch (line)) != null)
                        {
                            // Group 2 is the tab run and group 3 the two dice digits; the trailing
                            // $ lets only an optional O-O follow the colon.
                            String diceline    = lastMatch.toString(2);

                            move.player = classifyFormat (diceline);

                            String diceString = lastMatch.toString(3);
                            int diceNum [] = new int[2];
                            diceNum[0]=Character.digit (diceString.charAt(0), 10);
                            diceNum[1]=Character.digit (diceString.charAt(1), 10);
                            if ( (diceNum[0]==-1) ||
                                    (diceNum[1]==-1))
                            {
                                throw new BoardException ("can't get dice numbers!("+diceString+")");
                            }
                            move.green = diceNum[0];
                            move.red = diceNum[1];
                            // With O-O the dice go into from[0] and to[0]; without it they stay on
                            // the pending move for the next move line.
                            if (line.indexOf ("O-O") >= 0)
                            {
                                move.green = 7;
                                move.from[0] = diceNum[0];
                                move.to[0] = diceNum[1];
                                move.red = 5;
                            }
                            else
                            {
                                ok = false;
                            }
                        }
                        else if ( (lastMatch = castlingPattern.getMatch (line)) != null)
                        {
                            // O-O and lone-dash lines without dice both become green 7, red 5 with
                            // from and to of 1.
                            String diceline    = lastMatch.toString(2);

                            move.player = classifyFormat (diceline);
                            move.green = 7;
                            move.from[0] = 1;
                            move.to[0] = 1;
                            move.red = 5;
                        }
                        else if ( (lastMatch = dashPattern.getMatch (line)) != null)
                        {
                            String diceline    = lastMatch.toString(2);

                            move.player = classifyFormat (diceline);
                            move.green  = 7;
                            move.red  = 5;
                            move.from[0] = 1;
                            move.to[0] = 1;
                        }
                        else if ( (lastMatch = moveLinePattern.getMatch (line)) != null)
                        {
                            // The dice in group 2 are not read, so parseMoveList's doublet check
                            // uses the values already on the pending move.
                            String moveString=lastMatch.toString(3);

                            // With a 0 die the entry is dropped, and since ok stays true the next
                            // line opens a new Move.
                            if ( (move.green != 0) && (move.red != 0))
                            {
                                parseMoveList (moveString);
                            }
                            else // zwei gleiche Farben hintereinander, NoP?
                            {
                                // Ignorieren
                                log.debug("double move:"+line);
                                game.moves.removeElement (move);
                            }
                        }
                        else if ( (lastMatch = emptyNumberPattern.getMatch (line)) != null)
                        {
                            ok = false;
                        }
                        else if ( (lastMatch = takePassPattern.getMatch(line)) != null)
                        {
                            if (lastMatch.toString(2).equals("Accept"))
                            {
                                move.player   = currentPlayer;
                                move.red = 2;
                            }
                            else if (lastMatch.toString(2).equals("Pass"))
                            {
                                move.player   = currentPlayer;
                                move.red = 3;
                            }
                            else
                            {
                                log.warn("Neither Take nor Pass"+line);
                            }
                        }
                        else if ( (lastMatch = doublePattern.getMatch(line)) != null)
                        {
                            // A double goes to the other player: currentPlayer -1 gives 1, while 1
                            // or 0 give -1.
                            move.player = (currentPlayer == -1) ? 1 : -1;
                            move.red = 1;
                        }
                        else
                        {
                            // ok stays true here, so the pending move stays in the list unchanged
                            // and the next line opens a new one.
                            log.error("line not recognized:"+line+
                                         "Please mail the file to the author!");
                        }
                    }
                    if (!commentLine)
                    {
                        oldLine = line;
                    }
                }
                while (readLine());
            }
            // After a win this reads the line that follows; at end of file eof is already set and
            // the loop stops.
            cont = readLine(); // naechste Partie?
        }
        while (cont);
    }

    @Override
    public final boolean isFinished()
    {
        return ready;
    }
    private LineNumberInputStream input;
    private DataInputStream dataIn;
    private String line,lowerLine;
    private boolean eof;       // EndOfFile
    private boolean nackgammon;
    private int currentPlayer;
    private REMatch lastMatch;
    private static
    RE playerPattern, gameHeaderPattern, gameLabelPattern,
            diceMovePattern, castlingPattern, nonDigitPrefixPattern,
            moveLinePattern, emptyNumberPattern,
            doublePattern, takePassPattern, winPattern,
            resignPattern, dashPattern, datePattern;
    private static Logger log = LoggerFactory.getLogger("SggParser");

    /**
     * Compiles each pattern once per class load; if one fails, it and every pattern after it here
     * stay null.
     */
    static
    {
        try
        {
            playerPattern =
                new RE ("(.+) vs\\. (.+)");

            gameHeaderPattern =
                new RE ("game [0-9]+\\. ([0-9]+)\\*?-([0-9]+)\\*?/([0-9]+)");
            gameLabelPattern =
                new RE ("game [0-9]+\\. ");
            diceMovePattern =
                new RE ("^([0-9])+(\\t\\t?)([0-9][0-9]): *(-* *?O-O)?$");
            castlingPattern =
                new RE ("^([0-9])+(\\t\\t?) *(-* *?O-O)$");
            nonDigitPrefixPattern =
                new RE ("^[^0-9]+");
            moveLinePattern =
                new RE ("^([0-9]+)[\t ]+([0-9][0-9]): *([0-9bB].+)$");
            // Achtung!!! Bar beginnnt auch mit B !!!!
            emptyNumberPattern =
                new RE ("^([0-9])+[\t ]*$");
            doublePattern =
                new RE ("^([0-9]+)[\t ]+Double to ([0-9]+)");
            takePassPattern =
                new RE ("^([0-9]+)[\t ]+(Pass|Accept)");
            winPattern =
                new RE ("^([^0-9 ]+)[\t ]+wins ([0-9]+) point");
            resignPattern =
                new RE ("^[0-9]+[\t ]+.*Resign");
            dashPattern =
                new RE ("^([0-9])+(\\t\\t?) - *$" );
            datePattern =
                new RE ("^[^,]+, ([^ ]+)(.+$)");
        }
        catch (REException e)
        {
            log.error("SggParser-static:", e);
        }
    }
}
