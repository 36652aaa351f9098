/*
 * Gives a label for each of the eight keys in Res for locale code de, so lookups of those keys
 * never reach the parent bundle.
 */
package fbut.swing.wizard;

import java.util.ListResourceBundle;

	public class Res_de extends ListResourceBundle
	{
	  private static Object[][] pairs = {
		      {"Next", "Weiter >"},
		      {"Prev", "< Zurück"},
		      {"Finish", "Fertig"},
		      {"Cancel", "Abbrechen"},
		      {"Help", "Hilfe"},
		      {"Close", "Schließen"},
		      {"Summary", "Zusammenfassung"},
		      {"Failed", "Fehler"},
	  };
	  
	  public Object[][] getContents()
	  {
	    return pairs;
	  }
	}
