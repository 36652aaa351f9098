/*
 * Overrides Help, Cancel and Close for locale code pl; Next, Prev, Finish, Summary and Failed come
 * from the parent bundle Res.
 */
package fbut.swing.wizard;

import java.util.ListResourceBundle;

	public class Res_pl extends ListResourceBundle
	{
	  private static Object[][] pairs = {
		      {"Help", "Instrukcja"},
		      {"Cancel", "Anuluj"},
		      {"Close", "Zamknij"}
	  };
	  
	  public Object[][] getContents()
	  {
	    return pairs;
	  }
	}
