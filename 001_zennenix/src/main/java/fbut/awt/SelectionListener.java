package fbut.awt;

import java.util.EventListener;

/**
 * Selection Listener for all kinds of Selections
 */
public interface SelectionListener extends EventListener
{
    /**
     * This is called with the event describing the selection.
     */
    public void selectionPerformed( SelectionEvent se );
}
