/*
 * Keeps the left/right option's two images in step with its checkbox: on each toggle it reloads
 * the icon beside the box and the preview image, both picked from the box's current selection.
 */
package zennenix.d.options;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class BoardLeftRightListener implements ItemListener {
    private BoardOptionsPage page;

    BoardLeftRightListener(final BoardOptionsPage page) {
        super();
        this.page = page;
    }

    @Override
    public final void itemStateChanged(final ItemEvent e) {
        this.page.leftRightIconLabel.setIcon(BoardOptionsPage.getLeftRightIcon(this.page.leftRightBox.isSelected()));
        this.page.leftRightPreviewLabel.setIcon(this.page.getLeftRightStateIcon());
    }
}
