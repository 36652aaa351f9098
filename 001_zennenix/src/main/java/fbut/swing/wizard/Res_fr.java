/*
 * Gives every key of Res a label for locale code fr, with two of the labels written partly as Java
 * Unicode escapes rather than literal characters.
 */
package fbut.swing.wizard;

import java.util.ListResourceBundle;

	public class Res_fr extends ListResourceBundle
	{
	  private static Object[][] pairs = {
		      {"Next", "Suivant >"},
		      {"Prev", "< Précédent"},
		      {"Finish", "Fin"},
		      {"Cancel", "Annuler"},
		      {"Help", "Aide"},
		      {"Close", "Fermer"},
		      {"Summary", "R\u00e9sum\u00e9"},
		      {"Failed", "\u00e9chou\u00e9"},
	  };
	  
	  public Object[][] getContents()
	  {
	    return pairs;
	  }
	}
