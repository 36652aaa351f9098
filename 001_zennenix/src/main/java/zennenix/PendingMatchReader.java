package zennenix;

import java.io.InputStream;

/** extends MatchReader with a pending Token2 */
final class PendingMatchReader extends MatchReader {
    /** a token to be returned by the next call of next() */
    Token2 pendingMatch;

    public PendingMatchReader(InputStream stream) {
        super(stream);
    }

    /**
     * A pending token is handed out exactly once and then cleared, so the following call reads
     * from the stream again.
     */
    @Override
    public final Token2 next() {
        if (pendingMatch != null) {
            Token2 ret = pendingMatch;
            pendingMatch = null;
            return (ret);
        }
        return (super.next());
    }
}
