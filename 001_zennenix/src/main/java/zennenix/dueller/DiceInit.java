package zennenix.dueller;

import zennenix.DiceRoller;

import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**************************************************
 * This is a command that reads the dice parameters and makes sure a dice
 * roller exists.
 * 
 */
public final class DiceInit extends Command {
    /** logging */
    private static Logger LOG8 = LoggerFactory.getLogger("DiceInit");

    /****************
     * set up the command
     * 
     * @param session who we work for
     */
    protected DiceInit(DuellerServer session) {
        super("diceinit", session);
    }

    /****************
     * get the whitespace-separated tokens from the line
     * 
     */
    @Override
    public final void handle(final String arg) {
        LOG8.info(name + ":" + arg);
        String parameters = "";
        int playerNum = 0;

        final StringTokenizer st = new StringTokenizer(arg);
        String t;
        while (st.hasMoreTokens()) {
            t = st.nextToken();
            // The value after the last '=' is kept, an empty string if there is none.
            if (t.startsWith("parameters")) {
                int i;
                if ((i = t.lastIndexOf("=")) < 0) {
                    LOG.error(t + " has no '='");
                    parameters = "";
                } else {
                    parameters = t.substring(i + 1);
                }

            } else if (t.startsWith("playernum")) {
                // A malformed player number becomes -1.
                playerNum = parseIntParam(t);
            } else {
                LOG8.error("unknown token in DiceInit:" + t);
            }
        }
        DuellerServer ds = session;
        DuellerState g = ds.game;
        // the parsed parameters and player number are not used further
        if (g.winFactorSource == null) {
            g.winFactorSource = new DiceRoller();
        }

        sendIntLine(0);
    }

}
