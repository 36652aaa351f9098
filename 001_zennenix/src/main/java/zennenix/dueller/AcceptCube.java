package zennenix.dueller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**************************************************
 * This is a command that acknowledges an accepted cube with 0.
 * 
 */
public final class AcceptCube extends Command {
    /** logger */
    private static Logger LOG3 = LoggerFactory.getLogger("AcceptCube");

    /****************
     * set up the command
     * 
     * @param session who we work for
     */
    protected AcceptCube(DuellerServer session) {
        super("acceptcube", session);
    }

    /****************
     * log the line and reply 0
     * 
     */
    @Override
    public final void handle(final String arg) {
        // Nothing in the state changes here; the line is only logged and acknowledged.
        LOG3.info(name + ":" + arg);

        sendIntLine(0);
    }

}
