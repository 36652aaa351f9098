/*
 * Default bundle holding the OK, browser-launch and upgrade labels; the Res_ locale bundles fall
 * back to it.
 */
package zennenix.hecke;

import java.util.ListResourceBundle;

public class Res extends ListResourceBundle
{
  private static Object[][] contents =
  {
	  { "ok", "OK" },
	  { "BROWSER_ERR", "Launching Browser:|" },
	  { "upgrade", "Upgrade" }
  };

  public Object[][] getContents()
  {
    return contents;
  }
}
