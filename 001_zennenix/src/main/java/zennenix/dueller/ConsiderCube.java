package zennenix.dueller;

import zennenix.Board;
import zennenix.gboard.BoardView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*************************************************
 * This is a command to have the computer decide whether to take a double
 * offered by the opponent.
 * 
 */
public final class ConsiderCube extends Command {
    /** logger */
    private static Logger LOG6 = LoggerFactory.getLogger("ConsiderCube");

    /****************
     * set up the command
     * 
     * @param session who we work for
     */
    protected ConsiderCube(DuellerServer session) {
        super("considercube", session);
    }

    /****************
     * offer the double, let the computer decide and reply with its answer
     * 
     */
    @Override
    public final void handle(final String arg) {
        LOG6.info(name + ":" + arg);
        DuellerServer ds = session;
        DuellerState g = ds.game;

        final Board b = g.board;
        // The double is offered by side -1 before asking whether to take.
        b.doubleVal(-1);
        final int ans = g.moveProvider.wantsAccept();
        // 0 means a drop: the double is taken back and side -1 is awarded the points.
        if (ans == 0) {
            b.rejectDoubleVal();
            g.awardPoints(-1, 1);
        }
        BoardView.getInstance().refresh();

        // The reply is the take decision itself.
        sendIntLine(ans);
    }

}
