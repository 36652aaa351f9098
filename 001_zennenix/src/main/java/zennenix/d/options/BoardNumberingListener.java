/*
 * Refreshes the numbering preview image on each toggle of the numbering checkbox, taking from the
 * page the image that matches the box's current selection.
 */
package zennenix.d.options;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class BoardNumberingListener implements ItemListener {
    private BoardOptionsPage page;

    BoardNumberingListener(final BoardOptionsPage page) {
        super();
        this.page = page;
    }

    @Override
    public final void itemStateChanged(final ItemEvent e) {
        this.page.numberingLabel.setIcon(this.page.getNumberingIcon());
    }
}
