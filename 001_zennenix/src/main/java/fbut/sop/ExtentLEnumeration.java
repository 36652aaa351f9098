/*
 * Enumerates an extent's Entry objects from last to first, that is, by falling id, over the size
 * taken at construction.
 */
package fbut.sop;

import java.util.Enumeration;

class ExtentLEnumeration implements Enumeration
{
	int index;
	final Extent extent;
	
	ExtentLEnumeration(Extent aExtent) 
	{
		extent = aExtent;
		index  = extent.entries.size();
	}
	
	public boolean hasMoreElements()
	{
		return (index > 0) ? true : false;
	}
	
	public Object nextElement()
	{
		return extent.entries.elementAt(--index);
	}
}
