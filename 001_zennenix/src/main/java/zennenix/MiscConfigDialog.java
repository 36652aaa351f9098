/*
 * Builds a tabbed settings dialog whose controls are filled from ConfigStore as each tab is built,
 * and writes them back when OK is pressed. The constructor calls the tab builders, which create
 * the widget fields that finish(true) later reads, so every tab must be built before finish can
 * run. Saving also triggers some side effects: rebuilding the toolbar, re-initialising the thread
 * pool, clearing the neural-net cache and pushing match-equity settings to CubeEvaluatorFactory.
 * Only each of those whose value changed from when the dialog opened runs, except the match-equity
 * push, which happens on every OK. After saving, the parent is notified as a DialogCallback. Small
 * listener classes in the same package route OK, Cancel, window closing and the browse button back
 * into this dialog.
 */
package zennenix;

import zennenix.bot.bandit.CentralThreadPool;
import zennenix.bot.tachiai.BenchmarkFactory;
import zennenix.bot.tachiai.NeuralNetFactory;
import zennenix.cube.CubeEvaluatorFactory;
import zennenix.cube.CubeSettings;
import zennenix.cube.EquityModel;
import zennenix.menu.MainFrame;
import zennenix.play.PlayerType;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.AppPaths;
import fbut.awt.DialogCallback;
import fbut.text.NumberFormatter;
import fbut.neuralnet.CachedBPN;
import fbut.swing.EscapeDialog;
import fbut.swing.IntegerField;

import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * "Miscellaneous Settings" dialog.
 */
public final class MiscConfigDialog extends EscapeDialog {

	/**
	 * Indexed by ply - 1 in initPlyCombo, where ply is clamped to 1..3 first, so the index is
	 * always 0..2.
	 */
	private static final String plyOptions[] = { "1", "2", "3" };
	/**
	 * Package-visible so StdPosDbBrowseListener can read the chooser title from the same bundle.
	 */
	static java.util.ResourceBundle messages = java.util.ResourceBundle
			.getBundle("zennenix.Res");
	private static java.util.ResourceBundle jdbcMessages = java.util.ResourceBundle
			.getBundle("zennenix.jdbc.Res");
	/**
	 * Maps a stored evaluator code to the item selected in evaluatorBox; createEvaluatorPanel
	 * falls back to the default bot name when the lookup yields nothing.
	 */
	private static java.util.Map evaluators = BenchmarkFactory
			.getAgentTypes();

	/**
	 * Constructor.
	 */
	public MiscConfigDialog(javax.swing.JFrame f)
	{
		// Tab 0 means no explicit selection, so the first tab stays selected.
		this(f, 0);
	}

	/**
	 * @param tab
	 *            initial tab to show. (1..n), 0 keeps the first tab
	 */
	public MiscConfigDialog(javax.swing.JFrame f, int tab) {

		super(f, MiscConfigDialog.messages.getString("Miscellaneous_Settings"),
				true);
		this.tabs = new javax.swing.JTabbedPane();
		// Must exist before the tabs are built, because createEvaluatorPanel (through
		// applyMetSettings) sets and borrows this panel's combo boxes and labels.
		this.metPanel = new CubeSettings();

		// The order of these addTab calls fixes the 1-based tab argument: 1 usage, 2 AI, 3
		// performance, 4 dailygammon, 5 image copy, 6 other.
		this.tabs.addTab(MiscConfigDialog.messages.getString("Usage"), null,
				this.createGeneralTab(),
				"t.b.d");
		this.tabs.addTab(
				MiscConfigDialog.messages.getString("AI-Settings"),
				null, createEvaluatorPanel(), "t.b.d");

		this.tabs.addTab(MiscConfigDialog.messages.getString("Performance"),
				null, createPerformancePanel(), "t.b.d");
		// userField and passwordField are created by their field initialisers, which run before
		// this body, so they are non-null here; the static builder fills them with the stored
		// credentials.
		this.tabs.addTab(
				MiscConfigDialog.messages.getString("dailygammon"),
				null, createDailyGammonPanel(this.userField,
						this.passwordField, true), "t.b.d");
		this.tabs.addTab(
				MiscConfigDialog.messages.getString("imageCopy"),
				null, createImageCopyPanel(), "t.b.d");
		// createOtherTab creates stdPosDbBrowseButton, so the listener registration further down
		// must stay after this call or it would hit a null button.
		this.tabs.addTab(MiscConfigDialog.messages.getString("Other"),
				null, createOtherTab(), "t.b.d");

		this.okButton = new javax.swing.JButton(MiscConfigDialog.messages
				.getString("OK"));
		this.cancelButton = new javax.swing.JButton(
				MiscConfigDialog.messages.getString("Cancel2"));
		javax.swing.JPanel buttonPanel = ButtonBarFactory
				.buildOKCancelBar(this.okButton, this.cancelButton);
		// Cancel is the default button, so pressing Enter discards changes rather than saving
		// them.
		this.getRootPane().setDefaultButton(this.cancelButton);

		// One column: the tab pane in row 1, a 12dlu gap in row 2, and the OK/Cancel bar in row 3.
		FormLayout layout = new FormLayout("p", "pref, 12dlu, pref");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();

		builder.add(this.tabs, cc.xy(1, 1));
		builder.add(buttonPanel, cc.xy(1, 3));
		this.getContentPane().add(builder.getPanel());
		this.pack();
		this.setSize(this.getPreferredSize());
		// The argument is 1-based, e.g. tab = 3 selects index 2, the performance tab; a value
		// above the tab count makes JTabbedPane throw IndexOutOfBoundsException.
		if (tab != 0)
			this.tabs.setSelectedIndex(tab - 1);

		// Closing the window through its frame is handled as Cancel, via finish(false).
		this.addWindowListener(new WindowCloseListener2(this));

		// One listener serves both buttons; it tells them apart by comparing the event source with
		// okButton, which is why okButton is package-visible.
		OkCancelListener ocl = new OkCancelListener(this);
		this.okButton.addActionListener(ocl);
		this.cancelButton.addActionListener(ocl);
		this.stdPosDbBrowseButton
				.addActionListener(new StdPosDbBrowseListener(this));
	}

