/*
 * Supplies all eight keys of Res for locale code ja, with every label given as Java Unicode
 * escapes; none of these keys falls back to the parent bundle Res.
 */
package fbut.swing.wizard;

import java.util.ListResourceBundle;

	public class Res_ja extends ListResourceBundle
	{
	  private static Object[][] pairs = {
		      {"Help", "\u30de\u30cb\u30e5\u30a2\u30eb"},
		      {"Cancel", "\u30ad\u30e3\u30f3\u30bb\u30eb"},
		      {"Close", "\u9589\u3058\u308b"},
		      {"Next", "\u6b21\u3078 >"},
		      {"Prev", "< \u623b\u308b"},
		      {"Finish", "\u7d42\u4e86"},
		      {"Summary", "\u8981\u7d04"},
		      {"Failed", "\u5931\u6557"},
	  };
	  
	  public Object[][] getContents()
	  {
	    return pairs;
	  }
	}
