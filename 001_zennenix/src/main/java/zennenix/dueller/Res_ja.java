/*
 * Japanese texts for all three keys DuellerBox reads, so no lookup needs the base bundle Res.
 */
package zennenix.dueller;

import java.util.ListResourceBundle;

public class Res_ja extends ListResourceBundle {
  @Override
  public Object[][] getContents() {
    return contents;
  }

  private static Object[][] contents =
    new String[][] {
      new String[] { "DuellerConnection", "Dueller 接続" },
      new String[] { "StopDuel", "Dueller 停止" },
      new String[] {
        "UnderControl",
        "ZenneNix は、Alex Warden の Dueller の|制御下にあります。" } };
}
