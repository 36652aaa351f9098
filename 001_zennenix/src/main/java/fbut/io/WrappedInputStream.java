package fbut.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a text stream so that its line ends read as "\n" whatever system
 * wrote it: "\r\n" and a lone "\r" both become "\n".
 */
public final class WrappedInputStream extends FilterInputStream {

	/** true when the last byte handed out came from a '\r' */
	private boolean afterCr;

	public WrappedInputStream(InputStream in) {
		super(in);
	}

	@Override
	public int read() throws IOException {
		int c = in.read();
		// The '\n' of a "\r\n" pair was already handed out as the '\r', so it is skipped.
		if (afterCr && c == '\n') {
			c = in.read();
		}
		afterCr = c == '\r';
		// The end of stream, -1, passes through unchanged.
		return afterCr ? '\n' : c;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// A zero length returns 0 without reading, as InputStream requires.
		if (len == 0) {
			return 0;
		}
		int n = 0;
		while (n < len) {
			// the first byte may block; later ones only while the stream has them
			if (n > 0 && in.available() <= 0) {
				break;
			}
			int c = read();
			if (c < 0) {
				return n == 0 ? -1 : n;
			}
			b[off + n++] = (byte) c;
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = 0;
		// Skipped through read(), so the count is of bytes after line end conversion.
		while (skipped < n && read() >= 0) {
			skipped++;
		}
		return skipped;
	}

	@Override
	public boolean markSupported() {
		return false;
	}
}