	private static Logger logger = LoggerFactory.getLogger("MiscConfig");

	private javax.swing.JTabbedPane tabs;
	private CubeSettings metPanel;
	private javax.swing.JComboBox clickOnBoardBox;
	private javax.swing.JComboBox toolbarPosBox;
	private javax.swing.JCheckBox keepChatOpenBox;
	private javax.swing.JCheckBox keepMoneyScoreBox;
	private javax.swing.JCheckBox showLastMoveBox;
	private javax.swing.JCheckBox disableCacheBox;
	private javax.swing.JCheckBox pickUpDiceBox;

	private javax.swing.JCheckBox audioBox;
	private javax.swing.JComboBox plyBox;
	private javax.swing.JCheckBox diceAnimationBox;
	private javax.swing.JCheckBox omitNativeBox;
	private javax.swing.JCheckBox powerSaveBox;
	/**
	 * These three snapshots hold the values at open time; finish compares against them so that
	 * costly side effects run only on a real change.
	 */
	private boolean omitNativeInitial;
	private int cpuCountInitial;
	private int toolbarPosInitial;
	private javax.swing.JCheckBox showQuestionBox;

	private javax.swing.JCheckBox quitWithoutConfirmBox;
	private IntegerField imageWidthField;
	private javax.swing.JComboBox imageTypeBox;
	/**
	 * Created at declaration so the constructor can hand them to the static
	 * createDailyGammonPanel; the password uses a JPasswordField under a JTextField type.
	 */
	private javax.swing.JTextField userField = new javax.swing.JTextField(28);
	private javax.swing.JTextField passwordField = new javax.swing.JPasswordField(
			28);

	javax.swing.JButton okButton;

	private javax.swing.JButton cancelButton;

	/**
	 * Both are only references to metPanel's own boxes, assigned in createEvaluatorPanel, not
	 * separate widgets.
	 */
	private javax.swing.JComboBox gammonRateBox;
	private javax.swing.JComboBox metTypeBox;
	private javax.swing.JComboBox cpuCountBox;
	private javax.swing.JComboBox fontSizeBox;

	/**
	 * the combo box to select the evaluator used in the program
	 */

	private javax.swing.JComboBox evaluatorBox;

