/*
 * Dutch variant of the Res bundle, selected for the nl locale, which defines only the
 * Save_Position_for key.
 */
package zennenix.jf;

import java.util.ListResourceBundle;

/*
 * Res_nl.java
 *
 */

/**
 * Error- and info-messages.
 *
 */
public class Res_nl extends ListResourceBundle
{
  private static Object[][] contents = new String[][]
  {
    {"Save_Position_for", "Sla positie op als pos-bestand"}, //NO I18N
  };
  public Object[][] getContents() {
    return contents;
  }
}
