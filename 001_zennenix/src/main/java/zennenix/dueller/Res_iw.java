/*
 * Hebrew texts under the iw suffix for the stop label and status message. The title falls back to
 * Res.
 */
package zennenix.dueller;

import java.util.ListResourceBundle;

public class Res_iw extends ListResourceBundle {
  @Override
  public Object[][] getContents() {
    return contents;
  }

  private static Object[][] contents =
    new String[][] { new String[] { "StopDuel", "עצור דו-קרב" },
      new String[] { "UnderControl",
        "ZenneNix תחת שליטת מנהל הדו-קרב של Alex Warden" } };
}
