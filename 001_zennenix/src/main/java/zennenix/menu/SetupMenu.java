/*
 * Builds the Options menu and keeps its check and radio items in step with ConfigStore, BoardView
 * and SpeedCtrlDialog. createMenu adds the theme, colour, config and display entries and restores
 * each flag from the General section of ConfigStore. Only then does it register itself as item
 * listener, so the restore fires no handler. itemStateChanged sends each display flag to the board
 * and writes it back to ConfigStore; speed items go through handleSpeedSelection. The Action
 * fields carry this menu as owner and read its frame, messages and themePath when performed.
 */
package zennenix.menu;

import java.awt.MenuShortcut;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zennenix.ConfigStore;
import zennenix.gboard.BoardTheme;
import zennenix.gboard.BoardView;
import zennenix.gboard.GraphBoardFactory;
import zennenix.gboard.SpeedCtrlDialog;
import zennenix.hecke.BundleAction;
import zennenix.hecke.FlagMenuItem;
import fbut.awt.AppPaths;
import fbut.util.SharedExecutor;
import fbut.swing.ToggleAction;
import fbut.util.PersistentPath;

/** This class implements the menuitem <b>Options</b> in the main menubar
 * and includes all submenus below.
 */
public final class SetupMenu extends MenuBase {

	/** log facility */
	static Logger log = LoggerFactory.getLogger("SetupStuff");
	/**
	 * Persisted start folder for the theme zip chooser; InstallThemeAction reads it and stores the
	 * folder of each chosen file.
	 */
	PersistentPath themePath = new PersistentPath("themesZipPath");

	private JMenu setupMenu;
	private LanguageMenu toolbar;
	private JMenu configMenu;
	private ButtonGroup  speedGroup = new ButtonGroup();
	/**
	 * Never added to the menu; it is only a member of speedGroup and is selected for custom speed,
	 * so the group clears the slow, medium and fast items.
	 */
	private FlagMenuItem speedQuickAlt  = new FlagMenuItem(messages, "MI_speedQuick");
	public  FlagMenuItem showPipCount   = new FlagMenuItem(messages, "MI_showPipcount");
	Action                   showPipCountAction = new ToggleAction(showPipCount);
	public FlagMenuItem showPossibleMoves  = new FlagMenuItem(messages, "MI_showPossibleMoves");
    FlagMenuItem leftRight = new FlagMenuItem(messages, "MI_leftRight");
	public  FlagMenuItem showNumbers	= new FlagMenuItem(messages, "MI_showNumbers");
	private FlagMenuItem speedSlow      = new FlagMenuItem(messages, "MI_speedSlow");
	private FlagMenuItem speedMedium    = new FlagMenuItem(messages, "MI_speedMedium");
	private FlagMenuItem speedFast      = new FlagMenuItem(messages, "MI_speedFast");
	private FlagMenuItem speedCustom    = new FlagMenuItem(messages, "MI_speedCustom");
	/**
	 * Like speedQuickAlt, this item is not added to the menu; its state mirrors
	 * SpeedCtrlDialog.isQuick and its events call setQuick.
	 */
	private FlagMenuItem speedQuick     = new FlagMenuItem(messages, "MI_speedQuick");
	/**
	 * Package-visible so SetupColorsAction can disable it when it opens the colour editor, and
	 * setColorsEnabled can switch it back on.
	 */
	BundleAction setupColors	= new SetupColorsAction (this, messages, "MI_setupColors");
	private BundleAction chooseColorSet	= new ChooseColorSetAction (this, messages, "MI_chooseColorSet");
	BundleAction chooseTheme	= new ChooseThemeAction (this, messages, "MI_chooseTheme",new MenuShortcut(KeyEvent.VK_T));
	private FlagMenuItem switchCheckers = new FlagMenuItem(messages, "MI_switchCheckers");
	private BundleAction installTheme	= new InstallThemeAction(this, messages, "MI_installTheme");
	private BundleAction miscConfig  = new MiscConfigAction (this, messages, "MI_miscConfig");
	private BundleAction tutorConfig    = new TutorConfigAction(this, messages, "MI_tutorConfig");
	private BundleAction rolloutConfig  = new RolloutConfigAction(this, messages, "MI_rolloutConfig");
	private BundleAction htmlConfig     = new HtmlConfigAction(this, messages, "MI_htmlConfig");

	SetupMenu(MainFrame owner) {
		super(owner);
	}

