/*
 * Italian stop label and status message. The missing title key is resolved through the parent
 * bundle Res.
 */
package zennenix.dueller;

import java.util.ListResourceBundle;

public class Res_it extends ListResourceBundle {
  @Override
  public Object[][] getContents() {
    return contents;
  }

  private static Object[][] contents =
    new String[][] { new String[] { "StopDuel", "Fermare dueller" },
      new String[] { "UnderControl",
        "ZenneNix \u00e8 controllato dal Dueller di Alex Warden" } };
}
