/*
 * Swedish stop label and status message, the latter written with Unicode escapes. The title comes
 * from Res.
 */
package zennenix.dueller;

import java.util.ListResourceBundle;

public class Res_sv extends ListResourceBundle {
  @Override
  public Object[][] getContents() {
    return contents;
  }

  private static Object[][] contents =
    new String[][] { new String[] { "StopDuel", "Avsluta duell" },
      new String[] { "UnderControl",
        "ZenneNix \u00e4r f\u00fcr n\u00e4rvarande under |Alex Warden's Duellers kontroll" } };
}
