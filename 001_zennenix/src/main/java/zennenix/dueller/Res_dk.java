/*
 * Texts for the dk suffix, covering only the stop label and status message; the dialog title comes
 * from Res.
 */
package zennenix.dueller;

import java.util.ListResourceBundle;

public class Res_dk extends ListResourceBundle {

    @Override
    public Object[][] getContents() {
        return contents;
    }

    private static Object[][] contents = new String[][] {
            new String[] { "StopDuel", "Stop Duel" },
            new String[] { "UnderControl",
                    "ZenneNix styres lige nu af Alex Warden's Dueller" } };
}
