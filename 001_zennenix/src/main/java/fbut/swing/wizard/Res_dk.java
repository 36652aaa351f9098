/*
 * Labels looked up under the dk bundle suffix; all eight keys of Res are present, so none of them
 * falls back to the parent bundle.
 */
package fbut.swing.wizard;

import java.util.ListResourceBundle;

	public class Res_dk extends ListResourceBundle
	{
	  private static Object[][] pairs = {
		      {"Help", "Instruktioner"},
		      {"Cancel", "Fortryd"},
		      {"Close", "Luk"},
		      {"Next", "N\u00e6ste"},
		      {"Prev", "< Forrige"},
		      {"Finish", "Afslut"},
		      {"Summary", "Opsummering"},
		      {"Failed", "Fejlet"},
	  };
	  
	  public Object[][] getContents()
	  {
	    return pairs;
	  }
	}
