/*
 * Overrides Help, Cancel and Close for locale code cs; every other key is looked up in the parent
 * bundle Res.
 */
package fbut.swing.wizard;

import java.util.ListResourceBundle;

	public class Res_cs extends ListResourceBundle
	{
	  private static Object[][] pairs = {
		      {"Help", "Instrukce"},
		      {"Cancel", "Zruš"},
		      {"Close", "Zavřít"}
	  };
	  
	  public Object[][] getContents()
	  {
	    return pairs;
	  }
	}
