/*
 * Menu entry with a shortcut that calls fireUserAction on the owner's boardView with a newly built
 * UserActionEvent.
 */
package zennenix.menu;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.gboard.BoardView;
import zennenix.gboard.UserActionEvent;
import zennenix.hecke.BundleMenuEntry;

final class PostEventAction extends BundleMenuEntry
{
	private MainGameFrame	owner;

	PostEventAction(MainGameFrame owner, ResourceBundle messages,
			String key, MenuShortcut sc)
	{
		super(messages, key, sc);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		BoardView bv = owner.boardView;
		// The event source is a fresh plain Object rather than a component, and both integer
		// arguments are 1.
		bv.fireUserAction(new UserActionEvent(new Object(), 1, 1));
	}

}
