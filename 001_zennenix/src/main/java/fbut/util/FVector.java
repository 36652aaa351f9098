package fbut.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 *  This is an unsynchronized vector of objects, modelled
 *  after the java.util.Vector class.
 */
public class FVector implements Serializable, Cloneable {
	
	public static final long serialVersionUID = -2409496401124088713L;
	
	/**
	 * The array buffer into which the components of the vector are
	 * stored. The capacity of the vector is the length of this array buffer.
	 *
	 */
	protected Object[] elementData;

	/**
	 * The number of valid components in this vector.
	 *
	 */
	protected int elementCount;
	
	
	/**
	 * Constructs a vector with a given initial component size.
	 *
	 * @param initialCapacity the initial size of the internal array.
	 */
	public FVector(int initialCapacity) {
		super();
		this.elementData = new Object[initialCapacity];
	}
	
	/**
	 * Constructs an empty vector with the default size 10 of the internal array.
	 */
	public FVector() {
		// The default capacity of 10 matters: the growth helper doubles the length, so a zero
		// capacity grows only to the needed size.
		this(10);
	}
	
	/**
	 * Copies the components of this vector into the specified array.
     * The item at index <code>k</code> in this vector is copied into
     * component <code>k</code> of <code>anArray</code>.
	 * Note: Throws ArrayIndexOutOfBoundsException if the Array is too small and
	 * ArrayStoreException if it has an incompatible type. Additionally it is the
	 * responsibility of the caller to create the target array. 
	 *
	 * @param anArray the array into which the components get copied 
	 */
	public final void copyInto(Object anArray[]) {
		int i = elementCount;
		// Copies from the top index down, so a too small array throws before any element is
		// written.
		while (i-- > 0) {
		    anArray[i] = elementData[i];
		}
    }
	
	/**
	 * Trims the capacity of this vector to be the vector's current size. 
	 * If the capacity of this vector is larger than its current size, 
	 * then the capacity is changed to equal the current size by replacing 
	 * its internal data array, kept in the field <tt>elementData</tt>, with a 
	 * smaller one. An application can use this operation to minimize the 
	 * storage of a vector. 
	 */
	public final void trimToSize() {
		int oldCapacity = elementData.length;
		if (elementCount < oldCapacity) {
		    Object oldData[] = elementData;
		    // An empty vector ends with a zero length array; later growth then uses minCapacity,
		    // since doubling 0 stays 0.
		    elementData = new Object[elementCount];
		    System.arraycopy(oldData, 0, elementData, 0, elementCount);
		}
	}
	
	
    /**
     * Increases the capacity of this vector, if necessary, to ensure  
     * that it can hold at least the number of components specified by 
     * the minimum capacity argument.
     *
     * @param   minCapacity   the desired minimum capacity.
     */
	public final void ensureCapacity(int minCapacity)
	{
		if (minCapacity > elementData.length) {
		    ensureCapacityHelper(minCapacity);
		}
    }
    
	/**
	 * Grows the internal array to twice its size, or to minCapacity if that is larger.
	 *
	 * @param minCapacity the desired minimum capacity
	 */
    private void ensureCapacityHelper(int minCapacity) {
		int oldCapacity = elementData.length;
		Object oldData[] = elementData;
		// Doubling: capacity 10 grows to 20; when adding 25 at once it jumps straight to 25. A
		// very large capacity can overflow to negative, and then minCapacity is used.
		int newCapacity = (oldCapacity << 1);
		if (newCapacity < minCapacity) { 
		    newCapacity = minCapacity;
		}
		elementData = new Object[newCapacity];
		System.arraycopy(oldData, 0, elementData, 0, elementCount);
    }
	
    /**
     * Sets the size of this vector. If the new size is greater than the current 
     * size, new null items are added to the end of the vector. If the new 
     * size is less than the current size, all components at index 
     * <code>newSize</code> and greater are discarded. 
     *
     * @param   newSize   the new size of this vector.
     */
	 public final void setSize(int newSize) {
		// When growing within the current capacity, the else branch runs with an empty loop; slots
		// between the old and new size are already null because removals clear them.
		if (newSize > elementCount && newSize > elementData.length) {
			ensureCapacityHelper(newSize);
		} else {
			for (int i = newSize ; i < elementCount ; i++) {
				elementData[i] = null;
			}
	    }
	    // A negative newSize is not checked and would leave the count negative.
	    elementCount = newSize;
    }
    
    /**
     * Returns the current capacity of this vector.
     *
     * @return   the current capacity (the length of its internal              
     *          data array, kept in the field <tt>elementData</tt>                  
     *          of this vector) 
     */
	public final int capacity() {
		return elementData.length;
    }
	
    /**
     * Returns the number of components in this vector.
     *
     * @return  the number of components in this vector.
     */
	public final int size() {
		return elementCount;
    }
	
