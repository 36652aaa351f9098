/*
 * An action that, whatever the event, asks ActionDispatcher to save the position of the replay
 * owner, passing the owner's parent.
 */
package zennenix;

import zennenix.jf.ActionDispatcher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ParentActionListener extends AbstractAction{
    private ReplayDialog owner;
    
    ParentActionListener(final ReplayDialog owner, final String name) {
	super(name);
	this.owner = owner;
    }
    
    public final void actionPerformed(final ActionEvent e) {
	ActionDispatcher.savePosition(owner, owner.parent);
    }
}
