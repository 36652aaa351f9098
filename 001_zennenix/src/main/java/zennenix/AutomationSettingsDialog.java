package zennenix;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.swing.EscapeDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The dialog for settings of automated features
 */
public final class AutomationSettingsDialog extends EscapeDialog implements
		ActionListener {
	/** Logger */
	private static Logger log = LoggerFactory.getLogger("AutomationConfig");
	/** Reference to resources */
	private static ResourceBundle bundle = ResourceBundle
			.getBundle("zennenix.Res");
	/**
	 * Whether to play forced moves automatically.
	 */
	private JCheckBox forcedMovesBox;
	/**
	 * Whether to roll if no cube action is possible
	 */
	private JCheckBox rollBox;
	/**
	 * Whether to bear off greedily
	 */
	private JCheckBox greedyBox;
	/** Labels for the options */
	private JLabel forcedMovesLabel, rollLabel, greedyLabel;
	/** Interactors to save and cancel */
	private JButton okButton, cancelButton;
	/** True if a full dialog should be shown */
	public boolean fullDialog;

	/**
	 * This holds labels and check boxes in pairs, in display order, so it is filled even for the
	 * non-full dialog.
	 */
	public List components = new ArrayList();

	/**
	 * Creates the full dialog
	 */
	public AutomationSettingsDialog(JFrame parent) {
		this(parent, true);
	}

	public AutomationSettingsDialog(JFrame parent, boolean fulldialog) {
		super(parent, bundle.getString("Automation_Settings"), true);
		this.fullDialog = fulldialog;
		// In the full dialog the box text is the localized string with a leading space; otherwise
		// it is blank, and the separate label carries the text.
		forcedMovesBox = new JCheckBox(localizedPrefix(fulldialog
				, "AutomaticallyPlayForcedMoves"));
		forcedMovesBox.setSelected(ConfigStore.getBoolean("General",
				"automaticallyPlayForcedMoves"));
		forcedMovesLabel = new JLabel(bundle
				.getString("AutomaticallyPlayForcedMoves"));
		components.add(forcedMovesLabel);
		components.add(forcedMovesBox);
		rollBox = new JCheckBox(localizedPrefix(fulldialog, "RollIfNoCubePossible"));
		rollBox.setSelected(ConfigStore
				.getBoolean("General", "rollIfNoCubePossible"));
		rollLabel = new JLabel(bundle.getString("RollIfNoCubePossible"));
		components.add(rollLabel);
		components.add(rollBox);
		greedyBox = new JCheckBox(localizedPrefix(fulldialog, "GreedyBearoff"));
		greedyBox.setSelected(ConfigStore.getBoolean("General", "greedyBearoff"));
		greedyLabel = new JLabel(bundle.getString("GreedyBearoff"));
		components.add(greedyLabel);
		components.add(greedyBox);
		okButton = new JButton(bundle.getString("OK"));
		cancelButton = new JButton(bundle.getString("Cancel2"));

		/* Build panel */
		JPanel contentPanel = null;
		if (fulldialog) {
			// This is a single column with rows 1, 3 and 5 for the boxes and row 7 for the
			// buttons; the even rows are gaps.
			FormLayout layout = new FormLayout("left:pref", "pref, 2dlu, pref, 2dlu, pref, 4dlu, pref");
			PanelBuilder builder = new PanelBuilder(layout);
			builder.setDefaultDialogBorder();
			CellConstraints cc = new CellConstraints();
			builder.add(this.forcedMovesBox, cc.xy(1, 1));
			builder.add(this.rollBox, cc.xy(1, 3));
			builder.add(this.greedyBox, cc.xy(1, 5));
			JPanel buttonBar = ButtonBarFactory.buildOKCancelBar(okButton, cancelButton);
			this.getRootPane().setDefaultButton(okButton); 
			builder.add(buttonBar, cc.xy(1, 7));
			contentPanel = builder.getPanel();
		}
		// A non-full dialog has no content, no buttons and no listeners. It is only used through
		// saveAndClose.
		if (fulldialog) {
			this.getContentPane().add(contentPanel);
			/* Set size, then register listener */
			this.pack();
			/* add a window closing listener at the end */
			this.addWindowListener(new SettingsCloseAdapter(this));
			/* Add listeners so we get notification of which button was pressed */
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
		}

	}

	protected final String getWinPosName() {
		return "AutomationConfig";
	}

	/**
	 * Moves the dialog to its default position before showing it
	 */
	public final void setVisible(boolean visible) {
		if (visible) {
			setToDefaultPosition();
		}
		super.setVisible(visible);
	}

	/**
	 * Process actions from the two buttons of this dialog
	 * 
	 * @param e
	 */
	public final void actionPerformed(ActionEvent e) {
		// Any source other than okButton, including cancel, discards the changes.
		boolean save = (e.getSource() == okButton);
		finish(save);
	}

	/**
	 * Finish dialog processing in the event handler
	 */
	protected final void finish(boolean save) {
		// The dialog is disposed first. When saving, the check-box state is read after dispose.
		this.dispose();
		if (save) {
			try {
				ConfigStore.putStringAndSave("General",
						"automaticallyPlayForcedMoves", String
								.valueOf(forcedMovesBox.isSelected()));
				ConfigStore.putStringAndSave("General",
						"rollIfNoCubePossible", String.valueOf(rollBox
								.isSelected()));
				ConfigStore.putStringAndSave("General",
						"greedyBearoff", String.valueOf(greedyBox
								.isSelected()));
				ConfigStore.save();
			} catch (Exception e) {
				// A save failure is only logged; the dialog is already closed.
				log.error("Can't save automation.settings ", e);
			}
		}
	}

	/**
	 * @param id
	 * @return if ( localizedPrefixed) a localized version, else an empty
	 *         String
	 */
	private static String localizedPrefix(boolean localizedPrefixed, String id) {
		return localizedPrefixed ? ' ' + bundle.getString(id) : "";
	}
	/**
	 * Save changed settings, but don't show anything. This method is only valid
	 * if the dialog was created without interaction
	 * 
	 * @param async
	 *            not used
	 */
	public final void saveAndClose(boolean async) {
		// This is valid only for the non-full dialog; a full dialog throws IllegalStateException.
		if (this.fullDialog) {
			/* This method is not valid when used with an dialog interface */
			throw new IllegalStateException();
		}

		this.finish(true);
	}



}
