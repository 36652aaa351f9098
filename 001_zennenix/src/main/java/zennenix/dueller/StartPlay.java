/*
 * Handles the start-of-match command. It resets the shared DuellerState and copies
 * whitespace-separated name=value tokens into its fields. It then sends the strength code to the
 * move provider, starts a new game, logs the state and replies 0.
 */
package zennenix.dueller;

import zennenix.play.DuellerAgent;

import java.util.StringTokenizer;

import fbut.text.NumberFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**************************************************
 * This is a command to set the options for the subsequent match play.
 * 
 */
public final class StartPlay extends Command {
    /** logger */
    private static Logger LOG2 = LoggerFactory.getLogger("StartPlay");

    /****************
     * set up the command
     * 
     * @param session who we work for
     */
    protected StartPlay(DuellerServer session) {
        super("startplay", session);
    }

    /****************
     * get the whitespace-separated name=value tokens from the line
     * 
     */
    @Override
    public final void handle(final String arg) {
        LOG2.info(name + ":" + arg);
        DuellerServer ds = session;
        DuellerState g = ds.game;

        // The reset runs before any token is read, so values parsed below overwrite the reset
        // state.
        g.reset();

        final StringTokenizer st = new StringTokenizer(arg);
        String t;
        while (st.hasMoreTokens()) {
            t = st.nextToken();

            // Prefixes are tested in this order and the first match wins. Flags only test the last
            // character: "crawford=1" gives true, while "crawford=0" or "crawford=10" gives false.
            if (t.startsWith("crawford")) {
                g.redMayDouble = t.endsWith("1");
            } else if (t.startsWith("autodoubles")) {
                // accepted, but the value is not used
            } else if (t.startsWith("beaver")) {
                // accepted, but the value is not used
            } else if (t.startsWith("cube")) {
                g.greenMayDouble = t.endsWith("1");
            } else if (t.startsWith("variation")) {
                // accepted, but the value is not used
            } else if (t.startsWith("matchlength")) {
                // parseIntParam yields -1 when '=' is missing or the value is not numeric, so a
                // token like "matchlength=x" sets the length to -1.
                g.setMatchLength(parseIntParam(t));
            } else if (t.startsWith("sessionlength")) {
                g.sessionLength = parseIntParam(t);
            } else if (t.startsWith("egyptian")) {
                // accepted, but the value is not used
            } else if (t.startsWith("jacoby")) {
                g.cubeAvailable = t.endsWith("1");
            } else if (t.startsWith("position")) {
                // A position token is only logged; nothing is written back for it.
                LOG2.error("init pos not yet implemented!");
            } else if (t.startsWith("strength")) {
                int i;
                if ((i = t.lastIndexOf("=")) < 0) {
                    LOG2.error(t + " has no '='");
                } else {
                    // The text after the last '=' is stored as is. "strength=3" stores "3", which
                    // is later passed verbatim to the move provider.
                    g.strengthCode = t.substring(i + 1);
                }
            } else if (t.startsWith("score")) {
                int i;
                if ((i = t.lastIndexOf("=")) < 0) {
                    LOG2.error(t + " has no '='");
                } else {
                    // For "score=3-5c", tmp is "3-5c" and the last '-' splits it into "3" and
                    // "5c". The crawford flag is true because tmp ends with 'c'.
                    String tmp = t.substring(i + 1);
                    if ((i = tmp.lastIndexOf("-")) < 0) {
                        LOG2.error(tmp + " has no '-'");
                    } else {
                        g.setScores(NumberFormatter.parseInt(tmp
                                .substring(0, i)), NumberFormatter
                                .parseInt(tmp.substring(i + 1)), tmp
                                .endsWith("c"));
                    }
                }
            } else {
                final String error = "unrecognized parm:" + t;
                LOG2.error(error);
                // sendRaw adds no CRLF, so this text runs straight into the next output. With
                // token "foo", the peer receives "unrecognized parm:foo0" followed by CRLF.
                sendRaw(error);
            }
        }
        DuellerAgent p = g.moveProvider;
        // The code is sent once, after all tokens, so the last strength token wins. Without one,
        // the value left by reset is sent.
        p.sendCommand(g.strengthCode);
        // The new game starts only after every option from the line has been applied.
        g.startNewGame();

        g.logStatus();
        sendIntLine(0);

    }

}
