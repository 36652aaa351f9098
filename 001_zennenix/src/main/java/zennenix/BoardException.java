/*
 * Checked exception whose message is either the given text, or the TokenParser's classifyFormat
 * result for that text followed by a newline.
 */
package zennenix;

public final class BoardException extends Exception {

    public BoardException(String desc, TokenParser tp) {
        super(tp.classifyFormat(desc) + "\n");
    }

    public BoardException(final String desc) {
        super(desc);
    }

}
