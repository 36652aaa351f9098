package zennenix;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lexer of GamesGrid .cbg match files for CbgFileParser: next() hands out the Token2 records
 * (PLAYER with the names in Token2.redName/greenName, GAME, MOVE, DOUBLE, ...), null at the end.
 * <p>
 * The .cbg layout is GamesGrid's own and is not documented anywhere this program can rely on, so
 * the reader recognises no record: for a file with content it hands out one INVALID token whose
 * text says so, and the parser reports the file as not parsable.
 */
class MatchReader {
    private static Logger log = LoggerFactory.getLogger("CBGReader");

    private final InputStream input;

    /** set when no further token is to be read */
    boolean done;

    /** the last token the parser accepted */
    private Token2 accepted;

    MatchReader(InputStream input) {
        this.input = input;
    }

    /**
     * @return the next token, or null at the end of the input
     */
    public Token2 next() {
        if (done) {
            return null;
        }
        // Set before reading, so a reader gives at most one token and then only nulls.
        done = true;
        try {
            // One byte is read only to tell an empty input, which gives no token, from one with
            // content.
            if (input.read() == -1) {
                return null;
            }
        } catch (IOException e) {
            // A read error is logged and still yields the INVALID token below.
            log.error("read", e);
        }
        Token2 token = new Token2(Token2.INVALID);
        token.text.append("GamesGrid .cbg records cannot be read");
        log.error(token.text.toString());
        return token;
    }

    /** records the token the parser took, e.g. a GAME token that ends a move list */
    final void acceptToken(Token2 token) {
        accepted = token;
    }
}
