/*
 * Assembles the Extras menu from dialog and window actions created as fields, a nested fibsLog
 * submenu of three entries, and two entries added only when configuration flags are set.
 * createMenu builds and returns a new JMenu on each call. reloadTheme calls Theme.preload() and
 * then re-applies the current board theme by name.
 */
package zennenix.menu;

import java.awt.MenuShortcut;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import zennenix.ConfigStore;
import zennenix.gboard.GraphBoardFactory;
import zennenix.gboard.Theme;
import zennenix.hecke.BundleAction;

/**
 * Extras menu.
 */
public final class ExtrasMenu extends MenuBase
{
	private JMenu	extrasMenu, fibsLogMenu;

	ExtrasMenu(MainFrame frame)
	{
		super(frame);
	}

	/**
	 * Field initializers run after super(frame), so each action receives a menu whose frame is
	 * already set. messages is static, so it can be used here.
	 */
	private BundleAction	doublingItem	= new OptionsDialogAction(this,
												messages,
												"MI_doublingStrategy");

	private BundleAction	matchEquityItem	= new CubeWindowAction(this,
													messages, "MI_matchEquity");

	private BundleAction	kleinmanItem	= new ViewWindowAction(this,
													messages, "MI_kleinmanCount");

	private BundleAction	redrawItem		= new ResetAction2(this,
													messages, "MI_redraw",
													new MenuShortcut(KeyEvent.VK_K));

	/**
	 * A plain JMenuItem with a fixed English label rather than a bundle action. Its listener is
	 * attached in createMenu.
	 */
	private JMenuItem		reloadThemesItem	= new JMenuItem("Reload Themes");

	private BundleAction	wFibsLogItem	= new OpenWindowOneAction(this,
													messages, "MI_wFibsLog");

	private BundleAction	mFibsLogItem	= new OpenWindowTwoAction(this,
													messages, "MI_mFibsLog");

	private BundleAction	jFibsLogItem	= new OpenWindowThreeAction(this,
													messages, "MI_jFibsLog");

	private BundleAction	bebopAskItem	= new BebopDialogAction(this,
													messages, "MI_bebopAsk");

	private BundleAction	bebopBldItem	= new BebopPanelAction(this,
													messages, "MI_bebopBld");

	BundleAction			duellerItem		= new DuellerDialogAction(this,
													messages, "MI_dueller");

	private BundleAction	neuralNetItem	= new NeuralNetDialogAction(this,
													messages, "MI_dispNeuralNet");

	private BundleAction	mipsItem		= new PlayWindowAction(this,
													messages, "MI_mips");

	final JMenu createMenu()
	{
		String str;
		fibsLogMenu = new JMenu((str = messages.getString("M_fibsLog")).trim());
		fibsLogMenu.add(wFibsLogItem);
		fibsLogMenu.add(mFibsLogItem);
		fibsLogMenu.add(jFibsLogItem);
		extrasMenu = new JMenu((str = messages.getString("M_extras")).trim());
		extrasMenu.add(doublingItem);
		extrasMenu.add(matchEquityItem);
		extrasMenu.add(kleinmanItem);
		extrasMenu.add(fibsLogMenu);
		extrasMenu.addSeparator();
		extrasMenu.add(duellerItem);
		extrasMenu.add(bebopAskItem);
		// Added only when ConfigStore reads true for the DBstuff flag in the bebop section.
		if (ConfigStore.getBoolean("bebop", "DBstuff"))
			extrasMenu.add(bebopBldItem);
		extrasMenu.addSeparator();
		extrasMenu.add(neuralNetItem);
		extrasMenu.add(mipsItem);
		extrasMenu.addSeparator();
		// Without braces, this condition guards only the add. The listener below is still attached
		// when the item is left out of the menu.
		if (ConfigStore.getBoolean("General", "enableReloadTheme"))
		extrasMenu.add(reloadThemesItem);
		extrasMenu.add(redrawItem);
		reloadThemesItem.addActionListener(new CallOwnerAction(this));
		return extrasMenu;
	}

	public final void reloadTheme()
	{
		// The display name is read before Theme.preload() and then passed to frame.changeTheme, so
		// the same theme is applied again.
		String name = GraphBoardFactory.getTheme().getDisplayName();
		Theme.preload();
		frame.changeTheme(name);
	}

}
