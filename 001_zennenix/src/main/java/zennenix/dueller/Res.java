/*
 * Supplies the base texts for the three keys DuellerBox reads: the dialog title, the stop label
 * and the status message. Locale bundles lacking a key fall back here.
 */
package zennenix.dueller;

import java.util.ListResourceBundle;

public class Res extends ListResourceBundle {

    @Override
    public Object[][] getContents() {
        return contents;
    }

    private static Object[][] contents = new String[][] {
            new String[] { "DuellerConnection", "Dueller Connection" },
            new String[] { "StopDuel", "Stop Duel" },
            new String[] { "UnderControl",
                    "ZenneNix is currently under control of|Alex Warden's Dueller" },
            };
}
