/*
 * Spanish stop label and status message. The title key is absent, so that lookup falls back to
 * Res.
 */
package zennenix.dueller;

import java.util.ListResourceBundle;

public class Res_es extends ListResourceBundle {
  @Override
  public Object[][] getContents() {
    return contents;
  }

  private static Object[][] contents =
    new String[][] { new String[] { "StopDuel", "Detener Duelo" },
      new String[] { "UnderControl",
        "ZenneNix está bajo el control del|Dueller de Alex Warden's" } };
}
