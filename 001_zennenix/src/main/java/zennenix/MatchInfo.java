/*
 * Holds one match state (cube, owner, side to move, Crawford, dice, scores, match length, Jacoby
 * rule) and converts it to and from the 12-character Base64 match id. The state can be built from
 * a match-id string or copied from a Position, a PositionView or an XgidPosition. decodeState
 * unpacks the 9 bytes bit field by bit field and throws on an invalid cube owner or dice. encode
 * packs the same layout back. Unsupported game states and pending resignations are not rejected;
 * they are gathered as warning text.
 */
package zennenix;

import zennenix.html.PositionView;

import fbut.base64.Base64;

import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MatchInfo
{
    private static Logger log = LoggerFactory.getLogger("MatchID");
    private static ResourceBundle bundle = ResourceBundle
        .getBundle("zennenix.Res"); 
    /**
     * Player fields use 1 and -1 for the two sides; cubeOwner also uses 0 for a centered cube.
     */
    int cube, cubeOwner, whosOn;
    boolean crawford;
    /**
     * Default 1, the "playing" state of the bit layout.
     */
    private int gameState = 1;
    int whosTurn;
    private boolean doubleOffered;
    /**
     * Two-bit field from the id; any non-zero value adds a warning when decoding.
     */
    private int resignationOffered;
    int diceRed, diceGreen;
    int scoreRed, scoreGreen;
    int matchLength;
    boolean jacoby;
    /**
     * Localized warnings, each followed by "|"; equals ignores them.
     */
    private StringBuffer warnings = new StringBuffer();

    public MatchInfo()
        {
        }

    /**
     * Base64 errors and the IllegalArgumentExceptions from decodeState reach the caller.
     */
    public MatchInfo(String matchIdString)
        {
            byte m[] = Base64.decode(matchIdString.toCharArray());

            decodeState(m);
        }

    public MatchInfo(Position pos)
        {
            this.whosOn = pos.getWhosOn();
            // Sources other than a decoded id give no separate turn value, so whosTurn copies
            // whosOn.
            this.whosTurn = pos.getWhosOn();
            this.crawford = pos.isCrawford();
            this.scoreRed = pos.getScoreRed();
            this.scoreGreen = pos.getScoreGreen();
            this.matchLength = pos.getMatchLength();
            this.diceRed = pos.diceRed;
            this.diceGreen = pos.diceGreen;
            this.cube = pos.board.getCube();
            this.cubeOwner = pos.board.cubeOwner;
            this.jacoby = pos.useJacoby();
        }

    public MatchInfo(PositionView pv)
        {
            this.whosOn = pv.getWhosOn();
            this.whosTurn = pv.getWhosOn();
            this.crawford = pv.isCrawford();
            this.scoreRed = pv.getScoreRed();
            this.scoreGreen = pv.getScoreGreen();
            this.matchLength = pv.getMatchLength();
            this.diceRed = pv.getDiceRed();
            this.diceGreen = pv.getDiceGreen();
            this.cube = pv.getBoard().getCube();
            this.cubeOwner = pv.getBoard().cubeOwner;
            // The cached position wins over the ascii form for the Jacoby setting.
            if (pv.position != null)
                this.jacoby = pv.position.useJacoby();
            else
                this.jacoby = pv.ascii.useJacoby;
        }

    public MatchInfo(XgidPosition xgid)
        {
            this.whosOn = xgid.whosOn;
            this.whosTurn = xgid.whosOn;
            this.crawford = xgid.crawford;
            this.scoreRed = xgid.scoreRed;
            this.scoreGreen = xgid.scoreGreen;
            this.matchLength = xgid.matchLength;
            this.diceRed = xgid.diceRed;
            this.diceGreen = xgid.diceGreen;
            this.cube = xgid.cubeValue;
            this.cubeOwner = xgid.cubeOwner;
            this.jacoby = xgid.jacoby;
        }

/*
 * Bit layout of the 9 byte match id:
 *   0-3    log2 of the cube value
 *   4-5    cube owner: 0 -> -1, 1 -> 1, 3 -> centered (0)
 *   6      whosOn (set: 1, clear: -1)
 *   7      crawford
 *   8-10   game state (1 - playing)
 *   11     whosTurn (set: 1, clear: -1)
 *   12     double offered
 *   13-14  resignation offered
 *   15-17  diceRed
 *   18-20  diceGreen
 *   21-35  match length
 *   36-50  score green
 *   51-65  score red
 *   66     set if the jacoby rule is not used
 */
    private void decodeState(byte m[])
        {
            int exp;

            // The cube is 2 raised to the 4-bit exponent, e.g. exponent 3 gives 1 * 2 * 2 * 2 = 8.
            cube = 1;
            exp = Board.readBits(m, 0, 3);

            for (int i = 0; i < exp; i++)
                cube *= 2;

            int ownerbits = Board.readBits(m, 4, 5);

            // Owner bits 0, 1 and 3 map to -1, 1 and 0; the value 2 is invalid.
            switch (ownerbits) {
            case 0:
                cubeOwner = -1;
                break;
            case 1:
                cubeOwner = 1;
                break;
            case 3:
                cubeOwner = 0;
                break;
            default:
                throw new IllegalArgumentException("cubeowner was '10'");
            }

            if (Board.testBit(m, 6))
                whosOn = 1;
            else
                whosOn = -1;
            crawford = Board.testBit(m, 7);
            gameState = Board.readBits(m, 8, 10);
            // Game states other than 1 are kept, but they add a warning.
            if (gameState != 1)
                warnings.append(bundle
                    .getString("UnsupportedGameState"))
                    .append("|");

            if (Board.testBit(m, 11))
                whosTurn = 1;
            else
                whosTurn = -1;
            // A whosTurn that differs from whosOn is only logged and kept.
            if (whosTurn != whosOn)
                log.warn("whosTurn != whoson");

            doubleOffered = Board.testBit(m, 12);
            resignationOffered = Board.readBits(m, 13, 14);
            if (resignationOffered != 0)
                warnings.append(bundle
                    .getString("ResignationNotSupported"))
                    .append("|");

            diceRed = Board.readBits(m, 15, 17);
            diceGreen = Board.readBits(m, 18, 20);
            // Each die must lie in 0..6, and the two must be both zero or both non-zero, e.g. 3-0
            // or 7-2 throws.
            if (diceRed < 0
                || diceRed > 6
                || diceGreen < 0
                || diceGreen > 6
                || (diceRed == 0
                    && diceGreen != 0)
                || (diceGreen == 0
                    && diceRed != 0))
                throw new IllegalArgumentException("illegal dice:" + diceRed
                    + "-" + diceGreen + "!");

            matchLength = Board.readBits(m, 21, 35);
            scoreGreen = Board.readBits(m, 36, 50);
            scoreRed = Board.readBits(m, 51, 65);

            // The bit is set when Jacoby is off, so a cleared bit means the Jacoby rule is used.
            if (Board.testBit(m, 66))
                this.jacoby = false;
            else
                this.jacoby = true;
        }

    @Override
    public final String toString()
        {
            // Multi-line debug dump of every field, including the collected warnings.
            StringBuffer s = new StringBuffer(200);

            s.append("zennenix.MatchID:\n");
            s.append("cube:").append(cube).append("\n");
            s.append("cubeOwner:").append(cubeOwner).append("\n");
            s.append("whosOn:").append(whosOn).append("\n");
            s.append("crawford:").append(crawford).append("\n");
            s.append("jacoby:").append(jacoby).append("\n");
            s.append("gameState:").append(gameState).append("\n");
            s.append("whosTurn:").append(whosTurn).append("\n");
            s.append("doubleOffered:").append(doubleOffered).append("\n");
            s.append("resignationOffered:").append(resignationOffered).append(
                "\n");
            s.append("diceRed:").append(diceRed).append("\n");
            s.append("diceGreen:").append(diceGreen).append("\n");
            s.append("scoreRed:").append(scoreRed).append("\n");
            s.append("scoreGreen:").append(scoreGreen).append("\n");
            s.append("matchLength:").append(matchLength).append("\n");
            s.append("warning:").append(warnings).append("\n");
            return s.toString();
        }

    /**
     * Builds the match id; for in-range fields, decoding the result gives back an equal MatchInfo.
     */
    public final String encode()
        {
            byte m[] = new byte[9];

            // Adding 0.01 keeps a log quotient just below a whole number, e.g. 2.9999 for cube 8,
            // from truncating one step too low.
            Board.writeBits(m, (int) (0.01 + Math.log(cube) / Math.log(2)), 0,
                3);

            // Owner -1 writes nothing, because the fresh array already holds the 0 that decoding
            // maps back to -1.
            switch (cubeOwner) {
            case 1:
                Board.writeBits(m, 1, 4, 5); /* player 1 */
                break;
            case 0:
                Board.writeBits(m, 3, 4, 5); /* centered */
                break;
            }
            if (whosOn == 1)
                Board.setBit(m, 6);

            if (crawford)
                Board.setBit(m, 7);

            Board.writeBits(m, gameState, 8, 10);

            if (whosTurn == 1)
                Board.setBit(m, 11);

            if (doubleOffered)
                Board.setBit(m, 12);

            Board.writeBits(m, resignationOffered, 13, 14);
            // Negative dice are written as 0.
            Board.writeBits(m, diceRed < 0 ? 0 : diceRed, 15, 17);
            Board.writeBits(m, diceGreen < 0 ? 0 : diceGreen, 18, 20);
            Board.writeBits(m, matchLength, 21, 35);
            Board.writeBits(m, scoreGreen, 36, 50);
            Board.writeBits(m, scoreRed, 51, 65);
            if (!jacoby)
                Board.setBit(m, 66);

            // 9 bytes are exactly 12 Base64 characters, so the id has a fixed length of 12.
            char s[] = Base64.encode(m);

            return new String(s, 0, 12);
        }

    @Override
    public final boolean equals(Object o)
        {
            // Every field is compared except the warnings.
            if (!(o instanceof MatchInfo))
                return false;

            MatchInfo m = (MatchInfo) o;

            if (cube != m.cube)
                return false;
            if (cubeOwner != m.cubeOwner)
                return false;
            if (whosOn != m.whosOn)
                return false;
            if (crawford != m.crawford)
                return false;
            if (gameState != m.gameState)
                return false;
            if (whosTurn != m.whosTurn)
                return false;
            if (doubleOffered != m.doubleOffered)
                return false;
            if (resignationOffered != m.resignationOffered)
                return false;
            if (diceRed != m.diceRed)
                return false;
            if (diceGreen != m.diceGreen)
                return false;
            if (scoreRed != m.scoreRed)
                return false;
            if (scoreGreen != m.scoreGreen)
                return false;
            if (matchLength != m.matchLength)
                return false;
            if (jacoby != m.jacoby)
                return false;
            return true;
        }
}
