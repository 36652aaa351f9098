/*
 * Chinese variant of the Res bundle for the zh locale; its Save_Position_for text is stored
 * entirely as Unicode escapes.
 */
package zennenix.jf;

import java.util.ListResourceBundle;

/*
 * Res_zh
 *
 */

public class Res_zh extends ListResourceBundle
{
  private static Object[][] contents = new String[][]
  {
    {"Save_Position_for", "\uff1d\u2191\u2193\ufe5c\u53e6\u5b58\u4f4d\u7f6e\u70ba\u6b63\u6a94"}, //NO I18N
  };

  public Object[][] getContents() {
    return contents;
  }

}
