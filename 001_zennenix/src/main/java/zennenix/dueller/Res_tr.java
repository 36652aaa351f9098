/*
 * Turkish stop label and status message. The status text passes through AppPaths.convert once,
 * when the static array is built at class initialisation.
 */
package zennenix.dueller;

import fbut.awt.AppPaths;

import java.util.ListResourceBundle;

public class Res_tr extends ListResourceBundle {
  @Override
  public Object[][] getContents() {
    return contents;
  }

  private static Object[][] contents =
    new String[][] {
      new String[] { "StopDuel", "Düello'yu Durdur" },
      new String[] { "UnderControl",
        AppPaths.convert("ZenneNix şu anda |Alex Warden'ın Düellocusunun kontrolü altındadır") } };
}
