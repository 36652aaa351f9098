/*
 * French stop label and status message. The dialog title is not listed, so it is read from the
 * base bundle Res.
 */
package zennenix.dueller;

import java.util.ListResourceBundle;

public class Res_fr extends ListResourceBundle {
  @Override
  public Object[][] getContents() {
    return contents;
  }

  private static Object[][] contents =
    new String[][] { new String[] { "StopDuel", "Arreter dueller" },
      new String[] { "UnderControl",
        "ZenneNix est sous le contr\u00e9le de Dueller, par Alex Warden" } };
}
