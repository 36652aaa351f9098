package zennenix;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/**
 * Applies the match ID typed into the position editor when the field loses the focus; the
 * position ID field is applied by TextFieldFocusAdapter.
 */
final class MenuActionListener extends InputVerifier {
    private BoardDialog panel;
    private boolean matchId;

    MenuActionListener(BoardDialog panel, boolean matchId) {
        this.panel = panel;
        this.matchId = matchId;
    }

    @Override
    public final boolean verify(JComponent input) {
        // Always true: the typed text never keeps the focus in the field.
        return true;
    }

    @Override
    public final boolean shouldYieldFocus(JComponent input) {
        // Only the match ID field applies its text here; any other field just gives up the focus.
        if (matchId) {
            panel.updateFromMatchID();
        }
        return true;
    }
}