	/**
	 * Both combos store their selected index, so item order is part of the stored format; a
	 * missing key selects index 0, and a stored index outside 0..2 makes setSelectedIndex throw
	 * IllegalArgumentException.
	 */
	private javax.swing.JPanel createGeneralTab() {

		Vector v = new Vector();
		v.add(MiscConfigDialog.messages.getString("starts_a_Money_Game"));
		v.add(MiscConfigDialog.messages.getString("starts_a_Match_Game"));
		v.add(MiscConfigDialog.messages.getString("does_nothing"));
		this.clickOnBoardBox = new javax.swing.JComboBox(v);
		String clickOnBoard = ConfigStore.getString("General",
				"ClickOnBoard");
		int clickBoard = 0;
		if (clickOnBoard != null)
			clickBoard = NumberFormatter.parseInt(clickOnBoard);
		this.clickOnBoardBox.setSelectedIndex(clickBoard);

		v = new Vector();
		v.add(MiscConfigDialog.messages.getString("top"));
		v.add(MiscConfigDialog.messages.getString("left"));
		v.add(MiscConfigDialog.messages.getString("right"));
		this.toolbarPosBox = new javax.swing.JComboBox(v);
		String toolbarPos = ConfigStore.getString("General", "posToolbar");
		int toolbarBoard = 0;
		if (toolbarPos != null)
			toolbarBoard = NumberFormatter.parseInt(toolbarPos);
		this.toolbarPosBox.setSelectedIndex(toolbarBoard);
		// Remembered so finish rebuilds the toolbar only when the position really changed.
		this.toolbarPosInitial = toolbarBoard;

		// Two columns split by a 12dlu gap; odd rows 1..13 hold the seven control rows, and even
		// rows are 3dlu spacers.
		FormLayout layout = new FormLayout("left:default, 12dlu, p",
				"pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, "
						+ "3dlu, pref, 3dlu, pref, 3dlu, pref");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		javax.swing.JLabel label = new javax.swing.JLabel(
				MiscConfigDialog.messages.getString("Double_Click_on_Board"));
		javax.swing.JLabel label2 = new javax.swing.JLabel(
				MiscConfigDialog.messages.getString("PositionToolbar"));
		this.audioBox = new javax.swing.JCheckBox(
				MiscConfigDialog.messages.getString("enableAudio"));
		// Stored inverted under "disable": a checked box saves disable=false. The dice animation
		// box below works the same way with "supressDiceAnimation".
		this.audioBox.setSelected(!ConfigStore.getBoolean("audio", "disable"));
		this.keepMoneyScoreBox = new javax.swing.JCheckBox(
				MiscConfigDialog.messages.getString("Keep_Money_score"));
		this.keepMoneyScoreBox.setSelected(ConfigStore.getBoolean("General",
				"keepMoneyScore"));
		this.pickUpDiceBox = new javax.swing.JCheckBox(
				MiscConfigDialog.messages.getString("bmbPickUpDice"));
		this.pickUpDiceBox.setSelected(ConfigStore.getBoolean("General",
				"bmbPickUpDice"));
		this.quitWithoutConfirmBox = new javax.swing.JCheckBox(
				MiscConfigDialog.messages
						.getString("QuitWithoutConfirmation"));
		this.quitWithoutConfirmBox.setSelected(ConfigStore.getBoolean(
				"General", "quit_without_confirm"));
		this.diceAnimationBox = new javax.swing.JCheckBox(
				MiscConfigDialog.messages.getString("useDiceAnimation"));
		this.diceAnimationBox.setSelected(!ConfigStore.getBoolean("General",
				"supressDiceAnimation"));
		builder.add(label, cc.xy(1, 1));
		builder.add(this.clickOnBoardBox, cc.xy(3, 1));
		// The checkboxes span columns 1..3 so they use both the label and the control column.
		builder.add(this.quitWithoutConfirmBox, cc.xywh(1, 3, 3, 1));
		builder.add(this.pickUpDiceBox, cc.xywh(1, 5, 3, 1));
		builder.add(this.keepMoneyScoreBox, cc.xywh(1, 7, 3, 1));
		builder.add(this.audioBox, cc.xywh(1, 9, 3, 1));
		builder.add(this.diceAnimationBox, cc.xywh(1, 11, 3, 1));
		builder.add(label2, cc.xy(1, 13));
		builder.add(this.toolbarPosBox, cc.xy(3, 13));

		return builder.getPanel();
	}

	@Override
	protected final String getWinPosName() {
		return "MiscConfig";
	}

	@Override
	public final void setVisible(boolean value) {
		// Centres on the parent each time the dialog is shown, before the superclass makes it
		// visible.
		if (value)
			fbut.awt.ScreenUtils.centerWindow(this, this.parent);
		super.setVisible(value);
	}

