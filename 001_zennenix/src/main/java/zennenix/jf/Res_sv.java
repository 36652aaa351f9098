/*
 * Swedish variant of the Res bundle, selected for the sv locale, with a single Save_Position_for
 * entry.
 */
package zennenix.jf;

import java.util.ListResourceBundle;

/*
 * Res_sv
 *
 */

/**
 * Error- and info-messages.
 *
 */
public class Res_sv extends ListResourceBundle
{
  private static Object[][] contents = new String[][]
  {
    {"Save_Position_for", "Spara Position som Pos-Fil"}, //NO I18N
  };
  public Object[][] getContents() {
    return contents;
  }
}
