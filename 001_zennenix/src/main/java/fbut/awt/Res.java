/*
 * English strings for the bundle fbut.awt.Res, which MessageDialog loads for its titles and OK
 * label; ResourceBundle falls back to this base class when no locale-specific class matches.
 */
package fbut.awt;

import java.util.ListResourceBundle;

public class Res extends ListResourceBundle 
{
  /**
   * Every key a caller reads must be here, since getString throws MissingResourceException when no
   * bundle in the chain has it; the spaces around OK, Yes and No pad the button labels.
   */
  private static Object[][] contents = new String[][]
  {
      { "Choose_Color",    "Choose a Colour"   },
      { "Red",    "Red"   },
      { "Green",  "Green" },
      { "Blue",   "Blue"  },
      { "Brighter", "Brighter" },
      { "Darker", "Darker"},
      { "Cancel", "Cancel"},
      { "OK",     "  OK  "},
      { "Unknown_Message_type", "Unknown Message type"},
      { "Message",    "Message"   },
      { "Warning",   "Warning"  },
      { "Error",      "Error"   },
      { "OS_Error",   "OS Error"   },
      { "Fatal_Error",   "Fatal Error"   },
      { "Fatal_OS_Error",   "Fatal OS Error"   },
      { "Yes",   "  Yes  "   },
      { "No",      "  No   "   },
                };
  
  

 /**
  * Returns the beforehand defined contents
  *
  * @return contents
  */
  public Object[][] getContents() { return contents; }
}