	@Override
	protected final void finish(boolean ok) {
		// Swing components keep their state after dispose, so the reads below still see the user's
		// choices.
		this.dispose();
		if (ok) {

			// All writes share one try block: an exception at any step logs and skips every later
			// put and ConfigStore.save(), while the callback block below still runs.
			try {
				ConfigStore.putString("General", "ClickOnBoard",
						String.valueOf(this.clickOnBoardBox
								.getSelectedIndex()));
				ConfigStore.putString("General", "posToolbar",
						String.valueOf(this.toolbarPosBox
								.getSelectedIndex()));
				// The parent is cast to MainFrame only when the position changed; a parent of
				// another type throws ClassCastException here, which lands in the catch below.
				if (this.toolbarPosBox.getSelectedIndex() != this.toolbarPosInitial)
				{
					MainFrame mf = (MainFrame) this.parent;
					mf.rebuildToolbar();
				}

				// Stored as an integer percent; the tiny epsilon stops truncation from losing a
				// point, e.g. 0.29 * 100.0 is 28.999999999999996, which casts to 28 without it and
				// to 29 with it.
				ConfigStore.putString("General", "met_gammon_rate",
						String.valueOf((int) (this.metPanel.getGammonRate()
								* 100.0d + 1.0E-08d)));

				EquityModel metType = this.metPanel.getMetType();
				ConfigStore.putString("General", "met_type", metType
						.name());
				// The match-equity type and the gammon rate are pushed on every OK, whether or not
				// they changed.
				double gammonRate = this.metPanel.getGammonRate();
				// The MET type and the gammon rate are pushed to CubeEvaluatorFactory here.
				CubeEvaluatorFactory
						.setMetType(metType);
				CubeEvaluatorFactory.setGammonRate(gammonRate);

				ConfigStore
						.putString("General", "numberCPU",
								(String) this.cpuCountBox.getSelectedItem());
				// Items are digit strings from cpuCounts, so parseInt succeeds; the pool is
				// re-initialised only when the count differs from cpuCountInitial.
				if (this.cpuCountInitial != Integer
						.parseInt((String) this.cpuCountBox
								.getSelectedItem())) {
					CentralThreadPool.initialize();
				}
				// Font items are padded with spaces, e.g. " 12 ", so they are trimmed to "12"
				// before storing and before parsing to 12.
				ConfigStore
						.putString(
								"General",
								"fontSize",
								((String) this.fontSizeBox.getSelectedItem())
										.trim());
				AppPaths.getInstance().setFontSize(
						Integer.parseInt(((String) this.fontSizeBox
								.getSelectedItem()).trim()));
				ConfigStore.putString("audio", "disable",
						String.valueOf(!this.audioBox.isSelected()));
				ConfigStore.putString("General", "KEEP_CHAT_OPEN",
						String.valueOf(this.keepChatOpenBox.isSelected()));
				ConfigStore.putString("General", "keepMoneyScore",
						String.valueOf(this.keepMoneyScoreBox
								.isSelected()));
				ConfigStore.putString("General", "ShowLastMove", String
						.valueOf(this.showLastMoveBox.isSelected()));
				// The key "always2Ply" holds the ply number "1", "2" or "3" as a string;
				// initPlyCombo also accepts a boolean in it.
				ConfigStore.putString("General", "always2Ply",
						(String) this.plyBox.getSelectedItem());
				ConfigStore.putString("General", "bmbPickUpDice", String
						.valueOf(this.pickUpDiceBox.isSelected()));
				ConfigStore.putString("General", "quit_without_confirm",
						String.valueOf(this.quitWithoutConfirmBox
								.isSelected()));
				ConfigStore.putString("General", "saveMemory", String
						.valueOf(this.disableCacheBox.isSelected()));
				ConfigStore.putString("General", "supressDiceAnimation",
						String.valueOf(!this.diceAnimationBox
								.isSelected()));
				// Stored inverted, like audio: a checked box saves showQuestionInPosition=false.
				ConfigStore
						.putString("General", "showQuestionInPosition",
								String.valueOf(!this.showQuestionBox
										.isSelected()));
				ConfigStore.putString("General", "powerSave", String
						.valueOf(this.powerSaveBox.isSelected()));
				// Saved only when system fonts are used, matching createPerformancePanel, which
				// shows the box only in that case.
				if (AppPaths.getInstance().usesSystemFonts()) {
					ConfigStore.putString("General", "omitNative",
							String.valueOf(this.omitNativeBox.isSelected()));
					// A changed setting clears the CachedBPN cache and resets the SSE flag in
					// NeuralNetFactory.
					if ((this.omitNativeBox.isSelected()) != (this.omitNativeInitial)) {
						CachedBPN.clearCache();
						NeuralNetFactory.resetSseFlag(null);
					}
				}

				// evaluation config

				PlayerType evaluator = PlayerType.fromDisplayName(
						(String) this.evaluatorBox.getSelectedItem());
				// The combo holds display names; the stored value is the matching PlayerType code,
				// which createEvaluatorPanel maps back through the evaluators map.
				ConfigStore.putString("PosEvaluator", "class3",
						evaluator.code);

				// std pos db
				ConfigStore.putString("General", "stdPosDB",
						this.stdPosDbField.getText().trim());

				// daily gammon
				ConfigStore.putString("dailygammon", "user", this.userField
						.getText());
				ConfigStore.putString("dailygammon", "password",
						this.passwordField.getText());

				// image copy
				ConfigStore.putInteger("General", "copyImgeWidth",
						this.imageWidthField.getValue());
				// Read from the model, the same way createImageCopyPanel set it, so any value
				// placed there is written back unchanged.
				ConfigStore.putString("General", "copyImgeType",
						this.imageTypeBox.getModel().getSelectedItem()
								.toString());

				// Runs only if every earlier step in this block succeeded.
				ConfigStore.save();

			} catch (Exception e) {
				MiscConfigDialog.logger.error("Can't save misc.settings ",
						e);
			}

			// Kept in its own try so that the parent is told the dialog finished even after a
			// failed save; this happens only on OK.
			try {
				// Resolved lazily from the parent on first use; a parent that is not a
				// DialogCallback throws ClassCastException, which is logged.
				if (this.parentCaller == null)
					this.parentCaller = (DialogCallback) this.parent;
				this.parentCaller.dialogFinished(this);
			} catch (Exception e) {
				MiscConfigDialog.logger.error(
						"MC:No DialogCaller as parent?", e);
			}
		}
	}

