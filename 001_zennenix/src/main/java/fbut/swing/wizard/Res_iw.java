/*
 * Overrides Help, Cancel and Close for the iw suffix, with labels written as Unicode escapes; the
 * other keys come from Res.
 */
package fbut.swing.wizard;

import java.util.ListResourceBundle;

	public class Res_iw extends ListResourceBundle
	{
	  private static Object[][] pairs = {
		      {"Help", "\u05d4\u05d5\u05e8\u05d0\u05d5\u05ea"},
		      {"Cancel", "\u05d1\u05d9\u05d8\u05d5\u05dc"},
		      {"Close", "\u05e1\u05d2\u05d5\u05e8"},
	  };
	  
	  public Object[][] getContents()
	  {
	    return pairs;
	  }
	}
