package zennenix.play.analysis;

import zennenix.Game;
import zennenix.Match;
import zennenix.Move;
import zennenix.bot.Equity;

import java.util.List;

public interface Analyser {
    public void setMatch(Match m);

    /**
     * Prepares the analysis of the given game.
     * @param g the game to analyse
     * @return null
     */
    public Object startGame(Game g);

    /**
     * Returns null when the move needs no cube comment or when the analyser is still busy.
     */
    public Equity analyse(Move m);

    /**
     * @param prevMove the move to analyse
     * @param o if not null, o[0] will be set to an error string eg "blunder"
     * @return move list, RankedMoves and RankedMoveCopies
     */
    List chooseMove(Move prevMove, String[] o);
}