	/**
	 * Loads the stored match-equity settings into metPanel. A missing key or an unknown enum name
	 * (valueOf throws) leaves DYNAMIC. The gammon rate is stored as a percent and divided by 100,
	 * with 0.24 when absent or non-numeric. Only values from 0.20 to 0.32 are applied, both to
	 * CubeEvaluatorFactory and to the panel: a stored 28 gives 0.28 and is applied, while a stored
	 * 40 gives 0.40 and is ignored, so the panel keeps whatever it had. This runs while the dialog
	 * is built, so opening it already updates the factory's gammon rate.
	 */
	private void applyMetSettings() {
		String matchEquityTable = null;
		EquityModel metType = EquityModel.DYNAMIC;
		try {
			matchEquityTable = ConfigStore.getString("General", "met_type");
			if (matchEquityTable != null) {
				metType = EquityModel
						.valueOf(matchEquityTable);
			}
		} catch (Exception e) {
			MiscConfigDialog.logger
					.warn("saved METableType failed. Used Dynamic as default cfg("
							+ matchEquityTable + ")");
		}
		// The combo holds display names, so the enum is converted with CubeSettings.getDisplayName
		// before selecting it.
		this.metPanel.metTypeBox.setSelectedItem(CubeSettings
				.getDisplayName(metType));
		// init met
		Integer gRate = null;
		try {
			gRate = ConfigStore.getInteger("General", "met_gammon_rate");
		} catch (NumberFormatException nfe) {
			MiscConfigDialog.logger.warn("value in "
					+ "MET_GAMMON_RATE not numeric:"
					+ ConfigStore.getString("General", "met_gammon_rate"));
		}
		double gammonRate = 0.24;
		if (gRate != null) {
			gammonRate = gRate.intValue() / 100.0d;
		}
		if (gammonRate >= 0.2 && gammonRate <= 0.32) {
			CubeEvaluatorFactory.setGammonRate(gammonRate);
			this.metPanel.setGammonRate(gammonRate + 1e-07d);
		}
	}

	/**
	 * The spaces are part of each item, so initFontSizeCombo builds " n " to match and finish
	 * trims before use.
	 */
	private final static String fontSizeOptions[] = { " 10 ", " 11 ", " 12 ",
			" 13 ", " 15 ", " 17 " };

