/*
 * Default message bundle of the Res family: the single key Save_Position_for, with English text
 * used as fallback.
 */
package zennenix.jf;

import java.util.ListResourceBundle;

/**
 * Error- and info-messages.
 *
 */
public class Res extends ListResourceBundle
{

  private static Object[][] contents = new String[][]
  {
    {"Save_Position_for", "Save Position as Pos-File"}, //NO I18N
  };

  public Object[][] getContents() {
    return contents;
  }

}
