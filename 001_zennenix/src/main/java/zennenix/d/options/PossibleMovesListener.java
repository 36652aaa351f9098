/*
 * Swaps the possible-moves preview image whenever that checkbox toggles, taking from the page the
 * image that matches the checkbox's new selection.
 */
package zennenix.d.options;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PossibleMovesListener implements ItemListener {
    private BoardOptionsPage page;

    PossibleMovesListener(final BoardOptionsPage page) {
        super();
        this.page = page;
    }

    @Override
    public final void itemStateChanged(final ItemEvent e) {
        this.page.possibleMovesLabel.setIcon(this.page.getPossibleMovesIcon());
    }
}