    /**
     * Tests if this vector has no components.
     *
     * @return  <code>true</code> if and only if this vector has 
     *          no components, that is, its size is zero; 
     *          <code>false</code> otherwise.
     */
	public final boolean isEmpty() {
		if (elementCount == 0) {
			return true;
		} else {
			return false;
	    }	
    }
	
    /**
     * Returns an enumeration of the components of this vector. The returned
     * <tt>Enumeration<tt> object will generate all items in this vector.
     * The first item generated is the item at index <code>0</code>, then the
     * item at index <code>1</code>, and so on. 
     *
     * @return  an enumeration of the components of this vector.
     * @see     java.util.Vector
     */
	public final Enumeration elements() {
		return new FVectorEnumerator(this);
    }
	
    /**
     * Tests if the specified object is a component in this vector.
     *
     * @param   elem   an object.
     * @return  <code>true</code> if and only if the specified object 
     * is the same as a component in this vector, as determined by the
     * <tt>equals</tt> method; <code>false</code> otherwise.
     * 
     */
	public final boolean contains(Object elem) {
		if (indexOf(elem, 0) >= 0) return true;
			return false;		
    }
	
    /**
     * Searches for the first occurence of the given argument, testing 
     * for equality using the <code>equals</code> method. 
     *
     * @param   elem   an object.
     * @return  the index of the first occurrence of the argument in this 
     *          vector; returns <code>-1</code> if the object is not found.
     * @see     java.lang.Object#equals(java.lang.Object)
     */
	public final int indexOf(final Object elem) {
		return indexOf(elem, 0);
    }
    
    /**
     * Searches for the first occurence of the given argument, testing 
     * for equality using the <code>equals</code> method. 
     *
     * @param   elem    an object.
     * @param   index   the index to start searching from.
     * @return  the index of the first occurrence of the object argument in 
     *          this vector at position <code>index</code> or later in the
     *          vector; returns <code>-1</code> if the object is not found.
     * @see     java.lang.Object#equals(java.lang.Object)
     */
	public final int indexOf(final Object elem, int index) {
	    for (int i = index; i < elementCount; i++) {
			// elem must not be null; a null argument throws NullPointerException when any element
			// is inspected.
			if (elem.equals(elementData[i])) {
				return i;
		    }
		}
		return -1;
    }
	
	/**
     * Returns the index of the last occurrence of the specified object in
     * this vector.
     *
     * @param   elem   the desired component.
     * @return  the index of the last occurrence of the specified object in
     *          this vector; returns <code>-1</code> if the object is not found.
     */
	public final int lastIndexOf(Object elem)
	{
		// An empty vector passes -1, so the loop does not run and -1 is returned.
		return lastIndexOf(elem, elementCount-1);
    }
   
    /**
     * Searches backwards for the specified object, starting from the 
     * specified index, and returns an index to it. 
     *
     * @param   elem    the desired component.
     * @param   index   the index to start searching from.
     * @return  the index of the last occurrence of the specified object in this
     *          vector at position <code>index</code> or earlier in the vector;
     * -1 if the object is not found.
     * (Returns -1 if <tt>index</tt> is negative.)
     */
	public final int lastIndexOf(Object elem, int index) {
		// An index at or above the size still reads beyond the valid elements, into null slots or
		// past the array.
		for (int i = index; i >= 0; i--) {
			if (elem.equals(elementData[i])) {
				return i;
		    }
		}
		return -1;
    }
    
    /**
     * Returns the component at the specified index.
     *
     * @param      index   an index into this vector.
     * @throws ArrayIndexOutOfBoundsException if the index 
     *         is negative or not less than the current size of this 
     * <tt>Vector</tt> object.
     * @see     #size()
     */
	public final Object elementAt(int index) {
		// Only the upper bound is checked; a negative index throws from the array access instead.
		if (index >= elementCount) {
		    throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		}
		return elementData[index];
    }
    
    /**
     * Returns the first component of this vector.
     *
     * @return     the first component of this vector.
     * @exception  NoSuchElementException  if this vector has no components.
     */
	public final Object firstElement() {
		if (elementCount == 0) {
		    throw new NoSuchElementException();
		}
		return elementData[0];
    }
    
    /**
     * Returns the last component of the vector.
     *
     * @return  the last component of the vector, i.e., the component at index
     * <code>size()&nbsp;-&nbsp;1</code>.
     * @exception  NoSuchElementException  if this vector is empty.
     */
	public final Object lastElement() {
		if (elementCount == 0) {
		    throw new NoSuchElementException();
		}
		return elementData[elementCount - 1];
    }

    /**
     * Sets the component at the specified <code>index</code> of this
     * vector to be the specified object. The previous component at that 
     * position is discarded.
     * <p>
     * The index must be a value greater than or equal to <code>0</code> 
     * and less than the current size of the vector.
     *
     * @param      obj   what the component is to be set to.
     * @param      index  the specified index.
     * @exception  ArrayIndexOutOfBoundsException  if the index was invalid. 
     * @see        #size()
     */
	public final void setElementAt(Object obj, int index) {
		if (index >= elementCount) {
		    throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		}
		elementData[index] = obj;
    }
    
