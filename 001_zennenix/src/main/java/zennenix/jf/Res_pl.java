/*
 * Polish variant of the Res bundle for the pl locale; one accented letter in its text is a Unicode
 * escape.
 */
package zennenix.jf;

import java.util.ListResourceBundle;

/*
 * Res_pl.java
 *
 */

/**
 * Error- and info-messages.
 *
 */
public class Res_pl extends ListResourceBundle
{
  private static Object[][] contents = new String[][]
  {
    {"Save_Position_for", "Zapisz pozycj\u0119 w pliku"}, //NO I18N
  };

  public Object[][] getContents() {
    return contents;
  }

}
