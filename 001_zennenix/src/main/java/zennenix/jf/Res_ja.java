/*
 * Japanese variant of the Res bundle for the ja locale; its Save_Position_for text is stored as
 * Unicode escapes.
 */
package zennenix.jf;

import java.util.ListResourceBundle;

/*
 * Res_ja
 */

public class Res_ja extends ListResourceBundle
{
  private static Object[][] contents = new String[][]
  {
    {"Save_Position_for", "\u30dd\u30b8\u30b7\u30e7\u30f3\u3092\u30d5\u30a1\u30a4\u30eb\u306b\u4fdd\u5b58\u3059\u308b"}, //NO I18N
  };
  public Object[][] getContents() {
    return contents;
  }
}
