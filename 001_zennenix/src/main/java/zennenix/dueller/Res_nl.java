/*
 * Dutch stop label and status message. The dialog title is not given here and falls back to Res.
 */
package zennenix.dueller;

import java.util.ListResourceBundle;

public class Res_nl extends ListResourceBundle {
  @Override
  public Object[][] getContents() {
    return contents;
  }

  private static Object[][] contents =
    new String[][] { new String[] { "StopDuel", "Stop Duel" },
      new String[] { "UnderControl",
        "ZenneNix wordt momenteel gestuurd door|Alex Warden's Dueller" } };
}
