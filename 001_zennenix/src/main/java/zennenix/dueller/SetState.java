package zennenix.dueller;

import zennenix.Board;
import zennenix.gboard.BoardView;

import fbut.numeric.FastMath;

import java.util.StringTokenizer;

/****************
 * This is a command to set the game to a state sent as a ';'-separated line.
 * 
 * 
 */
public final class SetState extends Command {
    /** how many params are expected? */
    private static int PARAM_COUNT = 40;

    /** the fields of the line go here in raw String form */
    private String[] params = new String[PARAM_COUNT];

    /** match length */
    private static int IDX_SLOT_ZERO = 0;

    /** ends with "1" if the cube is available */
    private static int IDX_JACOBY = 1;

    /** ends with "0" for side 1, otherwise side -1 */
    private static int IDX_TURN_SIGN = 4;

    /** ends with "1" if crawford */
    private static int IDX_CRAWFORD = 7;

    private static int IDX_DIE_A = 8;
    private static int IDX_DIE_B = 9;

    /** cube value */
    private static int IDX_CUBE_VALUE = 10;

    /** cube owner */
    private static int IDX_CUBE_OWNER = 11;

    /** bar for opponent */
    private static int IDX_BAR_OPP = 12;

    /** points for self start here, sign dictates the side */
    private static int IDX_POINTS_START = 13;

    /** bar for self */
    private static int IDX_BAR_SELF = 37;

    private static int IDX_SCORE_SELF = 38;
    private static int IDX_SCORE_OPP = 39;

    /****************
     * set up the command
     * 
     * @param session who we work for
     */
    protected SetState(DuellerServer session) {
        super("setstate", session);
    }

    /****************
     * get the ';'-separated fields from the line and set the game state
     * 
     */
    @Override
    public final void handle(final String arg) {
        // count is only checked after the loop, so a line with more than 40 fields fails inside
        // the loop with an index exception, not here.
        int count = 0;
        StringTokenizer st = new StringTokenizer(arg, ";");
        while (st.hasMoreTokens()) {
            params[count++] = st.nextToken();
        }
        if (count != PARAM_COUNT) {
            throw new IllegalArgumentException("params had just "
                    + (count - 1) + " fields!");
        }
        DuellerServer ds = session;
        DuellerState g = ds.game;

        // The new game is started first so the fields set below are not reset by it.
        g.startNewGame();
        g.redOnRoll = false;
        g.setMatchLength(parseParam(IDX_SLOT_ZERO));
        g.cubeAvailable = params[IDX_JACOBY].endsWith("1");

        // Field 4 picks the side to move: 1 if it ends with "0", else -1; all self/opponent fields
        // below are mapped through this sign.
        final int computersTurn = params[IDX_TURN_SIGN].endsWith("0") ? 1 : -1;
        g.lastWinner = computersTurn;
        final boolean isCrawford = params[IDX_CRAWFORD].endsWith("1");
        g.redMayDouble = isCrawford;

        // The two dice are swapped when side -1 is to move, so greensDie always comes from the
        // field for side 1.
        final int greensDie;
        final int redsDie;
        if (computersTurn == 1) {
            greensDie = parseParam(IDX_DIE_A);
            redsDie = parseParam(IDX_DIE_B);
        } else {
            redsDie = parseParam(IDX_DIE_A);
            greensDie = parseParam(IDX_DIE_B);
        }
        g.setScores(parseParam(IDX_SCORE_SELF), parseParam(IDX_SCORE_OPP), isCrawford);

        Board b = g.board;
        b.clearPointsOnly();
        b.setCube(parseParam(IDX_CUBE_VALUE));
        // A cube of 1 is always centred, whatever field 11 says.
        if (b.getCube() == 1) {
            b.cubeOwner = 0;
        } else {
            final int crawfordEnc = parseParam(IDX_CUBE_OWNER);
            // The cube belongs to side 1 when the encoded owner matches the side to move (1 with
            // 1, -1 with -1), otherwise to side -1.
            if ((computersTurn == 1) && crawfordEnc == 1
                    || ((computersTurn == -1) && (crawfordEnc == -1))) {
                b.cubeOwner = 1;
            } else {
                b.cubeOwner = -1;
            }
        }

        final int opportunity = Board.negate(computersTurn);
        b.atPut(computersTurn, 25, parseParam(IDX_BAR_SELF) * computersTurn);
        int si;
        // Fields 13 to 36 hold points 1 to 24; a negative count puts the checkers on the
        // opponent's side, e.g. -3 gives opportunity * 3.
        for (int i = 1; i <= 24; ++i) {
            si = parseParam(IDX_POINTS_START + i - 1);
            b.atPut(computersTurn, i, (si < 0 ? opportunity : computersTurn)
                    * FastMath.abs(si));
        }
        b.atPut(opportunity, 25, parseParam(IDX_BAR_OPP) * opportunity);

        // checkers not on the board or the bar are borne off
        int greenPips;
        // Each side has 15 checkers, so whatever is not on the bar or a point is borne off; e.g.
        // 12 checkers in play for side 1 gives 3 borne off.
        int n = b.at(1, 25);
        int m = b.at(-1, 25);
        for (int i = 1; i <= 24; ++i) {
            if (b.at(1, i) > 0) {
                n += b.at(1, i);
            } else {
                m += b.at(1, i);
            }
        }
        b.atPut(1, 0, 15 - n);
        greenPips = 15 - FastMath.abs(m);
        b.atPut(-1, 0, -greenPips);

        g.setDice(greensDie, redsDie);

        BoardView v = BoardView.getInstance();
        v.setBoard(b);
        v.setEditMode(false);
        g.logStatus();
        // The reply 0 is sent only after the whole state was applied; a parse error throws before
        // any reply.
        sendIntLine(0);
    }

    /**
     * Throws NumberFormatException when the field is not a plain integer.
     */
    private final int parseParam(int idx) {
        return Integer.parseInt(params[idx]);
    }

}
