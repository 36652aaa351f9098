/*
 * Menu action, labelled from the MI_dice message, that asks the shared BoardView for a roll and
 * picks the roll argument from a wrapped action's enabled state.
 */
package zennenix.menu;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import zennenix.gboard.BoardView;

final class RollDiceAction extends AbstractAction {

    /** the wrapped Action */
    private Action wrapped;
  
    RollDiceAction(MainGameFrame owner, Action wrapped) {
        putValue(Action.ACTION_COMMAND_KEY, "MI_dice"); //$NON-NLS-1$
        putValue(Action.NAME, MenuBase.messages.getString("MI_dice")); //$NON-NLS-1$
        this.wrapped = wrapped;
    }
    
    /**
     * perform the action
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Passes 2 while the wrapped action is enabled and 1 otherwise; the wrapped action itself
        // is never invoked here.
        BoardView.getInstance().requestRoll(wrapped.isEnabled() ? 2 : 1);
    }
    
} // RollDiceAction
