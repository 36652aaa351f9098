package fbut.io;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stream that stands in for System.err: everything is still written to the
 * wrapped stream, and each finished line is sent to the listeners as an
 * ActionEvent whose source is this stream and whose command is the line.
 */
public final class ErrorStream extends OutputStream {

	public final List<ActionListener> listeners = new CopyOnWriteArrayList<ActionListener>();

	private final PrintStream out;
	private final ByteArrayOutputStream line = new ByteArrayOutputStream(256);

	public ErrorStream(PrintStream out) {
		this.out = out;
	}

	@Override
	public synchronized void write(int b) {
		// Every byte reaches the wrapped stream before the line logic, so the output itself is
		// unchanged.
		out.write(b);
		if (b == '\n') {
			fireLine();
		} else if (b != '\r') {
			line.write(b);
		}
	}

	@Override
	public synchronized void flush() {
		out.flush();
	}

	/**
	 * Runs under the stream's lock on the writing thread; the buffer is reset before the listeners
	 * run.
	 */
	private void fireLine() {
		String text = line.toString();
		line.reset();
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, text);
		for (ActionListener l : listeners) {
			l.actionPerformed(e);
		}
	}
}
