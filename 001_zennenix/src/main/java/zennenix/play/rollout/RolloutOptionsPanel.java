/*
 * Swing panel for editing a `RolloutConfig`. `buildLayout` creates the widgets and places them in
 * a two-column form. `loadSettings` copies a config into the widgets, `saveSettings` copies them
 * back, and `validateInput` checks them before saving. `itemStateChanged` keeps the cubeful and
 * variance-reduction boxes mutually exclusive, and enables the horizon field only while truncation
 * is selected.
 */
package zennenix.play.rollout;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.swing.IntegerField;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel holding rollout options.
 */
public final class RolloutOptionsPanel extends JPanel implements ItemListener {

	private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.play.Res");

	/**
	 * These defaults fill the fields until `loadSettings` overwrites them.
	 */
	private static int defaultGames = 108;

	private static int defaultHorizon = 7;

	private JLabel gamesLabel = new JLabel(bundle.getString("NumberOfGames:"));

	private IntegerField gamesSlider;

	private JCheckBox cubefulBox;

	private JComboBox plyChoice;

	private JCheckBox varianceReductionBox;

	private JCheckBox truncatedBox;

	private JLabel horizonLabel = new JLabel(bundle.getString("horizon:"));
	
	private IntegerField horizonSlider;
	
	private IntegerField seedSlider;

	private JCheckBox ignoreMatchScoreBox;

	private JLabel seedLabel = new JLabel(bundle.getString("Set_Seed"));

	/**
	 * True while `itemStateChanged` is changing other boxes. Calling `setSelected` on a box fires
	 * this listener again, and the flag makes that nested call return at once.
	 */
	private boolean updating;

	public RolloutOptionsPanel() {
		buildLayout();
	}

	public RolloutOptionsPanel(RolloutConfig model) {
		buildLayout();
		loadSettings(model);
	}

	private void buildLayout() {
		gamesSlider = new IntegerField(8, defaultGames);
		
		String[] str = new String[] { bundle.getString("1Ply"),
				bundle.getString("2Ply"), bundle.getString("3Ply") };
		plyChoice = new JComboBox(str);

		varianceReductionBox = new JCheckBox(bundle
				.getString("Variance_Reduction"));
		truncatedBox = new JCheckBox(bundle.getString("truncated"));
		cubefulBox = new JCheckBox(bundle.getString("cubeful"));

		horizonSlider = new IntegerField( 8, defaultHorizon);
		seedSlider = new IntegerField( 8, 0);
		
		ignoreMatchScoreBox = new JCheckBox(bundle.getString("ignoreMatchScore"));

		// Do the layout
		FormLayout layout = new FormLayout("l:p:g, 2dlu, l:p:g",
				"p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p");
		PanelBuilder builder = new PanelBuilder(layout, this);
		builder.setDefaultDialogBorder();
		
		CellConstraints cc = new CellConstraints();		

		
		// Now populate the builder
		builder.add(gamesLabel, cc.xy(1, 1));
		builder.add(gamesSlider, cc.xy(3, 1));		
		builder.add(cubefulBox, cc.xywh(1, 3, 3, 1));
		
		builder.add(plyChoice, cc.xy(1, 5));
		builder.add(varianceReductionBox, cc.xywh(1, 7, 3, 1));
		
		builder.add(truncatedBox, cc.xywh(1, 9, 3, 1));
		builder.add(horizonLabel, cc.xy(1, 11));
		builder.add(horizonSlider, cc.xy(3, 11));
		
		builder.add(ignoreMatchScoreBox, cc.xywh(1, 13, 3, 1));
		
		builder.add(seedLabel, cc.xy(1, 15));
		builder.add(seedSlider, cc.xy(3, 15));

		// Listeners
		plyChoice.addItemListener(this);
		truncatedBox.addItemListener(this);
		cubefulBox.addItemListener(this);

		varianceReductionBox.addItemListener(this);
		
		// Sets the starting state. Truncation begins unselected, so the horizon field starts
		// disabled until `loadSettings` selects truncation.
		updateHorizonEnabled();
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
	
		Object source = e.getSource();
	
		// Prevent recursive changing.
		if (updating) {
			return;
		}
		updating = true;
	
		// Change the enabled values.
		if (source == truncatedBox) {
			updateHorizonEnabled();
		}
	
		if (source == cubefulBox) {
			boolean b = cubefulBox.isSelected();
			// Selecting cubeful clears variance reduction and disables its box. Deselecting
			// cubeful re-enables it.
			varianceReductionBox.setEnabled(!b);
			if (b) { // cubeful disables variance reduction
				varianceReductionBox.setSelected(false);
			}
			cubefulBox.setEnabled(true);
		}
	
		
		if (source == varianceReductionBox) {
			boolean b = varianceReductionBox.isSelected();
			// This mirrors the cubeful branch, so at most one of the two options can be selected
			// at a time.
			cubefulBox.setEnabled(!b);
			if (b) { // variance reduction disables cubeful
				cubefulBox.setSelected(false);
			}
			varianceReductionBox.setEnabled(true);
		}
	
		updating = false;
	}

	private void updateHorizonEnabled() {
		horizonSlider.setEnabled(truncatedBox.isSelected());
	}

	/** Load the settings into the interface from the model. */
	public final void loadSettings(RolloutConfig config) {
		gamesSlider.setValue(config.noOfGames);
		// Ply 2 maps to index 1 and ply 3 to index 2. Any other value, including 1, shows index 0.
		switch (config.ply) {
		case 2:
			plyChoice.setSelectedIndex(1);
			break;
		case 3:
			plyChoice.setSelectedIndex(2);
			break;
		default:
			plyChoice.setSelectedIndex(0);
		}
		varianceReductionBox.setSelected(config.useVarianceReduction);
		truncatedBox.setSelected(config.truncated);
		cubefulBox.setSelected(config.useCube);
		horizonSlider.setValue(config.horizon);
		seedSlider.setValue(config.seed);
		ignoreMatchScoreBox.setSelected(config.ignoreMatchScore);
	
	}

	/** Save the settings in the interface to the model. */
	public final void saveSettings(RolloutConfig config) {
		config.noOfGames = gamesSlider.getValue();
		
		int ply;
		// This is the inverse of the mapping in `loadSettings`, so an unexpected index saves as
		// ply 1.
		switch (plyChoice.getSelectedIndex()) {
		case 1:
			ply = 2;
			break;
		case 2:
			ply = 3;
			break;
		default:
			ply = 1;
		}
		config.ply = ply;
		

		// These two options go through setters, while the other fields are assigned directly.
		config.setVarianceReduction(varianceReductionBox.isSelected());
		config.truncated = truncatedBox.isSelected();
		
		config.setUseCube(cubefulBox.isSelected());
		
		config.horizon = horizonSlider.getValue();
		config.seed = seedSlider.getValue();
		config.ignoreMatchScore  = ignoreMatchScoreBox.isSelected();
	}

	/** Returns null if the values are valid. */
	public final String validateInput() {
		int hor = horizonSlider.getValue();
		if (truncatedBox.isSelected() && hor <= 0) {
			return bundle.getString("horizon_invalid");
		}
		
		int n = gamesSlider.getValue();
		if (n <= 0) {
			return (bundle.getString("noOfGames_invalid"));
		}
	
		return null;
	}
	
}
