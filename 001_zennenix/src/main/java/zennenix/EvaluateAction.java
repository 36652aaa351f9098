/*
 * Opens a rollout dialog for the replay's current position. Which position is used depends on
 * which of the owner's actions is enabled.
 */
package zennenix;

import zennenix.play.rollout.PositionDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EvaluateAction extends AbstractAction{
    private ReplayDialog owner;
    
    EvaluateAction(final ReplayDialog owner, final String name) {
	super(name);
	this.owner = owner;
    }
    
    public final void actionPerformed(final ActionEvent e) {
	Position pos = null;
	
	// Evaluation takes precedence: the before-cube position is used when evalAction is enabled,
	// and the after-cube position only otherwise.
	if (owner.evalAction.isEnabled()) {
	    pos = owner.buildBeforeCubePosition();
	} else if (owner.bestMovesAction.isEnabled()) {
	    pos = owner.buildAfterCubePosition();
	} else {
	    ReplayDialog.logger.error("neither evaluate nor bestMove is enabled???");
	}
	
	// When neither action is enabled, pos stays null and no dialog opens.
	if (pos != null) {
	    PositionDialog.showRollout(owner.parent, pos, null);
	}
    }
}
