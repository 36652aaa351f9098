/*
 * Swaps the pip-count preview image whenever the pip-count checkbox toggles, asking the page for
 * the image that matches its new state.
 */
package zennenix.d.options;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PipCountListener implements ItemListener {
    private BoardOptionsPage page;

    PipCountListener(final BoardOptionsPage page) {
        super();
        this.page = page;
    }

    @Override
    public final void itemStateChanged(final ItemEvent e) {
        this.page.pipCountLabel.setIcon(this.page.getPipCountIcon());
    }
}
