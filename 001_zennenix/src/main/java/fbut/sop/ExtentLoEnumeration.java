/*
 * Walks an extent's entries from highest id to lowest and returns each loaded object.
 */
package fbut.sop;

import java.io.IOException;
import java.util.Enumeration;

public class ExtentLoEnumeration implements Enumeration
{
	ExtentLEnumeration lEnum;
	final Extent       extent; 
	
	public ExtentLoEnumeration(Extent aExtent) 
	{
		super();
		extent = aExtent;
		lEnum  = new ExtentLEnumeration(extent);
	}
	
	public boolean hasMoreElements()
	{
		return lEnum.hasMoreElements();
	}
	
	public Object nextElement()
	{
		try
		{
			// An entry whose load fails with an IOException yields null; other exceptions pass on.
			return extent.loadEntry((Entry) lEnum.nextElement());
		}
		catch (Exception e)
		{
			// loadEntry throws its IOExceptions undeclared
			if (e instanceof IOException)
				return null;

			throw e;
		}
	}
}
