package zennenix.dueller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**************************************************
 * This is a command that logs the clean up request and replies 0.
 * 
 */
public final class CleanUp extends Command {
    /** logger */
    private static Logger LOG5 = LoggerFactory.getLogger("CleanUp");

    /****************
     * set up the command
     * 
     * @param session who we work for
     */
    protected CleanUp(DuellerServer session) {
        super("cleanup", session);
    }

    /****************
     * log the line and reply 0
     * 
     */
    @Override
    public final void handle(final String arg) {
        // No state is cleared here; the request is only logged and acknowledged with 0.
        LOG5.info(name + ":" + arg);
        sendIntLine(0);
    }

}
