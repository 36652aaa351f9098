/*
 * Overrides six labels for locale code ru; Cancel and Close are not listed, so those two resolve
 * to the labels in Res.
 */
package fbut.swing.wizard;

import java.util.ListResourceBundle;

	public class Res_ru extends ListResourceBundle
	{
	  private static Object[][] pairs = {
		      {"Help", "Помощь"},
		      {"Next", "Следующий >"},
		      {"Prev", "<Предыдущий"},
		      {"Finish", "Закончить"},
		      {"Summary", "Итого"},
		      {"Failed", "Неудача"},
	  };
	  
	  public Object[][] getContents()
	  {
	    return pairs;
	  }
	}