	/** build the options menu
	 *
	 * @return the new menu
	 */
	final JMenu createMenu() {
		// LanguageMenu builds the submenu kept as configMenu, which is added further down among
		// the config entries.
		toolbar = new LanguageMenu(frame);
		configMenu = toolbar.createMenu();
		String txt = messages.getString("M_setupMenu");

		setupMenu = new JMenu(txt.trim());
		setupMenu.add(chooseTheme);
		setupMenu.add(switchCheckers);
		setupMenu.add(installTheme);
		setupMenu.add(chooseColorSet);
		setupMenu.add(setupColors);
		// The look-and-feel submenu is optional; a null result just leaves it out.
		JMenuItem jmi = AppPaths.getInstance().createLookAndFeelMenu(frame);
		if(jmi != null) {
			setupMenu.add(jmi);
		}
		setupMenu.addSeparator();
		setupMenu.add(miscConfig);
        setupMenu.add(tutorConfig);
		setupMenu.add(rolloutConfig);
		setupMenu.add(configMenu);
		setupMenu.add(htmlConfig);

		setupMenu.addSeparator();
		setupMenu.add(leftRight);
		setupMenu.add(showNumbers);
		setupMenu.add(showPipCount);
		setupMenu.add(showPossibleMoves);
		setupMenu.addSeparator();
		setupMenu.add(speedSlow);
		setupMenu.add(speedMedium);
		setupMenu.add(speedFast);
		setupMenu.add(speedCustom);

		// Speed types map 1 to slow, 2 to medium, 3 to fast and 4 to custom. Type 4 also selects
		// speedQuickAlt, and any other value selects nothing and only logs.
		switch (SpeedCtrlDialog.getSpeedType()) {
			case 1:
				speedSlow.setSelected(true);
				break;

			case 2:
				speedMedium.setSelected(true);
				break;

			case 3:
				speedFast.setSelected(true);
				break;

			case 4:
				speedCustom.setSelected(true);
				speedQuickAlt.setSelected(true);
				break;

			default:
				log.error("Unknown SpeedCtrl state");
				break;
		}

		// Flags are restored while no item listener is attached yet, so these setSelected calls
		// reach no itemStateChanged and cause no write-back.
		if (ConfigStore.getBoolean("General", "switchCheckers")) {
			switchCheckers.setSelected(true);
			applySwitchCheckers(true);
		}

		if (ConfigStore.getBoolean("General", "LeftRight")) {
            // applyLeftRight also selects the item, writes LeftRight back and refreshes the board
            // view.
            applyLeftRight(true, true);
        }

		if (ConfigStore.getBoolean("General", "ShowNumber")) {
			BoardView.getInstance().setShowNumbers(true);
			showNumbers.setSelected(true);
		}

		if (ConfigStore.getBoolean("General", "ShowPipCount")) {
			showPipCount.setSelected(true);
		}

		// The stored key is inverted, so a false dontShowPossMoves means the item starts checked.
		if (!ConfigStore.getBoolean("General", "dontShowPossMoves")) {
			showPossibleMoves.setSelected(true);
		}

		speedQuick.setSelected(SpeedCtrlDialog.isQuick());

		// Items are selected before they join the group. ButtonGroup.add keeps the first member
		// that is already selected and deselects any later selected one, so the order of these
		// adds matters.
		speedGroup.add(speedSlow);
		speedGroup.add(speedMedium);
		speedGroup.add(speedFast);
		speedGroup.add(speedQuickAlt);
		speedGroup.add(speedQuick);
		// Listeners are attached last. speedCustom is not in speedGroup, so its check state is
		// kept by hand through setCustomSpeedSelected.
		showNumbers.addItemListener(this);
		showPipCount.addItemListener(this);
		switchCheckers.addItemListener(this);
		showPossibleMoves.addItemListener(this);
        leftRight.addItemListener(this);
		speedSlow.addItemListener(this);
		speedMedium.addItemListener(this);
		speedFast.addItemListener(this);
		speedCustom.addItemListener(this);
		speedQuick.addItemListener(this);

		return setupMenu;
	}

    /** set left right orientation.
     *
     * @param leftRight new left/right orientation
     */
    final public void setLeftRight(boolean leftRight) {
    	// Entry point for setting the orientation from outside the menu; the second argument is
    	// always true.
    	applyLeftRight(leftRight, true);
    }

    /** set new left/right value.
     *
     * @param lr new orientation
     * @param withUI	not evaluated
     */
    private void applyLeftRight(boolean lr, boolean withUI) {
        BoardView.setLeftRight(lr);
        // Once createMenu has attached the listener, setSelected re-enters itemStateChanged and so
        // this method. The guard lets that nested call find the item already matching and stop
        // after one level.
        if (leftRight.isSelected() != lr) {
            leftRight.setSelected(lr);
        }

        // Stored as Boolean.toString text under the same key that createMenu reads back at
        // startup.
        ConfigStore.putString("General", "LeftRight", Boolean.toString(lr));
        frame.boardView.refresh();
    }

