/*
 * Walks an FVector's elementData from index 0 up to elementCount, one element per nextElement
 * call; both fields are read on every call, so it follows the vector's current count.
 */
package fbut.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class FVectorEnumerator implements Enumeration {
    private FVector vector;
    private int  count;

    FVectorEnumerator(FVector v) 
    {
	vector = v;
	count = 0;
    }

    public final boolean hasMoreElements() 
    {
        if (count < vector.elementCount) 
        {
            return true;
        }
        return false;
    }

    public final Object nextElement() 
    {
	if (count < vector.elementCount) 
        {
	    return vector.elementData[count++];
	}
	throw new NoSuchElementException("FVectorEnumerator");
    }
}
