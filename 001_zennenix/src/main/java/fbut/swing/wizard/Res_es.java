/*
 * Supplies all eight keys of Res for locale code es, so a lookup for any of them is answered here
 * without reaching the parent bundle.
 */
package fbut.swing.wizard;

import java.util.ListResourceBundle;

	public class Res_es extends ListResourceBundle
	{
	  private static Object[][] pairs = {
		      {"Help", "Instrucciones"},
		      {"Cancel", "Cancelar"},
		      {"Close", "Cerrar"},
		      {"Next", "Siguiente >"},
		      {"Prev", "< Anterior"},
		      {"Finish", "Final"},
		      {"Summary", "Resumen"},
		      {"Failed", "Falló"},
	  };
	  
	  public Object[][] getContents()
	  {
	    return pairs;
	  }		
	}