	/**
	 * Fills the CPU combo from cpuCounts and selects the stored count, or the number of available
	 * processors when none is stored or it is not numeric. A non-editable JComboBox ignores a
	 * value that is not in its list, so on a machine with 5 processors the box stays at "1" while
	 * cpuCountInitial is 5; pressing OK then saves 1 and re-initialises the pool.
	 */
	private void initCpuCombo() {
		Vector v = new Vector();
		for (int i = 0; i < this.cpuCounts.length; ++i) {
			v.add(String.valueOf(this.cpuCounts[i]));
		}
		this.cpuCountBox = new javax.swing.JComboBox(v);
		Integer nCpus = null;
		try {
			nCpus = ConfigStore.getInteger("General", "numberCPU");
		} catch (NumberFormatException nfe) {
			MiscConfigDialog.logger.warn("value in "
					+ "NUMBER_CPU not numeric:"
					+ ConfigStore.getString("General", "numberCPU"));
		}
		if (nCpus == null) {
			nCpus = new Integer(Runtime.getRuntime().availableProcessors());
		}
		this.cpuCountInitial = nCpus.intValue();
		this.cpuCountBox.setSelectedItem(nCpus.toString());
	}

	private void initFontSizeCombo() {
		String fontOption[] = fontSizeOptions;
		this.fontSizeBox = new javax.swing.JComboBox(fontOption);
		Integer fontSize = null;
		try {
			fontSize = ConfigStore.getInteger("General", "fontSize");
		} catch (NumberFormatException nfe) {
			MiscConfigDialog.logger.warn("value in "
					+ "fontSize not numeric:"
					+ ConfigStore.getString("General", "fontSize"));
		}
		if (fontSize == null) {
			fontSize = new Integer(AppPaths.getInstance().getFontSize());
		}
		// A stored size missing from the list, e.g. 14, leaves " 10 " selected, and OK then saves
		// 10.
		this.fontSizeBox.setSelectedItem(" " + fontSize + " ");
	}

	/**
	 * Parses "always2Ply" as a number. When it is missing or not numeric, parseInt throws and the
	 * value is read as a boolean instead: true gives ply 2, and false keeps ply 1. The result is
	 * then clamped to 1..3, e.g. 0 becomes 1 and 5 becomes 3.
	 */
	private void initPlyCombo() {
		Vector v = new Vector();
		v.add("1");
		v.add("2");
		v.add("3");
		this.plyBox = new javax.swing.JComboBox(v);
		int ply = 1;
		try {
			ply = Integer.parseInt(ConfigStore.getString("General",
					"always2Ply"));
		} catch (Exception e1) {
			if (ConfigStore.getBoolean("General", "always2Ply"))
				ply = 2;
		}
		if (ply <= 0)
			ply = 1;
		if (ply > 3)
			ply = 3;
		this.plyBox.setSelectedItem(MiscConfigDialog.plyOptions[ply - 1]);
	}

	/**
	 * The choices offered in the CPU combo; a stored or detected count outside this list cannot be
	 * selected.
	 */
	private int cpuCounts[] = { 1, 2, 3, 4, 6, 8, 10, 12, 16, 18, 20, 24 };

	/**
	 * Static and parameterised so the same credential form can be built around other text fields.
	 * It fills the given fields with the stored user and password as a side effect, and
	 * createBorder controls whether the standard dialog border is added.
	 */
	public static javax.swing.JComponent createDailyGammonPanel(
			javax.swing.JTextField user,
			javax.swing.JTextField password,
			boolean createBorder) {

		// daily gammon
		FormLayout layout = new FormLayout("left:default, 3dlu, p",
				"pref, 3dlu, pref, 3dlu");
		PanelBuilder builder = new PanelBuilder(layout);
		if (createBorder)
			builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		javax.swing.JLabel l1 = new javax.swing.JLabel(
				MiscConfigDialog.jdbcMessages.getString("Username"));
		javax.swing.JLabel l2 = new javax.swing.JLabel(
				MiscConfigDialog.jdbcMessages.getString("Password"));
		user.setText(ConfigStore.getString("dailygammon", "user"));
		password
				.setText(ConfigStore.getString("dailygammon", "password"));
		builder.add(l1, cc.xy(1, 1));
		builder.add(user, cc.xy(3, 1));
		builder.add(l2, cc.xy(1, 3));
		builder.add(password, cc.xy(3, 3));
		return builder.getPanel();
	}

