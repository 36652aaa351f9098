/*
 * Supplies all eight keys of Res for locale code pt, so the button labels and status words never
 * fall back to the parent bundle.
 */
package fbut.swing.wizard;

import java.util.ListResourceBundle;

	public class Res_pt extends ListResourceBundle
	{
	  private static Object[][] pairs = {
		      {"Next", "Próximo >"},
		      {"Prev", "< Previsão"},
		      {"Finish", "Fim"},
		      {"Cancel", "Cancelar"},
		      {"Help", "Ajudar"},
		      {"Close", "Fechar"},
		      {"Summary", "Sumário"},
		      {"Failed", "Falhou"},
	  };
	  
	  public Object[][] getContents()
	  {
	    return pairs;
	  }
	}
