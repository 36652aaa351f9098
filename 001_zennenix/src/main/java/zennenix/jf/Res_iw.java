/*
 * Variant of the Res bundle for the iw locale code; its single Save_Position_for text is written
 * entirely as Unicode escapes.
 */
package zennenix.jf;

import java.util.ListResourceBundle;

/*
 * Res_iw
 *
 */

/**
 * Error- and info-messages.
 *
 */
public class Res_iw extends ListResourceBundle
{
  private static Object[][] contents = new String[][]
  {
    {"Save_Position_for", "\u05e9\u05de\u05d5\u05e8 \u05de\u05d9\u05e7\u05d5\u05dd \u05db\u05e7\u05d5\u05d1\u05e5 Pos"}, //NO I18N
  };

  public Object[][] getContents() {
    return contents;
  }

}
