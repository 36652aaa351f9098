package zennenix.dueller;

import zennenix.gboard.BoardView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*************************************************
 * This is a command to have the computer decide whether to double.
 * 
 */
public final class CubeDecide extends Command {
    /** logger */
    private static Logger LOG7 = LoggerFactory.getLogger("CubeDecide");

    /****************
     * set up the command
     * 
     * @param session who we work for
     */
    protected CubeDecide(DuellerServer session) {
        super("cubedecide", session);
    }

    /****************
     * reply 1 if the computer doubles, else 0
     * 
     */
    @Override
    public final void handle(final String arg) {
        LOG7.info(name + ":" + arg);

        DuellerServer ds = session;
        DuellerState g = ds.game;

        int ans = 0;
        // No double is possible in the crawford game, so the reply is 0 without asking.
        if (!g.crawford) {
            ans = g.moveProvider.wantsDouble();
            if (ans == 1) {
                g.board.doubleVal(1);
                BoardView.getInstance().refresh();
            }
        }
        sendIntLine(ans);
    }

}