    /**
     * Deletes the component at the specified <code>index</code> in this vector. 
     * Each component in this vector with an  index greater or equal to 
     * the specified <code>index</code> is shifted downwards to have an index 
     * that is one smaller than the value it had previously. The size of 
     * this vector is decreased by <tt>1</tt>.
     * <p>
     * The index must be a value greater than or equal to <code>0</code> 
     * and less than the current size of the vector.
     *
     * @param      index  the index of the object to remove.
     * @exception  ArrayIndexOutOfBoundsException  if the index was invalid.
     * @see        #size()
     */
	public final void removeElementAt(int index) {
		if (index >= elementCount) {
		    throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		}
		// Number of elements after index that must shift down by one.
		int j = elementCount - index - 1;
		if (j > 0) {
			System.arraycopy(elementData, index + 1, elementData, index, j);
	    }
	    elementCount--;
	    // Clears the now unused last slot so the array holds no stale reference.
	    elementData[elementCount] = null; /* to let gc do its work */
    }
    
    /**
     * Inserts the specified object as a component in this vector at the 
     * specified <code>index</code>. Each component in this vector with 
     * an index greater or equal to the specified <code>index</code> is 
     * shifted upward to have an index one greater than the value it had 
     * previously.
     * <p>
     * The index must be a value greater than or equal to <code>0</code> 
     * and less than or equal to the current size of the vector. (If the
     * index is equal to the current size of the vector, the new element
     * is appended to the Vector.)
     *
     * @param      obj     the component to insert.
     * @param      index   where to insert the new component.
     * @exception  ArrayIndexOutOfBoundsException  if the index was invalid.
     * @see        #size()
     */
    public final void insertElementAt(Object obj, int index) {
		int newSiz = elementCount + 1;
		// index equal to the size appends; a negative index fails in arraycopy.
		if (index >= newSiz) {
		    throw new ArrayIndexOutOfBoundsException(index + " > " + elementCount);
		}		 
		if (newSiz > elementData.length) {
		    ensureCapacityHelper(newSiz);
		}	
		// The overlapping copy is valid because System.arraycopy behaves as if through a temporary
		// buffer.
		System.arraycopy(elementData, index, elementData, index + 1, elementCount - index);
		elementData[index] = obj;
		elementCount++;
    } 
    
    /**
     * Adds the specified component to the end of this vector,
     * increasing its size by one. The capacity of this vector is 
     * increased if necessary.
     *
     * @param   obj   the component to be added.
     *
     */
	public final void addElement(Object obj) {
		int newCnt=elementCount + 1;
		if (newCnt > elementData.length) {
		    ensureCapacityHelper(newCnt);
		}		 
		elementData[elementCount++] = obj;		
    }
       
    /**
     * Removes the first (lowest-indexed) occurrence of the argument
     * from this vector. If the object is found in this vector, each
     * component in the vector with an index greater or equal to the
     * object's index is shifted downward to have an index one smaller
     * than the value it had previously. 
     *
     * @param   obj   the component to be removed.
     * @return  <code>true</code> if the argument was a component of this vector;
     *          <code>false</code> otherwise.
     */
	public final boolean removeElement(Object obj) {
		// Uses equals through indexOf, so a null obj throws.
		int i=indexOf(obj);
		if (i>=0) {
			removeElementAt(i);
		return true;
		}
	return false;
    }
    
    /**
     * Removes all components from this vector and sets its size to zero.
     *
     * @see     #setSize
     */
	public final void removeAllElements() {
		// Let gc do its work
		for (int i = 0; i < elementCount; i++) {
			elementData[i] = null;
	    }
	    elementCount = 0;
    }
    
    @Override
    public FVector clone() {
		try {
			FVector cln = (FVector)super.clone();
	        // The clone gets its own array trimmed to the size, so changes to one vector do not
	        // affect the other; the elements themselves are shared.
	        cln.elementData = new Object[elementCount];
	        System.arraycopy(elementData, 0, cln.elementData, 0, elementCount);
			return cln;
		} catch (CloneNotSupportedException e) {
            // this shouldn't happen, since we are Cloneable
            throw new InternalError();
		}//try
	}
    
	/**
     * Returns a string representation of this vector, containing
     * the String representation of each element.
     */
	@Override
	public final String toString() {
		final int max = size() - 1;
		StringBuffer sb = new StringBuffer();
		Enumeration enume = elements();
	    sb.append("[");
		// Uses max = size - 1 so the separator is left off after the last element; an empty vector
		// gives "[]". A null element is shown as "null".
		for (int i = 0; i <= max; i++) {
		    Object elem = enume.nextElement();
	        sb.append(String.valueOf(elem));
		    if (i < max) sb.append(", ");
		}
		sb.append("]");
		return sb.toString();
    }
    
}
