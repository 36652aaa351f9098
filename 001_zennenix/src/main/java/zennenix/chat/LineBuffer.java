/*
 * A string ring buffer of 20 lines that adds a running count of appends and a scratch array, which
 * Chat.showText fills in display order.
 */
package zennenix.chat;

final class LineBuffer extends RingBuffer {
    String[] lines;
    int count;
    LineBuffer(int size) {
	super(20, "");
	lines = new String[20];
    }

    public final void append(String o) {
	count++;
	super.append(o);
    }
    public final void clear() {
	super.clear();
	count = 0;
    }
}