    /** apply switch checkers flag to theme.
     */
	private static void applySwitchCheckers(boolean state) {
		// There may be no current theme; in that case only the repaint and the setSwitched call
		// run.
		BoardTheme theme = GraphBoardFactory.getTheme();
		if (theme != null) {
			theme.setFlipped(state);
		}
		BoardView bview = BoardView.getInstance();
		// The repaint is handed to SharedExecutor instead of running on the calling thread.
		SharedExecutor.execute(bview.repaintTask);
		bview.setSwitched(false);
	}

    /** select and avoid firing radio button
     *
     * @param onOff true to select
     */
	private void setCustomSpeedSelected(boolean onOff) {
		if (speedCustom.isSelected() != onOff) {
			// The listener is removed around the change so a programmatic selection never reaches
			// handleSpeedSelection, which for speedCustom would open the speed dialog again.
			speedCustom.removeItemListener(this);
			speedCustom.setSelected(onOff);
			speedCustom.addItemListener(this);
		}
	}

	/** one of the speed items has been clicked.
	 *
	 * @param jcmi menuitem which triggered this
	 */
	private void handleSpeedSelection(JCheckBoxMenuItem jcmi) {
		// Deselect events from the grouped items are ignored. speedCustom is not grouped, so both
		// checking and unchecking it get through and open the dialog.
		if (!jcmi.isSelected() && (jcmi != speedCustom)) {
			return;
		}
		if (jcmi == speedSlow) {
			SpeedCtrlDialog.setSpeedType(1);
		}
		else if (jcmi == speedMedium) {
			SpeedCtrlDialog.setSpeedType(2);
		}
		else if (jcmi == speedFast) {
			SpeedCtrlDialog.setSpeedType(3);
		}
		else if (jcmi == speedCustom) {
			new SpeedCtrlDialog(frame).setVisible(true);

			// After setVisible returns, the speed type is read back. For example, with fast
			// selected and the dialog leaving type 4, speedQuickAlt is selected, the group clears
			// fast (whose deselect event returns early) and custom stays checked.
			if (SpeedCtrlDialog.getSpeedType() == 4) {
				speedQuickAlt.setSelected(true);
				setCustomSpeedSelected(true);
			}
			else {
				setCustomSpeedSelected(false);
			}
		}

		// Any slow, medium or fast choice unchecks custom.
		if (jcmi != speedCustom) {
			setCustomSpeedSelected(false);
		}
	}

    /** one of the flag menu items has been clicked, update the state in the
     * main controller.
     */
	@Override
	public final void itemStateChanged(ItemEvent evt) {
		BoardView bview = BoardView.getInstance();
		FlagMenuItem mflag;
		Object jcmi = evt.getSource();
		// Only FlagMenuItem sources are checked with isActive; an event from an inactive item is
		// dropped.
		if(jcmi instanceof FlagMenuItem) {
			mflag = (FlagMenuItem) jcmi;
			if(!mflag.isActive()) {
				return;
			}
		}
		else {
			mflag = null;
		}
        if (jcmi == leftRight) {
            applyLeftRight(mflag.isSelected(), true);
        }
		else if(jcmi == showNumbers) {
			bview.setShowNumbers(mflag.isSelected());
			ConfigStore.putString("General", "ShowNumber", String.valueOf(mflag.isSelected()));
			frame.boardView.refresh();
		}
		else if(jcmi == showPipCount) {
			ConfigStore.putString("General", "ShowPipCount", String.valueOf(mflag.isSelected()));
			BoardView.getInstance().refresh();
		}
		else if(jcmi == switchCheckers) {
			// Reads the field directly; here it is the same object as mflag.
			applySwitchCheckers(switchCheckers.isSelected());
			ConfigStore.putString("General", "switchCheckers", String.valueOf(switchCheckers.isSelected()));
		}
		else if(jcmi == showPossibleMoves) {
			// Inverted on storage to match the dontShowPossMoves key.
			ConfigStore.putString("General", "dontShowPossMoves", String.valueOf(!mflag.isSelected()));
		}
		else if(jcmi == speedSlow) {
			handleSpeedSelection(speedSlow);
		}
		else if(jcmi == speedMedium) {
			handleSpeedSelection(speedMedium);
		}
		else if(jcmi == speedFast) {
			handleSpeedSelection(speedFast);
		}
		else if(jcmi == speedCustom) {
			handleSpeedSelection(speedCustom);
		}
		else if(jcmi == speedQuick) {
			SpeedCtrlDialog.setQuick(mflag.isSelected());
		}
	}

    /** enable or disable the menu item to setup the colorsets.
     *
     * @param state true to enable
     */
	final void setColorsEnabled(boolean state) {
		// Counterpart to SetupColorsAction, which disables this action when it opens the colour
		// editor.
		setupColors.setEnabled(state);
	}

}
