/*
 * Supplies all eight keys of Res for locale code it, so getString answers each of them from this
 * table without consulting the parent bundle.
 */
package fbut.swing.wizard;

import java.util.ListResourceBundle;

	public class Res_it extends ListResourceBundle
	{
	  private static Object[][] pairs = {
		      {"Next", "Avanti >"},
		      {"Prev", "< Precedente"},
		      {"Finish", "Fine"},
		      {"Cancel", "Annulla"},
		      {"Help", "Aiuto"},
		      {"Close", "Chiudi"},
		      {"Summary", "Riassunto"},
		      {"Failed", "Fallito"},
	  };
	  
	  public Object[][] getContents()
	  {
	    return pairs;
	  }
	}
