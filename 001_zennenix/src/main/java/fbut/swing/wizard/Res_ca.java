/*
 * Overrides three labels for locale code ca; keys it leaves out, such as Next or Finish, resolve
 * through the parent bundle Res.
 */
package fbut.swing.wizard;

import java.util.ListResourceBundle;

	public class Res_ca extends ListResourceBundle
	{
	  private static Object[][] pairs = {
		      {"Help", "Instruccions"},
		      {"Cancel", "Cancelar"},
		      {"Close", "Tancar"}
	  };
	  
	  public Object[][] getContents()
	  {
	    return pairs;
	  }
	}
