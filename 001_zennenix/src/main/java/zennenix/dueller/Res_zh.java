/*
 * Chinese texts for all three keys DuellerBox reads, so none of them falls back to the base bundle
 * Res.
 */
package zennenix.dueller;

import java.util.ListResourceBundle;

public class Res_zh extends ListResourceBundle {
  @Override
  public Object[][] getContents() {
    return contents;
  }

  private static Object[][] contents =
    new String[][] { new String[] { "DuellerConnection", "決賽者連線" },
      new String[] { "StopDuel", "停止決賽" },
      new String[] { "UnderControl",
        "BGBlitz現時由Alex Warden的賽方控制" } };
}
