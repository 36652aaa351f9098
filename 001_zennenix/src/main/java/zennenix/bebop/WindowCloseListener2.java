package zennenix.bebop;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listens for window close events and does nothing spectacular
 */
final class WindowCloseListener2 extends WindowAdapter
{
    /** the dialog to close */
    private BebopDialog owner;

    /**
     * Construct listener object
     */
    WindowCloseListener2(BebopDialog owner)
    {
        this.owner = owner;
    }

    /**
     * Finishes the dialog if the window closes
     */
    @Override
    public final void windowClosing(java.awt.event.WindowEvent e)
    {
        // Closing from the title bar runs the same finish path as the Close button.
        owner.finish(false);
    }
    @Override
    public final void windowOpened(java.awt.event.WindowEvent e) { }
    @Override
    public final void windowActivated(java.awt.event.WindowEvent e) { }
}
