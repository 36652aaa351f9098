package zennenix;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Vector;

/**
 * Queues the wheel events over the board for the position editor's watcher thread.
 */
final class MouseWheelHandler implements MouseWheelListener {
    private BoardDialog panel;
    private Vector events;

    MouseWheelHandler(BoardDialog panel, Vector events) {
        this.panel = panel;
        this.events = events;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent e) {
        // Wheel events while the editor is hidden are dropped. Vector's synchronized methods let
        // the event thread add while the watcher thread takes.
        if (panel.isVisible()) {
            events.addElement(e);
        }
    }
}
