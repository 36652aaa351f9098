/*
 * Polish texts for all three keys DuellerBox uses: title, stop label and status message. None of
 * them falls back to the base bundle.
 */
package zennenix.dueller;

import java.util.ListResourceBundle;

public class Res_pl extends ListResourceBundle {
  @Override
  public Object[][] getContents() {
    return contents;
  }

  private static Object[][] contents =
    new String[][] { new String[] { "DuellerConnection",
      "Połączenie z programem Dueller" },
      new String[] { "StopDuel", "Zatrzymaj pojedynek" },
      new String[] { "UnderControl",
        "ZenneNix sterowany jest obecnie przez program|Alex Warden's Dueller" } };
}
