/*
 * Builds a two-column form with a vertical slider of nine positions next to a column of nine
 * caption rows, so each slider value lines up with one label; setLevel maps a one-based level onto
 * the slider. Every slider change is passed to a SliderChangeLogger, which reads the
 * package-visible slider field.
 */
package zennenix.play;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ResourceBundle;

import javax.swing.BoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

/**
 * Panel with a slider to choose the difficulty level.
 */
public final class DifficultyPanel extends JPanel{
/**
 * Caption texts are looked up by key here; a missing key makes getString throw while the panel is
 * being built.
 */
private static ResourceBundle res = ResourceBundle.getBundle("zennenix.play.Res");
	private JLabel easyLabel;
	/**
	 * The spacer labels hold a blank, so slider values 1 to 3 get a row of normal height but no
	 * caption.
	 */
	private JLabel spacerLabel1;
	private JLabel spacerLabel2;
	private JLabel spacerLabel3;
	private JLabel difficultLabel;
	private JLabel expertLabel;
	private JLabel worldClassLabel;
	private JLabel superHumanLabel;
	private JLabel slowLabel;


	JSlider slider;
	BoundedRangeModel sliderModel;

	public DifficultyPanel(){
	    super();



	    // The row spec alternates a pref row with a 2dlu gap, which gives the odd rows 1 to 17
	    // used by the nine labels.
	    FormLayout formLayout = new FormLayout(
	                "left:pref:grow, 5dlu, left:pref:grow",
	                "pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu,");


	    JPanel panel = this;
	    PanelBuilder builder = new PanelBuilder(formLayout, panel);
	    builder.setDefaultDialogBorder();
	    CellConstraints cs = new CellConstraints();


	    easyLabel = new JLabel(res.getString("Easy"));
	    spacerLabel1 = new JLabel(" ");
	    spacerLabel2 = new JLabel(" ");
	    spacerLabel3 = new JLabel(" ");
	    difficultLabel = new JLabel(res.getString("Difficult"));
	    expertLabel = new JLabel(res.getString("Expert"));
	    worldClassLabel = new JLabel(res.getString("Worldclass"));
	    superHumanLabel = new JLabel(res.getString("SuperHuman"));
	    slowLabel = new JLabel(res.getString("Slow"));

	    slider = new JSlider(SwingConstants.VERTICAL, 0, 8,0);
	    slider.setPaintTicks(true);
	    slider.setMajorTickSpacing(1);
	    slider.setFocusable(false);
	    slider.setSnapToTicks(true);
	    // Inverting the slider puts value 0 at the top, beside Easy in row 1, and value 8 at the
	    // bottom, beside Slow.
	    slider.setInverted(true);
	    slider.addChangeListener(new SliderChangeLogger(this));
	    sliderModel = slider.getModel();


	    builder.add(slider, 		cs.xywh(1, 1, 1, 17));

	    builder.add(easyLabel, 		cs.xy(3,  1));
	    builder.add(spacerLabel1, 	cs.xy(3,  3));
	    builder.add(spacerLabel2, 	cs.xy(3,  5));
	    builder.add(spacerLabel3, 	cs.xy(3,  7));
	    builder.add(difficultLabel,cs.xy(3,  9));
	    builder.add(expertLabel, 	cs.xy(3, 11));
	    builder.add(worldClassLabel,	cs.xy(3, 13));
	    builder.add(superHumanLabel,cs.xy(3, 15));
	    builder.add(slowLabel,	 	cs.xy(3, 17));


	    panel = builder.getPanel();

	}

	/**
	 * set the slider corresponding to the given level
	 * @param level
	 */
	public final void setLevel(int level){
		// Levels are one-based: level 1 selects value 0 (Easy), and level 9 selects value 8.
		slider.setValue(level - 1);
	}
}
