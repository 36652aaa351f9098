/*
 * Overrides Help, Cancel and Close for locale code tr; the remaining keys are resolved through the
 * parent bundle Res.
 */
package fbut.swing.wizard;

import java.util.ListResourceBundle;

	public class Res_tr extends ListResourceBundle
	{
	  private static Object[][] pairs = {
		      {"Help", "Yönergeler"},
		      {"Cancel", "Vazgeç"},
		      {"Close", "Kapat"}
	  };
	  
	  public Object[][] getContents()
	  {
	    return pairs;
	  }
	}
