/*
 * Overrides labels for locale code zh and adds three MI_ keys that Res does not have; Cancel and
 * Close are absent here, so they resolve to the labels in Res.
 */
package fbut.swing.wizard;

import java.util.ListResourceBundle;

	public class Res_zh extends ListResourceBundle
	{
	  private static Object[][] pairs = {
		  {"Help", "\u6307\u4ee4"},
		  {"MI_longGammon", "\u542f\u52a8 Longgammon"},
		  {"MI_copyIMG", "\u590d\u5236\u4e3a\u56fe\u8c61"},
		  {"MI_wizard", "\u8bbe\u5b9a\u7cbe\u7075"},
		  {"Next", "\u4e0b\u4e00\u6b65"},	 	    
		  {"Prev", "\u4e0a\u4e00\u6b65"},	
		  {"Finish", "\u5b8c\u6bd5"},
		  {"Summary", "\u603b\u7ed3"},		  
		  {"Failed", "\u5931\u8d25"},
	  };
	  
	  public Object[][] getContents()
	  {
	    return pairs;
	  }
	}