	private JPanel createImageCopyPanel() {
		FormLayout layout = new FormLayout("left:default, 3dlu, p",
				"pref, 3dlu, pref, 3dlu");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		javax.swing.JLabel l1 = new javax.swing.JLabel(
				MiscConfigDialog.messages.getString("imageWidth"));
		javax.swing.JLabel l2 = new javax.swing.JLabel(
				MiscConfigDialog.messages.getString("imageType"));
		this.imageWidthField = new IntegerField(4);
		// A missing width defaults to 480 pixels.
		this.imageWidthField.setValue(ConfigStore.getIntegerOrDefault(
				"General", "copyImgeWidth", Integer.valueOf(480)).intValue());
		java.util.Vector data = new java.util.Vector(3);
		data.add("png");
		data.add("jpg");
		data.add("gif");
		this.imageTypeBox = new JComboBox(data);
		javax.swing.ComboBoxModel model = this.imageTypeBox.getModel();
		// Set on the model directly; DefaultComboBoxModel accepts an item outside the three
		// listed, and a missing key gives "png".
		model.setSelectedItem(ConfigStore.getStringOrDefault("General",
				"copyImgeType", "png"));
		builder.add(l1, cc.xy(1, 1));
		builder.add(this.imageWidthField, cc.xy(3, 1));
		builder.add(l2, cc.xy(1, 3));
		builder.add(this.imageTypeBox, cc.xy(3, 3));
		return builder.getPanel();
	}

	/**
	 * Builds the performance tab: the CPU count, the cache option, the optional native option and
	 * power saving, in rows 1, 3, 5 and 7.
	 */
	private JPanel createPerformancePanel() {
		FormLayout layout = new FormLayout("f:p", "pref, 3dlu, pref, "
				+ "3dlu, pref, 6dlu, pref");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		javax.swing.JLabel label = new javax.swing.JLabel(
				MiscConfigDialog.messages.getString("numberCPU"));

		initCpuCombo();
		this.disableCacheBox = new javax.swing.JCheckBox(
				MiscConfigDialog.messages.getString("disableCache"));
		this.disableCacheBox.setSelected(ConfigStore.getBoolean("General",
				"saveMemory"));
		this.omitNativeBox = new javax.swing.JCheckBox(
				MiscConfigDialog.messages.getString("omitNative"));
		this.omitNativeInitial = ConfigStore.getBoolean("General",
				"omitNative");
		this.omitNativeBox.setSelected(this.omitNativeInitial);
		this.powerSaveBox = new javax.swing.JCheckBox(
				MiscConfigDialog.messages.getString("powerSave"));
		this.powerSaveBox.setSelected(ConfigStore.getBoolean("General",
				"powerSave"));

		Box numBox = Box.createHorizontalBox();
		numBox.add(label);
		numBox.add(Box.createHorizontalGlue());
		numBox.add(this.cpuCountBox);
		// The power-save row depends on whether the native option is shown: row 7 when system
		// fonts are used, otherwise row 5, leaving row 7 empty.
		int row = 5;
		builder.add(numBox, cc.xy(1, 1));
		builder.add(this.disableCacheBox, cc.xy(1, 3));
		if (AppPaths.getInstance().usesSystemFonts()) {
			builder.add(this.omitNativeBox, cc.xy(1, 5));
			row += 2;
		}
		builder.add(this.powerSaveBox, cc.xy(1, row));

		return builder.getPanel();
	}

	private javax.swing.JButton stdPosDbBrowseButton;
	/**
	 * Package-visible so StdPosDbBrowseListener can write the chosen path into it.
	 */
	javax.swing.JTextField stdPosDbField;

