/*
 * Presents one set of read accessors over two kinds of position source, a Position or an
 * AsciiBoard. Each constructor fills only one of the two fields. Every getter checks the position
 * first and falls back to the ASCII source, so a view built from a Position never touches its
 * ascii field. The field names differ between the sources: for example, the side to move comes
 * from whosOn or from playerOn.
 */
package zennenix.html;

import zennenix.AsciiBoard;
import zennenix.Board;
import zennenix.Position;

/**
 * Position view. May be also built from an ASCII position.
 */
public final class PositionView {
    public Position position;
    public AsciiBoard ascii;

    public PositionView(Position position) {
        this.position = position;
    }

    public PositionView(AsciiBoard ascii) {
        this.ascii = ascii;
    }

    public Board getBoard() {
       if (position != null) {
           return position.board;
       }
       // If both position and ascii are null, this and every other fallback throws a
       // NullPointerException.
       return ascii.board;
    }

    public int getCube() {
        if (position != null) {
            return position.getCube();
        }
        // The ASCII source keeps the cube value on its board rather than in a field of its own.
        return ascii.board.getCube();
    }

    public int getDiceGreen() {
        if (position != null) {
            return position.diceGreen;
        }
        return ascii.diceGreen;
    }

    public int getDiceRed() {
        if (position != null) {
            return position.diceRed;
        }
        return ascii.diceRed;
    }

    public int getWhosOn() {
        if (position != null) {
           return position.whosOn;
        }
        return ascii.playerOn;
    }

    public String getNameGreen() {
        if (position != null) {
            return position.getNameGreen();
        }
        return ascii.nameGreen;
    }

    public String getNameRed() {
        if (position != null) {
            return position.getNameRed();
        }
        return ascii.nameRed;
    }

    public int getMatchLength() {
        if (position != null) {
            return position.getMatchLength();
        }
        return ascii.matchLength;
    }

    public int getScoreGreen() {
        if (position != null) {
            return position.getScoreGreen();
        }
        return ascii.scoreGreen;
    }

    public int getScoreRed() {
        if (position != null) {
            return position.getScoreRed();
        }
        return ascii.scoreRed;
    }

    public boolean isCrawford() {
        if (position != null) {
            return position.crawford;
        }
        return ascii.crawford;
    }
}
