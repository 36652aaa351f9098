package fbut.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** FIBS logs from any system reach the lexers with "\n" line ends. */
class WrappedInputStreamTest {

    @Test
    void everyLineEndReadsAsNewline() throws IOException {
        // Covers CRLF, a lone CR, a lone LF, and LF followed by CRLF, which must give two line
        // ends.
        byte[] log = "a\r\nb\rc\n\r\nd".getBytes(StandardCharsets.US_ASCII);
        WrappedInputStream in = new WrappedInputStream(new ByteArrayInputStream(log));
        assertEquals("a\nb\nc\n\nd", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
    }
}
