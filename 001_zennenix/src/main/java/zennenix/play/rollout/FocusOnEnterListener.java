package zennenix.play.rollout;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 * This class activates the focus when mouseEntered is triggered.
 */
final class FocusOnEnterListener extends MouseAdapter
{

    /**
     * Creates a new FocusOnEnterListener object.
     *
     * @param p_dialog The caller.
     */
    FocusOnEnterListener(RolloutStartDialog p_dialog)
    {
        super();
    }

    /**
     * requests focus on mouse entered.
     *
     * @param p_ev the triggered event.
     */
    public final void mouseEntered(MouseEvent p_ev)
    {
        // Only lists get focus; other sources are ignored.
        if (p_ev.getSource() instanceof JList)
        {
            JList list = (JList) p_ev.getSource();

            list.requestFocus();
        }
    }
}
