/*
 * German stop label and status message. With no DuellerConnection entry, the dialog title falls
 * back to the base bundle Res.
 */
package zennenix.dueller;

import java.util.ListResourceBundle;

public class Res_de extends ListResourceBundle {

    @Override
    public Object[][] getContents() {
        return contents;
    }

    private static Object[][] contents = new String[][] {
            new String[] { "StopDuel", "Stoppe Duell" },
            new String[] { "UnderControl",
                    "ZenneNix ist zur Zeit unter Kontrolle von|Alex Warden's Dueller" } };
}
