/*
 * Gives a label for each of the eight keys in Res for locale code sv, so none of those lookups
 * falls back to the parent bundle.
 */
package fbut.swing.wizard;

import java.util.ListResourceBundle;

	public class Res_sv extends ListResourceBundle
	{
	  private static Object[][] pairs = {
		      {"Next", "Nästa >"},
		      {"Prev", "< Föregående"},
		      {"Finish", "Avsluta"},
		      {"Cancel", "Avbryt"},
		      {"Help", "Hjälp"},
		      {"Close", "Stäng"},
		      {"Summary", "Sammanfatning"},
		      {"Failed", "Misslyckades"},
	  };
	  
	  public Object[][] getContents()
	  {
	    return pairs;
	  }
	}
