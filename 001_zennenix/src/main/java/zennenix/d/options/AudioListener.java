/*
 * Plays the "rollDice" sound whenever the page's audio checkbox changes state and ends up
 * selected, so the user hears a sample when enabling audio.
 */
package zennenix.d.options;

import zennenix.audio.SoundManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class AudioListener implements ItemListener {
    private BoardOptionsPage page;

    AudioListener(final BoardOptionsPage page) {
        super();
        this.page = page;
    }

    @Override
    public final void itemStateChanged(final ItemEvent e) {
        if (this.page.audioBox.isSelected()) {
            SoundManager.playSound("rollDice", true);
        }
    }
}
