package zennenix.dueller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**************************************************
 * This is a command that logs the roll request and replies 0.
 * 
 */
public final class DoRollDice extends Command {
    /** logging */
    private static Logger LOG9 = LoggerFactory.getLogger("DoRollDice");

    /****************
     * set up the command
     * 
     * @param session who we work for
     */
    protected DoRollDice(DuellerServer session) {
        super("dorolldice", session);
    }

    /****************
     * log the line and reply 0
     * 
     */
    @Override
    public final void handle(final String arg) {
        // No dice are rolled here; the request is only logged and acknowledged with 0.
        LOG9.info(name + ":" + arg);

        sendIntLine(0);
    }

}
