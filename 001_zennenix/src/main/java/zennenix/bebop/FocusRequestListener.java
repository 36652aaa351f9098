package zennenix.bebop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * This class requests the focus for the source component of the event
 */
final class FocusRequestListener implements ActionListener
{
    private ActionEvent sourceEvent;

    FocusRequestListener(FocusDelayListener listener, ActionEvent e)
    {
        sourceEvent = e;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        // The event source is cast to JComponent, so this listener only fits events coming from
        // Swing components.
        JComponent source = (JComponent) sourceEvent
            .getSource();

        source.requestFocusInWindow();
    }
}
