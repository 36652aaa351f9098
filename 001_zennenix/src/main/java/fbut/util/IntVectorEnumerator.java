/*
 * Reads an IntVector's data from index 0 to its current size, one int per next call.
 */
package fbut.util;

import java.util.NoSuchElementException;

final class IntVectorEnumerator {
    private IntVector vector;
    private int  count;

    IntVectorEnumerator(IntVector v) {
	vector = v;
	count = 0;
    }

    final public int next() {
	if (count < vector.size) {
	    return vector.data[count++];
	}
	throw new NoSuchElementException("IVectorEnumerator");
    }
}
