package zennenix.chat;

class RingBuffer {
    private Object blank;
    int head =0;
    Object[] items;
    int size;

    // the blank object is used to fill empty buffer
    public RingBuffer(int size, Object blank) {
      this.size = size;
      items = new Object [size];
      this.blank = blank;
      clear();
    }

    // stores an element at the head, wrapping around to the start
    // when the end of the array is reached
    public void append(Object o) {
        RingBuffer buffer = this;
        Object item = o;
        // The head wraps lazily, before the write, so after a write head can equal size.
        if (buffer.head >= buffer.size) buffer.head = 0;
        buffer.items[buffer.head++] = item;
    }

    // returns the element i positions before the most recently added one
    public Object getRelative(int i) {
	if (i > 0) i = -i;
	int i2 = head + i - 1;
	if (i2 < 0) i2 += size;
	return items[i2];
    }

    public void clear() {
	for (int i = 0; i < size; i++) {
	    items[i] = blank;
	}
	head = 0;
    }

}
