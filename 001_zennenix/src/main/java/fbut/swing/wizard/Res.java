/*
 * Supplies the default labels for the wizard's buttons and status words, keyed by name, which
 * locale bundles override one key at a time.
 */
package fbut.swing.wizard;

import java.util.ListResourceBundle;

	public class Res extends ListResourceBundle
	{
	  private static Object[][] pairs = {
		      {"Next", "Next >"},
		      {"Prev", "< Prev"},
		      {"Finish", "Finish"},
		      {"Cancel", "Cancel"},
		      {"Help", "Help"},
		      {"Close", "Close"},
		      {"Summary", "Summary"},
		      {"Failed", "Failed"},
	  };
	  
	  public Object[][] getContents()
	  {
	    return pairs;
	  }
	}
