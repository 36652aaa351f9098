package zennenix.dueller;

import zennenix.Board;
import zennenix.gboard.BoardView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**************************************************
 * This is a command to have the computer beaver
 * 
 */
public final class BeaverCube extends Command {
    /** Logger */
    private static Logger LOG4 = LoggerFactory.getLogger("BeaverCube");

    /****************
     * set up the command
     * 
     * @param session who we work for
     */
    protected BeaverCube(DuellerServer session) {
        super("beavercube", session);
    }

    /****************
     * double the cube value again, if the cube is owned
     * 
     */
    @Override
    public final void handle(final String arg) {
        // A beaver doubles the cube again in place, leaving its owner as it is.
        LOG4.info(name + ":" + arg);

        DuellerServer ds = session;
        DuellerState g = ds.game;

        // A centred cube cannot be beavered; the exception reaches the caller and no reply is
        // sent.
        if (g.board.cubeOwner == 0) {
            final String s = "can't beaver when the cube is in the middle!";
            Board.log.error(s);
            throw new IllegalStateException(s);
        }
        g.board.cube *= 2;
        BoardView.getInstance().refresh();

        sendIntLine(0);
    }

}
