/*
 * Recomputes the dialog's match ID whenever the attached component fires an action.
 */
package zennenix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MatchIdActionListener implements ActionListener
{
    private BoardDialog panel;

    MatchIdActionListener(BoardDialog parent)
    {
        panel = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        panel.doUpdateMatchID();
    }
}