	private javax.swing.JPanel createOtherTab() {
		// Must run before the layout below, since fontSizeBox is placed in this tab.
		initFontSizeCombo();
		FormLayout layout = new FormLayout("left:default, 3dlu, p, 3dlu, p",
				"pref, 3dlu, pref, 3dlu, pref, "
						+ "3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		javax.swing.JLabel label3 = new javax.swing.JLabel(
				MiscConfigDialog.messages.getString("StdPosDB"));
		javax.swing.JLabel fontLabel = new javax.swing.JLabel(
				MiscConfigDialog.messages.getString("fontSize"));
		this.keepChatOpenBox = new javax.swing.JCheckBox(
				MiscConfigDialog.messages.getString("Keep_Chat_Window_open"));

		this.keepChatOpenBox.setSelected(ConfigStore.getBoolean("General",
				"KEEP_CHAT_OPEN"));
		this.showLastMoveBox = new javax.swing.JCheckBox(
				MiscConfigDialog.messages.getString("Show_Last_Move_in_Replay"));
		this.showLastMoveBox.setSelected(ConfigStore.getBoolean("General",
				"ShowLastMove"));
		this.stdPosDbField = new javax.swing.JTextField(28);
		this.stdPosDbBrowseButton = new javax.swing.JButton("...");
		String stdPosDB = ConfigStore.getString("General", "stdPosDB");
		// A missing or empty stored path leaves the field blank.
		if ((stdPosDB != null) && (stdPosDB.length() != 0))
			this.stdPosDbField.setText(stdPosDB);

		this.showQuestionBox = new javax.swing.JCheckBox(
				MiscConfigDialog.messages.getString("Show_Question_in_pos_Sol"));
		// The checkbox shows the opposite of the stored flag, mirroring the inverted write in
		// finish.
		this.showQuestionBox.setSelected(!ConfigStore.getBoolean("General",
				"showQuestionInPosition"));

		// The counter steps by 2 to skip the 3dlu spacer rows and fills rows 1, 3, 5, 7 and 9;
		// rows 11 and 13 of the layout stay empty.
		int line = 1;
		builder.add(this.keepChatOpenBox, cc.xywh(1, line, 3, 1));
		line += 2;
		builder.add(this.showLastMoveBox, cc.xywh(1, line, 3, 1));
		line += 2;
		builder.add(this.showQuestionBox, cc.xywh(1, line, 3, 1));
		line += 2;
		builder.add(fontLabel, cc.xy(1, line));
		JPanel fp = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		fp.add(this.fontSizeBox);
		builder.add(fp, cc.xy(3, line));
		line += 2;
		builder.add(label3, cc.xy(1, line));
		builder.add(this.stdPosDbField, cc.xy(3, line));
		builder.add(this.stdPosDbBrowseButton, cc.xy(5, line));

		return builder.getPanel();
	}

	/**
	 * applyMetSettings and initPlyCombo run first because they prepare metPanel's boxes and
	 * plyBox, which are laid out below. The evaluator choice goes stored code, then the evaluators
	 * map, then the combo item; a missing code, or one the map does not know, selects
	 * BenchmarkFactory's default bot name instead.
	 */
	private javax.swing.JPanel createEvaluatorPanel() {
		applyMetSettings();
		initPlyCombo();
		FormLayout layout = new FormLayout("left:default, 3dlu, p, 3dlu, p",
				"pref, 3dlu, pref, 3dlu, pref, "
						+ "3dlu, pref");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		javax.swing.JLabel label1 = new javax.swing.JLabel(
				MiscConfigDialog.messages.getString("aiToUse"));
		javax.swing.JLabel label2 = new javax.swing.JLabel(
				MiscConfigDialog.messages.getString("always_2_ply_a"));
		javax.swing.JLabel label4 = new javax.swing.JLabel(
				MiscConfigDialog.messages.getString("always_2_ply_b"));
		// These labels and boxes belong to metPanel; they are placed in this tab's layout instead
		// of showing the CubeSettings panel itself.
		this.gammonRateBox = this.metPanel.gammonRateBox;
		int row = 1;
		javax.swing.JLabel gammonRateLabel = this.metPanel.gammonRateLabel;
		javax.swing.JLabel metTypeLabel = this.metPanel.metTypeLabel;
		this.metTypeBox = this.metPanel.metTypeBox;
		java.util.Vector evs = BenchmarkFactory.getAgentNames();
		this.evaluatorBox = new JComboBox(evs);

		String configuredEvaluator = ConfigStore.getString("PosEvaluator",
				"class3");
		Object evaluator3 = null;
		if (configuredEvaluator != null) {
			evaluator3 = evaluators
					.get(configuredEvaluator);
		}
		if (evaluator3 == null)
			evaluator3 = BenchmarkFactory.getDefaultBotName();
		this.evaluatorBox.setSelectedItem(evaluator3);

		builder.add(label1, cc.xy(1, row));
		builder.add(this.evaluatorBox, cc.xy(3, row));
		row += 2;
		builder.add(label2, cc.xy(1, row));
		builder.add(this.plyBox, cc.xy(3, row));
		builder.add(label4, cc.xy(5, row));
		row += 2;
		builder.add(metTypeLabel, cc.xy(1, row));
		builder.add(this.metTypeBox, cc.xy(3, row));
		row += 2;
		builder.add(gammonRateLabel, cc.xy(1, row));
		builder.add(this.gammonRateBox, cc.xy(3, row));
		return builder.getPanel();
	}

	/**
	 * Filled from the parent on the first OK in finish.
	 */
	private DialogCallback parentCaller;

}
