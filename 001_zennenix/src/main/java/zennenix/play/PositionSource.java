package zennenix.play;

import zennenix.Board;
import zennenix.Game;
import zennenix.Move;
import zennenix.PositionProvider;

/**
 * Diese Klasse sorgt dafuer, dass die Aenderungen in der aktuellen Postion beruecksichtigt werden
 */
public final class PositionSource implements PositionProvider {
    /**
     * der Eigentlich Data countainer
     */
    private BoardController controller;
    /**
     * Gibt an, ob bewusst nur die akt. Board Pos (evtl. geaendert)
     * rausgegeben werden soll
     */
    private boolean forceBoard;

    /**
     * Standard Konstruktor
     *
     * @param controller   ist der eigentliche Data Container
     * @param a_forceBoard ob Board erzingt werden soll
     */
    public PositionSource(BoardController controller, boolean a_forceBoard) {
        this.controller = controller;
        this.forceBoard = a_forceBoard;
    }

    /**
     * @see zennenix.PositionProvider#getActMove
     */
    public final Move getActMove() {
        return controller.getActMove();
    }

    /**
     * @return <code>true</code> wenn posBoard und Board verschieden sind oder nur akt. Board
     * ausgeben werden soll
     */
    private boolean boardDiffers() {
        // forceBoard makes this true even when the two boards are equal.
        return !controller.getBoard().equals
                (controller.getPosBoard()) || forceBoard;
    }

    /**
     * @see zennenix.PositionProvider#getPlayerOnTurn
     */
    public final int getPlayerOnTurn() {
        // For an edited board the controller's player value is passed through Board.b.
        if (boardDiffers()) {
            return Board.negate(controller.getPlayerOnTurn());
        } else {
            return controller.getPlayerOnTurn();
        }
    }

    /**
     * @see zennenix.PositionProvider#getPosBoard
     */
    public final Board getPosBoard() {
        if (boardDiffers()) {
            return controller.getBoard();
        } else {
            return controller.getPosBoard();
        }
    }

    /**
     * @see zennenix.PositionProvider#getFirstDice
     */
    public final int getFirstDice() {
        // -1 signals no dice whenever the edited board is used, because the rolled dice belong to
        // the original position.
        if (boardDiffers()) {
            return -1;
        } else {
            return controller.getFirstDice();
        }
    }

    /**
     * @see zennenix.PositionProvider#getSecondDice
     */
    public final int getSecondDice() {
        if (boardDiffers()) {
            return -1;
        } else {
            return controller.getSecondDice();
        }
    }

    /**
     * @see zennenix.PositionProvider#getCurrentGame
     */
    public final Game getCurrentGame() {
        return controller.getCurrentGame();
    }

    /**
     * @see zennenix.PositionProvider#getMatchLength
     */
    public final int getMatchLength() {
        // Match data comes from the current game, not from the possibly edited board.
        return controller.getCurrentGame().matchlen;
    }

    /**
     * @see zennenix.PositionProvider#getScoreRed
     */
    public final int getScoreRed() {
        return controller.getCurrentGame().scoreRed;
    }

    /**
     * @see zennenix.PositionProvider#getScoreGreen
     */
    public final int getScoreGreen() {
        return controller.getCurrentGame().scoreGreen;
    }

    /**
     * @see zennenix.PositionProvider#getNameRed
     */
    public final String getNameRed() {
        return controller.getCurrentGame().getNameRed();
    }

    /**
     * @see zennenix.PositionProvider#getNameGreen
     */
    public final String getNameGreen() {
        return controller.getCurrentGame().getNameGreen();
    }

    /**
     * @see zennenix.PositionProvider#useCube
     */
    public final boolean useCube() {
        return controller.useCube();
    }

    /**
     * @see zennenix.PositionProvider#useJacoby
     */
    public final boolean useJacoby() {
        return controller.useJacoby();
    }

    /**
     * @see zennenix.PositionProvider#useBeaver
     */
    public final boolean useBeaver() {
        return controller.useBeaver();
    }

    /**
     * @see zennenix.PositionProvider#isCrawford
     */
    public final boolean isCrawford() {
        return controller.isCrawford();
    }
}
