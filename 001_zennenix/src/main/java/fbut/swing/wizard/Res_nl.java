/*
 * Gives a label for each of the eight keys in Res for locale code nl, so none of those lookups
 * reaches the parent bundle.
 */
package fbut.swing.wizard;

import java.util.ListResourceBundle;

	public class Res_nl extends ListResourceBundle
	{
	  private static Object[][] pairs = {
		      {"Next", "Volgende >"},
		      {"Prev", "< Vorige"},
		      {"Finish", "Beëindigen"},
		      {"Cancel", "Annuleren"},
		      {"Help", "Handleiding"},
		      {"Close", "Sluiten"},
		      {"Summary", "Sammenvatting"},
		      {"Failed", "Mislukt"},
	  };
	  
	  public Object[][] getContents()
	  {
	    return pairs;
	  }
	}
