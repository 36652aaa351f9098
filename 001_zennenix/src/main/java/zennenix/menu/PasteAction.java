/*
 * Edit-menu action that reads text from the clipboard and offers it to the frame's acceptText
 * method. EditMenu binds it to the V menu shortcut.
 */
package zennenix.menu;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.util.ResourceBundle;

import zennenix.hecke.BundleAction;
import fbut.awt.ScreenUtils;

final class PasteAction extends BundleAction
{

	private EditMenu	owner;

	PasteAction(EditMenu owner, ResourceBundle messages, String key,
			MenuShortcut sc)
	{
		super(messages, key, sc);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		MainFrame frame = owner.frame;

		String s;
		// A null result means there is nothing to paste, and the action ends silently. Text the
		// frame rejects, or text that raises MalformedURLException, only produces a logged
		// warning.
		if ((s = ScreenUtils.pasteFromClipboard()) != null)
		{
			try
			{
				if (!frame.acceptText(s))
					MainFrame.log.warn("paste not recognized");
			}
			catch (MalformedURLException mue)
			{
				MainFrame.log.warn("Paste", mue);
			}
		}
	}

}
