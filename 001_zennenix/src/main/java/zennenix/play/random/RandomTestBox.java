/*
 * Dialog that lets the user pick a dice generator type, seed, skip count and source file, preview
 * numbers from it, and then install it. Work is done on a private DiceSourceFactory whose starting
 * type and file come from the shared instance. The combo listener only records selectedType and
 * enables controls; applySettings copies the field values into the private factory and builds a
 * fresh source. Set then hands that source to DiceMan, saves type and file to ConfigStore and
 * makes the private factory the shared instance, while Close or the window close button discards
 * everything.
 */
package zennenix.play.random;

import zennenix.ConfigStore;
import zennenix.play.DiceMan;

import com.jgoodies.forms.builder.ButtonBarBuilder2;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.AppPaths;
import fbut.awt.ImageCanvas;
import fbut.awt.MessageDialog;
import fbut.awt.ScreenUtils;
import fbut.util.FileLocator;
import fbut.text.NumberFormatter;
import fbut.numeric.SequenceSource;
import fbut.swing.EscapeDialog;
import fbut.swing.IntegerField;
import fbut.util.FrameDialog;
import fbut.util.PersistentPath;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * Allows to to configure the random number generator and to test its properties.
 */
public final class RandomTestBox extends EscapeDialog implements ActionListener,
		ItemListener {
	private static org.slf4j.Logger log = org.slf4j.LoggerFactory
			.getLogger("RandomTestBox");

	/** Resources */
	private static ResourceBundle bundle = ResourceBundle
			.getBundle("zennenix.play.Res");

	/**
	 * Shared resources, used here only for the Copy button label.
	 */
	private static ResourceBundle commonBundle = ResourceBundle
			.getBundle("zennenix.Res");

	/** Formats the Index for the number list. */
	private static NumberFormatter indexFormat = new NumberFormatter("%3d) ");

	/** Persistent path of the last directory used to select a random number file. */
	private static PersistentPath lastDirectory = new PersistentPath(
			"RandomTestBox");

	/** number of number to compute for LongTest */
	private static final int NUMBER_OF_NUMBERS = 200;

	/** To have different seeds for different dialogs it is static. */
	private static int lastSeed = 0;

	/** picture on the upper left. */
	private static ImageCanvas diceImage;

	// Swing stuff
	/** shows the numbers that have been generated. */
	private JTextArea outputArea;

	/** input field for the seed. */
	private IntegerField seedField;

	/** number of throws to previously roll. */
	private IntegerField countField;

	/** input field to select the dice source file. */
	private JTextField fileField;

	/**
	 * Default button, so pressing Enter closes the dialog without applying anything.
	 */
	private JButton closeButton;

	/**
	 * Rebuilds the source from the current fields and lists NUMBER_OF_NUMBERS pairs of dice.
	 */
	private JButton calcButton;

	/** button to open a file chooser for the dice source file that will be opened. */
	private JButton selectFileButton;

	/** copy the generated string of numbers into the clipboard. */
	private JButton copyButton;

	/** set the given RNG as the new RNG. */
	private JButton setButton;

	/** combobox to select the random number generator type. */
	private JComboBox rngCombo;

	/**
	 * Source built by the last createSource call; finish(true) hands this exact object to DiceMan.
	 */
	private SequenceSource source;

	private JScrollPane scrollPane;

	/**
	 * Generator type chosen in the combo; it reaches the factory only when applySettings runs.
	 */
	private int selectedType;

	/**
	 * Private working factory; the shared instance is replaced by it only when Set is confirmed.
	 */
	private DiceSourceFactory factory;

	/** Using the default factory to show the state before opening the dialog. */
	private DiceSourceFactory currentFactory;

	/**
	 * Receiver of the chosen source; when null, the Set button is disabled and finish(true)
	 * changes nothing.
	 */
	private DiceMan diceMan;

	// public methods
	public RandomTestBox(JFrame parent, DiceMan diceMan, boolean nonModal) {
		super(parent, bundle.getString("Random_Number_Conf"), true);
		currentFactory = DiceSourceFactory.getInstance();
		this.diceMan = diceMan;
		PanelBuilder builder = new PanelBuilder(new FormLayout(
				"left:pref, 7dlu, left:pref:grow",
				"top:pref, 3dlu, pref, 2dlu, pref, 2dlu, pref"
						+ ", 2dlu, pref, 2dlu, pref, 7dlu, pref"));
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();

		// create Components
		outputArea = new JTextArea(MessageFormat.format(
				bundle.getString("theNext100Numbers"), 200), 14, 60);
		outputArea.setEditable(false);
		outputArea.setLineWrap(true);
		outputArea.setWrapStyleWord(true);
		outputArea.setFont(AppPaths.getInstance().getTextFont());
		scrollPane = new JScrollPane(outputArea,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setPreferredSize(new Dimension(480, 300));
		JLabel rngLabel = new JLabel(bundle.getString("RNG") + ":");
		JLabel seedLabel = new JLabel(bundle.getString("InitialValue") + ":");
		JLabel counterLabel = new JLabel(bundle.getString("Counter") + ":");
		Vector generators = new Vector();
		generators.add(DiceSourceFactory.linearCongruence);
		generators.add(DiceSourceFactory.mersenneTwister);
		generators.add(DiceSourceFactory.secureRandom);
		generators.add(DiceSourceFactory.randomOrg);
		generators.add(DiceSourceFactory.quantumRandomFile);
		generators.add(DiceSourceFactory.randomFile);
		generators.add(DiceSourceFactory.humanRandom);
		rngCombo = new JComboBox(generators);
		// A fresh factory, so edits made in this dialog leave the shared instance untouched until
		// finish(true).
		factory = new DiceSourceFactory();
		selectedType = currentFactory.type;
		// Type numbers map to combo entries by the shared string constants, not by list position,
		// because quantum random file is listed before random file.
		switch (selectedType) {
			case 2:
				rngCombo.setSelectedItem(DiceSourceFactory.mersenneTwister);
				break;
			case 3:
				rngCombo.setSelectedItem(DiceSourceFactory.secureRandom);
				break;
			case 4:
				rngCombo.setSelectedItem(DiceSourceFactory.randomOrg);
				break;
			case 5:
				rngCombo.setSelectedItem(DiceSourceFactory.randomFile);
				break;
			case 6:
				rngCombo.setSelectedItem(DiceSourceFactory.quantumRandomFile);
				break;
			case 7:
				rngCombo.setSelectedItem(DiceSourceFactory.humanRandom);
				break;
			case 1:
			default:
				rngCombo.setSelectedItem(DiceSourceFactory.linearCongruence);
				break;
		}
		factory.type = selectedType;
		// A seed confirmed in an earlier dialog is offered again; 123456 is used until one has
		// been.
		seedField = new IntegerField(18, (lastSeed != 0) ? lastSeed : 123456);
		countField = new IntegerField(18, 0);
		String path = "";
		if (currentFactory.getFilePath() != null) {
			path = currentFactory.getFilePath();
			factory.file = new File(path);
		}
		fileField = new JTextField(path, 30);
		calcButton = new JButton(bundle.getString("CalcRandomNumbers"));
		closeButton = new JButton(bundle.getString("Close"));
		selectFileButton = new JButton(bundle.getString("SelectFile"));
		setButton = new JButton(bundle.getString("Set"));
		if (diceMan == null) {
			setButton.setEnabled(false);
		}
		copyButton = new JButton(commonBundle.getString("Copy"));
		JLabel headLabel = new JLabel(bundle.getString("RNG_Setup"));

		// place Components
		if (diceImage != null) {
			builder.add(diceImage, cc.xy(1, 1));
		}

		builder.add(headLabel, cc.xy(3, 1));
		builder.add(scrollPane, cc.xywh(1, 3, 3, 1));
		builder.add(rngLabel, cc.xy(1, 5));
		builder.add(rngCombo, cc.xy(3, 5));
		builder.add(seedLabel, cc.xy(1, 7));
		builder.add(seedField, cc.xy(3, 7));
		builder.add(counterLabel, cc.xy(1, 9));
		builder.add(countField, cc.xy(3, 9));
		builder.add(selectFileButton, cc.xy(1, 11));
		builder.add(fileField, cc.xy(3, 11));

		ButtonBarBuilder2 buttonBarBuilder = new ButtonBarBuilder2();
		buttonBarBuilder.addButton(new JComponent[] {
				setButton, calcButton, copyButton, closeButton});
		builder.add(buttonBarBuilder.getPanel(), cc.xywh(1, 13, 3, 1));

		getRootPane().setDefaultButton(closeButton);
		getContentPane().add(builder.getPanel());
		pack();

		// The item listener is added only after setSelectedItem above, so the initial selection
		// does not fire itemStateChanged.
		addWindowListener(new CloseListener(this));
		rngCombo.addItemListener(this);
		seedField.addActionListener(this);
		setButton.addActionListener(this);
		closeButton.addActionListener(this);
		copyButton.addActionListener(this);
		calcButton.addActionListener(this);
		selectFileButton.addActionListener(this);
		// Built before updateButtons, so Calc right after opening works on the stored type, seed
		// 123456 or lastSeed, and no skipped rolls.
		source = factory.createSource();
		updateButtons(true);
	}

	@Override
	protected final String getWinPosName() {
		return "RandomTestBox";
	}

	/** does everything on actionEvents (except on window close events). */
	@Override
	public final void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == setButton) {
			// applySettings runs first, so the source passed to DiceMan always matches the fields
			// as currently shown.
			if (applySettings())
				finish(true);
		} else if (source == closeButton) {
			finish(false);
		} else if (source == calcButton) {
			// Each press rebuilds the source from the seed and count, so the same settings list
			// the same numbers again for seeded generators.
			if (applySettings()) {
				StringBuffer sb = new StringBuffer(1000);
				sb.append(new MessageFormat(bundle
						.getString("calcNext100Numbers")).format(new Object[] {
						Integer.valueOf(NUMBER_OF_NUMBERS)}));
				if (rngCombo.getSelectedItem() == DiceSourceFactory.randomOrg) {
					sb.append(bundle.getString("getRealRandomOnlyWithNet"));
				}
				// Each row holds ten pairs of rolls and the index counts pairs, so 200 pairs draw
				// 400 values; e.g. i=10 starts a row with " 10) " and i=19 ends it with a newline.
				for (int i = 0; i < NUMBER_OF_NUMBERS; i++) {
					if (i % 10 == 0) {
						sb.append(indexFormat.format(i));
					}
					sb.append(this.source.next()).append('-').append(
							this.source.next()).append("  ");
					if (i % 10 == 9) {
						sb.append('\n');
					}
				}
				outputArea.setText(sb.toString());
				outputArea.setCaretPosition(0);
			}
		} else if (source == copyButton) {
			ScreenUtils.copyToClipboard(outputArea.getText());
		} else if (source == selectFileButton) {
			String file = fileField.getText();
			FrameDialog dialog = new FrameDialog(parent, bundle
					.getString("LoadRandomNumbers"), "*.*",
					 lastDirectory.toString());
			// The filter keeps the current file's extension: "rolls.txt" gives "*.txt", and a name
			// with no dot leaves the dialog's "*.*".
			int lastDot = (file.length() > 0) ? file.lastIndexOf(".") : -1;
			if (lastDot >= 0) {
				dialog.setFileName("*" + file.substring(lastDot));
			}
			dialog.show(true);
			String nuFile;
			// A null path means the chooser was cancelled, so neither the field nor the remembered
			// directory changes.
			if ((nuFile = dialog.path) != null) {
				lastDirectory.setValue(dialog.getDirectory());
				fileField.setText(nuFile);
			}
		}
	}

	/**
	 * With sourceChange false, the file controls are disabled and the seed field enabled, leaving
	 * itemStateChanged to re-enable whatever the new selection needs.
	 */
	private void updateButtons(boolean sourceChange)
	{
		calcButton.setEnabled(true);
		countField.setEnabled(true);
		boolean	selectFileEnabled = false;
		if (sourceChange)
		{
			// Only the random file type reads a user-chosen file, and for it the seed field is
			// locked.
			if (factory.type == 5)
			{
				selectFileEnabled = true;
			}
		}
		selectFileButton.setEnabled(selectFileEnabled);
		fileField.setEnabled(selectFileEnabled);
		seedField.setEnabled(!selectFileEnabled);
		
	}
	/** Listens to the SequenceSource ComboBox and sets corresponding the type. */
	@Override
	public final void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		if (source == rngCombo) {
			// Controls are reset first and then adjusted per selection; the combo fires for both
			// the deselected and the selected item, but both calls read the current selection and
			// give the same result.
			updateButtons(false);

			String selected = (String) rngCombo.getSelectedItem();
			if (selected == DiceSourceFactory.mersenneTwister)
			{ 
				selectedType = 2;
			}
			else if (selected == DiceSourceFactory.secureRandom)
			{
				selectedType = 3;
			}
			else if (selected == DiceSourceFactory.randomOrg)
			{
				selectedType = 4;
				// The skip counter is disabled for random.org.
				countField.setEnabled(false);
			} 
			else if (selected == DiceSourceFactory.randomFile)
			{
				selectedType = 5;
				selectFileButton.setEnabled(true);
				fileField.setEnabled(true);
				seedField.setEnabled(false);
			} 
			else if (selected == DiceSourceFactory.quantumRandomFile) 
			{
				log.debug("N_BIN_READ_FROM_FILE selected");
				selectedType = 6;
			} 
			else if (selected == DiceSourceFactory.humanRandom) 
			{
				log.debug("N_HUMAN_RANDOM selected");
				selectedType = 7;
			} 
			else 
			{
				selectedType = 1;
			}
		}
	}

	/** Closes the dialog and accepts all settings until now.
	 * @param ok true if the dialog was confirmed, false if cancelled. */
	@Override
	public final void finish(boolean ok) {
		// Cancelling, or having no DiceMan, only disposes the dialog; config, shared factory and
		// lastSeed stay as they were.
		if (ok && diceMan != null) {
			diceMan.setDiceSource(source);
			if (factory.file != null) {
				ConfigStore.putString("random", "rngFile", factory.file
						.getAbsolutePath());
			}
			// The type is saved after the file path, with a save, so the stored type and file
			// agree on the next start.
			ConfigStore.putIntegerAndSave("random", "rngType", factory.type);
			DiceSourceFactory.setInstance(factory);
			// Remembered for the next dialog in this run only; it is not written to ConfigStore.
			lastSeed = seedField.getValue();
		}
		dispose();
	}

	/** Transfers all settings from the mask to the helper instance. This instance is then used for
	 * generating the displayed numbers.
	 * @return true if settings were valid, false otherwise.
	 */
	private boolean applySettings() {
		int seed;
		int count;
		File file;
		int type = selectedType;

		// checking input data
		seed = seedField.getValue();
		// Negative counts are taken as positive, e.g. -3 skips three pairs like 3.
		count = Math.abs(countField.getValue());
		factory.type = type;
		// Only the random file type validates and stores a file; other types keep whatever file
		// the factory already has.
		if (type == 5) {
			file = (new File(fileField.getText().trim()));
			// A missing or unreadable file returns false, so neither Calc nor Set builds a source.
			if (!file.exists() || !file.canRead()) {
				Toolkit.getDefaultToolkit().beep();
				new MessageDialog(parent, 1, bundle
						.getString("PleaseSelect"), 0);
				return false;
			}
			factory.file = file;
		}
		// setSeed resets skipCount to zero, so the count must be assigned after it.
		factory.setSeed(seed);
		factory.skipCount = count;
		// For the random file type the seed is still taken from the disabled seed field and
		// positions the file.
		source = factory.createSource();
		return true;
	}

	@Override
	public final void setVisible(boolean on) {
		// The dialog is moved to its default position each time it is shown, before becoming
		// visible.
		if (on) {
			setToDefaultPosition();
		}
		super.setVisible(on);
	}

	static {
		// Runs once per class load; on any failure diceImage stays null and the constructor leaves
		// the top-left cell empty.
		try {
			String cp = System.getProperty("java.class.path");
			AppPaths.getInstance();
			String path = AppPaths.getImageDirectory() + File.separator + "Dice_rnd.png";
			File file = FileLocator.locate(cp, path);
			diceImage = new ImageCanvas(ScreenUtils.loadImage(file));
		} catch (Exception e) {
			log.error("error loading Dice_rnd.png");
		}
	}
}
