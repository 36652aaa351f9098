package zennenix.dueller;

import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**************************************************
 * This is the base class for commands that Dueller might send to us.
 * 
 */
public abstract class Command {
    //--------------------------------------------------------------------------------
    //---- Fields ----------------------------------------------------------
    //--

    /** Logger */
    static Logger LOG = LoggerFactory.getLogger("Command");

    /** what sort of command is this? */
    protected String name;
    /** who we work for */
    protected DuellerServer session;

    //--------------------------------------------------------------------------------
    //---- Methods ---------------------------------------------------------
    //--

    /****************
     * set up the command
     * 
     * @param name
     *            type of cmd
     * @param s
     *            who we work for
     */
    protected Command(String name, DuellerServer s) {
        this.name = name;
        session = s;
    }

    /****************
     * @return the type of cmd
     */
    public final String getName() {
        return name;
    }

    /** split, parse, act as needed */
    public abstract void handle(String arg);

    /****************
     * write this line, terminated by CRLF; write errors are passed on unchecked
     * 
     * @param b
     */
    private void writeLine(byte[] b) {
        // Any write error, checked or not, is rethrown unchanged, so the caller sees the
        // IOException without it being declared.
        try {
            OutputStream os = session.output;
            os.write(b);
            os.write(DuellerServer.CRLF);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /****************
     * write this line with NO termination; write errors are passed on unchecked
     * 
     * @param b
     */
    private void writeRaw(byte[] b) {
        try {
            OutputStream os = session.output;
            os.write(b);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /****************
     * send this line, terminated by CRLF
     * 
     * @param s
     */
    protected final void sendLine(String s) {
        // getBytes uses the platform default charset, so non-ASCII text depends on that setting.
        writeLine(s.getBytes());
    }

    /****************
     * send this line with NO termination.
     * 
     * @param s
     */
    protected final void sendRaw(String s) {
        writeRaw(s.getBytes());
    }

    /****************
     * send value+CRLF as a String.
     * 
     * @param n
     */
    protected final void sendIntLine(int n) {
        writeLine(String.valueOf(n).getBytes());
    }

    /****************
     * send value as a String.
     * 
     * @param n
     */
    protected final void sendInt(int n) {
        writeRaw(String.valueOf(n).getBytes());
    }

    /****************
     * given string stuff like "matchlength=25", return the int value.
     * 
     */
    protected static int parseIntParam(final String arg) {
        // Returns -1 when there is no '=' or the value is not numeric, so -1 cannot be told apart
        // from a real value of -1.
        try {
            int i;
            if ((i = arg.lastIndexOf("=")) < 0) {
                LOG.error(arg + " has no '='");
                return -1;
            }
            return Integer.parseInt(arg.substring(i + 1));
        } catch (Exception e) {
            LOG.error(arg + " is not numeric?", e);
            return -1;
        }
    }

    /** rethrows any throwable without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
