/*
 * Menu entry with a shortcut that calls MainGameFrame.showBestMoveDialog with a MatchAccessor
 * taken from the event source, the owner and the flag false.
 */
package zennenix.menu;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import zennenix.MatchAccessor;
import zennenix.hecke.BundleMenuEntry;

final class SourceFlagAction extends BundleMenuEntry
{
	private MainGameFrame	owner;

	SourceFlagAction(MainGameFrame owner, ResourceBundle messages,
			String key, MenuShortcut sc)
	{
		super(messages, key, sc);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		// Stays null for any source that is not a MatchAccessor, including a null source, and
		// showBestMoveDialog then receives null.
		MatchAccessor accessor = null;
		if (ev.getSource() != null && ev.getSource() instanceof MatchAccessor)
		{
			accessor = (MatchAccessor) ev.getSource();
		}
		MainGameFrame.showBestMoveDialog(accessor, owner, false);
	}
}
