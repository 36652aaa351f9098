/*
 * Writes either a set content string or the collected buffer text to a file.
 */
package zennenix.html;

import java.io.File;
import java.io.FileWriter;

import lombok.SneakyThrows;

final class HtmlFile {
    File file;
    StringBuffer buffer = new StringBuffer(1000);
    String content;

    public HtmlFile() {
    }

    /**
     * Writes the fixed content if set, otherwise the buffer.
     */
    @SneakyThrows
    public void write() {
        FileWriter out = new FileWriter(this.file);
        // A non-null content takes precedence, and any buffer text is then ignored.
        String s = this.content != null ? this.content : this.buffer.toString();
        out.write(s);
        out.close();
    }
}
