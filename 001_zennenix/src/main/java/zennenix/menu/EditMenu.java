/*
 * Builds the Edit menu from six copy and paste actions it creates itself plus four entries
 * supplied by the caller. The actions are created in field initializers, which run after
 * super(frame), so owner.frame is set before any of them fires. createMenu must then be called to
 * assemble and return the JMenu. The static hardCopyPath and logger are shared with
 * CopyImageAction.
 */
package zennenix.menu;

import java.awt.MenuShortcut;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fbut.util.PersistentPath;
import zennenix.hecke.BundleAction;
import zennenix.hecke.BundleMenuEntry;

/**
 * Edit menu.
 */
public final class EditMenu extends MenuBase
{
	private BundleMenuEntry	resetItem;
	private BundleAction	infoItem, finishItem;
	private BundleMenuEntry	resignItem;

	private JMenu			editMenu;

	private BundleAction	pasteItem	= new PasteAction(this, messages,
												"MI_paste",
												new MenuShortcut(KeyEvent.VK_V));

	private BundleAction	copyItem	= new CopyAction(this, messages,
												"MI_copy",
												new MenuShortcut(KeyEvent.VK_C));

	private BundleAction	copyGnuIdItem	= new CopyGnuIdAction(this, messages,
													"MI_copyGnuID");

	private BundleAction	copyXgItem	= new CopyXgAction(this, messages,
												"MI_copyXG");

	private BundleAction	copyImageItem	= new CopyImageAction(this, messages,
													"MI_copyIMG");

	private BundleAction	copyHtmlItem	= new CopyHtmlAction(this, messages,
													"MI_copyHTML",
													new MenuShortcut(KeyEvent.VK_C, true));

	final static Logger		logger	= LoggerFactory.getLogger("EditStuff");

	/**
	 * Caller-supplied entries are only stored here. createMenu adds infoItem, resignItem and
	 * resetItem, but it only disables finishItem, which this menu never adds.
	 */
	EditMenu(MainFrame frame, BundleMenuEntry resetItem,
			BundleAction infoItem, BundleAction finishItem,
			BundleMenuEntry resignItem)
	{
		super(frame);
		this.resetItem = resetItem;
		this.infoItem = infoItem;
		this.finishItem = finishItem;
		this.resignItem = resignItem;
	}

	static PersistentPath	hardCopyPath	= new PersistentPath("hardCopyPath");

	final JMenu createMenu()
	{
		String str;
		editMenu = new JMenu((str = messages.getString("M_editMenu")).trim());
		editMenu.add(copyItem);
		editMenu.add(copyXgItem);
		editMenu.add(copyGnuIdItem);
		editMenu.add(copyHtmlItem);
		editMenu.add(copyImageItem);
		editMenu.add(pasteItem);
		editMenu.add(infoItem);
		editMenu.add(resignItem);
		// The info and resign entries start out disabled every time the menu is built.
		infoItem.setEnabled(false);
		resignItem.setEnabled(false);
		editMenu.addSeparator();
		editMenu.add(resetItem);
		finishItem.setEnabled(false);
		return editMenu;
	}

	/**
	 * Enables or disables only the paste action and leaves the copy actions as they are.
	 */
	final void setPasteEnabled(boolean b)
	{
		pasteItem.setEnabled(b);
	}

}
