package zennenix;

import zennenix.play.rollout.PositionDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EvaluateAction extends AbstractAction{
    private MainFrame owner;
    
    EvaluateAction(final MainFrame owner, final String name) {
	super(name);
	this.owner = owner;
    }
    
    public final void actionPerformed(final ActionEvent e) {
	Position pos = null;
	
	// Evaluate takes precedence; bestMove is used only when evaluate is disabled.
	if (owner.evaluateItem.isEnabled()) {
	    pos = owner.getEvaluatePosition();
	} else if (owner.bestMoveItem.isEnabled()) {
	    pos = owner.getBestMovePosition();
	} else {
	    MainFrame.logger.error("neither evaluate nor bestMove is enabled???");
	}
	
	// No dialog when neither item is enabled or the frame gives no position.
	if (pos != null) {
	    PositionDialog.show(owner.parent, pos, null);
	}
    }
}
