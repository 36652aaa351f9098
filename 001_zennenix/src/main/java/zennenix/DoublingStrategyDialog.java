/*
 * Shows a modal form where the user enters match length, cube value, both scores and the win,
 * gammon and gammon-loss probabilities for the doubler and the other side. It then fills read-only
 * fields with match-winning chances for no double, take, drop and redouble, plus give, take and
 * window points. Inputs come from typing, from swapping sides, or from importing a rollout file in
 * either of two formats; each of these paths clears old results, and validateInputs gates every
 * call to calculate. The inputsValid flag links the two: it is set only after a full validation
 * passes, and clearResults zeroes the outputs only while it is set. Field values are percentages,
 * which calculate scales back to fractions when they sum to more than one.
 */
package zennenix;

import zennenix.cube.CubeEvaluation;
import zennenix.cube.CubeEvaluatorFactory;
import zennenix.cube.CubeSettings;
import zennenix.cube.CubeVals;
import zennenix.cube.EquityModel;
import zennenix.cube.MatchEquityTable;
import zennenix.jf.JfRolloutReader;
import zennenix.play.rollout.RolloutEquity2;
import zennenix.play.rollout.RolloutFactory;
import zennenix.play.rollout.RolloutJob2;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.MessageDialog;
import fbut.awt.ScreenUtils;
import fbut.swing.DoubleField;
import fbut.swing.EscapeDialog;
import fbut.swing.FilterTextField;
import fbut.swing.IntegerField;
import fbut.util.FrameDialog;
import fbut.util.PersistentPath;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens to its own buttons, text fields, preset combo and the focus of the two
 * single-probability fields, so all event routing happens in the handlers below.
 */
public final class DoublingStrategyDialog extends EscapeDialog implements ActionListener, FocusListener, ItemListener {
	private static Logger log = LoggerFactory.getLogger("DoublingStrategyBox");
	private static final ResourceBundle bundle = ResourceBundle.getBundle("zennenix.Res");
	private static final String totalWinsText = bundle.getString("Total_Wins");
	private static final String singleProbText = bundle.getString("Probability_f_Single");
	private static final String gammonProbText = bundle.getString("Probability_f_Gammon");
	private static final String gammonProbText1 = bundle.getString("Probability_f_Gammon1");
	
	/**
	 * Static, so the last directory chosen in either import dialog is shared by every instance and
	 * used as the next starting directory.
	 */
	private static PersistentPath recentPaths = new PersistentPath("DoublingStrategy");
	
	private DoublingInputController inputHandler;

    private JLabel singleProbLabel;
    private JLabel gammonProbLabel;

	private IntegerField matchLengthField;
	private IntegerField cubeValueField;
	private IntegerField greenScoreField;
	private IntegerField redScoreField;
	
	DoubleField greenSingleProb;
	DoubleField redSingleProb;
	private DoubleField greenGammonProb;
	private DoubleField redGammonProb;
	private DoubleField greenGammonLossProb;
	private DoubleField redGammonLossProb;
	
	private DoubleField noDoubleValue;
	private DoubleField dropValue;
	private DoubleField takeValue;
	private DoubleField redoubleValue;

	private DoubleField minGivePoint;
	private DoubleField earlyLateCost;
	private DoubleField minTakePoint;
	private DoubleField gammonPrice;
	private DoubleField maxGivePoint;
	private DoubleField doublingWindow;
    private DoubleField moneyEquity;
	/**
	 * When true, entering or leaving one single-probability field sets the other to the remainder
	 * of 100; balanceProbability turns it off again after one use.
	 */
	boolean balancingEnabled = false;

	/**
	 * Starts as the factory's default table and is replaced whenever the preset combo changes;
	 * each calculation passes it to the CubeEvaluation.
	 */
	private MatchEquityTable cubeEvaluator = CubeEvaluatorFactory.getMatchEquityTable();
	
	/**
	 * Filled by computeWinDiffs before every validation and calculation; in match mode the input
	 * fields are cumulative, so these hold differences between neighbouring fields.
	 */
	private double greenSingleWinNet;	// win-gammon
	private double redSingleWinNet;		// win-gammon
	private double greenGammonNet;		// gammon-lgammon
	private double redGammonNet;		// gammon-lgammon
	
	private JButton calculateButton;
	private JButton closeButton;
	private JButton switchButton;
	private JButton readButton;
	private CubeSettings matchSettings;
	private JComboBox presetCombo;

	/**
	 * Set only at the end of a passing validateInputs; clearResults checks it, so the outputs are
	 * zeroed once per valid result rather than on every edit.
	 */
	private boolean inputsValid = false;	// true, if input fields are valid
	private boolean standalone = false;
	private boolean matchMode = true;
	private boolean useRollout;

	public DoublingStrategyDialog(JFrame frame, boolean inTable)
	{
		super(frame, bundle.getString("title_DoublingStrategy"), true);
		matchSettings = new CubeSettings();
		standalone = false;
		inputHandler = new DoublingInputController(this);

		// Seven columns (a label column, then three value columns made equal-width by
		// setColumnGroups), with content on odd rows 1 to 35 and gaps between; the cc.xy calls
		// below address only those odd rows.
		FormLayout layout = new FormLayout(
			// columns
			"p, 3dlu, p:g, 3dlu, p:g, 3dlu, p:g",
			// rows
			"p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu," +
			"p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu," +
			"p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 5dlu," +
			"p, 2dlu, p, 3dlu, p");
		PanelBuilder builder = new PanelBuilder(layout);
		
		layout.setColumnGroups(new int [][]{{3,5,7}});
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		
		JLabel heading1Label = new JLabel(bundle.getString("Input_Data"));
		Font f = heading1Label.getFont();
		f = new Font(f.getFontName(), Font.BOLD, f.getSize() );
		heading1Label.setFont(f);
		JLabel matchLengthLabel = new JLabel(bundle.getString("Match_Length"));
		matchLengthField = new IntegerField(3, 3);
		JLabel cubeValueLabel = new JLabel(bundle.getString("Cubevalue"));
		cubeValueField = new IntegerField(3, 1);
		
		JLabel doublerLabel = new JLabel(bundle.getString("Doubler")
				,SwingConstants.LEFT);
		JLabel otherLabel = new JLabel(bundle.getString("Other")
				,SwingConstants.LEFT);
		
		JLabel scoreLabel = new JLabel(bundle.getString("Actual_Score"));
		greenScoreField = new IntegerField(3, 0);
		redScoreField = new IntegerField(3, 0);

	    singleProbLabel = new JLabel(singleProbText);
		greenSingleProb = new DoubleField(6, 0.0, "%6.2f");
		redSingleProb = new DoubleField(6, 0.0, "%6.2f");

		gammonProbLabel = new JLabel(gammonProbText);
		
		greenGammonProb = new DoubleField(6, 0.0, "%6.2f");
		redGammonProb = new DoubleField(6, 0.0, "%6.2f");
		JLabel gammonLossLabel = new JLabel(bundle.getString("Probability_f"));
		greenGammonLossProb = new DoubleField(6, 0.0, "%6.2f");
		redGammonLossProb = new DoubleField(6, 0.0, "%6.2f");
		
		JLabel heading2Label = new JLabel(bundle.getString("Match_Winning"));
		heading2Label.setFont(f);
		JLabel noDoubleLabel = new JLabel(bundle.getString("No_Double"));
		noDoubleValue = new DoubleField(6, 0.0, "%6.2f");
		JLabel doubleTakeLabel = new JLabel(bundle.getString("Double_Take"));
		takeValue = new DoubleField(6, 0.0, "%6.2f");
		JLabel doubleDropLabel = new JLabel(bundle.getString("Double_Drop"));
		dropValue = new DoubleField(6, 0.0, "%6.2f");
		JLabel doubleRedoubleLabel = new JLabel(bundle.getString("Double_Redouble"));
		redoubleValue = new DoubleField(6, 0.0, "%6.2f");
		
		JLabel heading3Label = new JLabel(bundle.getString("Strategic_Values"));
		heading3Label.setFont(f);
		JLabel minGivePointLabel = new JLabel(bundle.getString("Min_Give_Point"));
		minGivePoint = new DoubleField(6, 0.0, "%6.2f");
		JLabel minTakePointLabel = new JLabel(bundle.getString("Min_Take_Point"));
		minTakePoint = new DoubleField(6, 0.0, "%6.2f");
		JLabel earlyLateCostLabel = new JLabel(bundle.getString("Early_Late_Cost"));
		earlyLateCost = new DoubleField(6, 0.0, "%6.2f");
		JLabel gammonPriceLabel = new JLabel(bundle.getString("Gammon_Price"));
		gammonPrice = new DoubleField(6, 0.0, "%6.2f");
		JLabel maxGivePointLabel = new JLabel(bundle.getString("Max_Give_Point"));
		maxGivePoint = new DoubleField(6, 0.0, "%6.2f");
		JLabel doublingWindowLabel = new JLabel(bundle.getString("Doubling_Window"));
		doublingWindow = new DoubleField(6, 0.0, "%6.2f");
		JLabel moneyEquityLabel = new JLabel(bundle.getString("Money_Equity"));
		moneyEquity = new DoubleField(6, 0.0, "%6.2f");

		noDoubleValue.setEditable(false);
		dropValue.setEditable(false);
		takeValue.setEditable(false);
		redoubleValue.setEditable(false);
		
		minGivePoint.setEditable(false);
		maxGivePoint.setEditable(false);
		minTakePoint.setEditable(false);
		doublingWindow.setEditable(false);
		earlyLateCost.setEditable(false);

		moneyEquity.setEditable(false);
		gammonPrice.setEditable(false);
		
		calculateButton = new JButton(bundle.getString("Calculate"));
		// Fixes the import format for the dialog's lifetime: .rol rollouts when the
		// General/use_rol setting is true, .rlx XML rollouts otherwise.
		useRollout = ConfigStore.getBoolean("General", "use_rol");
		readButton = new JButton(bundle.getString(useRollout ? "Read_rol" : "Read_rlx"));
		switchButton = new JButton(bundle.getString("switchLeftRight"));
		closeButton = new JButton(bundle.getString("Close2"));
		// The combo belongs to matchSettings, which is why itemStateChanged reads the chosen model
		// back through matchSettings.getMetType.
		presetCombo = matchSettings.metTypeBox;
		JLabel informLabel = new JLabel(bundle.getString("Doubler_means_access"));

		// first row
		builder.add(heading1Label, cc.xy(1, 1));
		// second row
		builder.add(matchLengthLabel, cc.xy(1, 3));
		builder.add(matchLengthField, cc.xy(3, 3));
		builder.add(cubeValueLabel, cc.xy(5, 3));
		builder.add(cubeValueField, cc.xy(7, 3));
		// third row
		builder.add(doublerLabel, cc.xy(5, 5));
		builder.add(otherLabel, cc.xy(7, 5));
		// fourth row
		builder.add(scoreLabel, cc.xywh(1, 7, 3, 1));
		builder.add(greenScoreField, cc.xy(5, 7));
		builder.add(redScoreField, cc.xy(7, 7));
		// fifth row
		builder.add(singleProbLabel, cc.xywh(1, 9, 3, 1));
		builder.add(greenSingleProb, cc.xy(5, 9));
		builder.add(redSingleProb, cc.xy(7, 9));
		// sixth row
		builder.add(gammonProbLabel, cc.xywh(1, 11, 3, 1));
		builder.add(greenGammonProb, cc.xy(5, 11));
		builder.add(redGammonProb, cc.xy(7, 11));
		// seventh row
		builder.add(gammonLossLabel, cc.xywh(1, 13, 3, 1));
		builder.add(greenGammonLossProb, cc.xy(5, 13));
		builder.add(redGammonLossProb, cc.xy(7, 13));
		// eigth row
		builder.add(heading2Label, cc.xywh(1, 15, 5, 1));
		// ninth row
		builder.add(noDoubleLabel, cc.xy(1, 17));
		builder.add(noDoubleValue, cc.xy(3, 17));
		builder.add(doubleTakeLabel, cc.xy(5, 17));
		builder.add(takeValue, cc.xy(7, 17));
		// tenth row
		builder.add(doubleDropLabel, cc.xy(1, 19));
		builder.add(dropValue, cc.xy(3, 19));
		builder.add(doubleRedoubleLabel, cc.xy(5, 19));
		builder.add(redoubleValue, cc.xy(7, 19));
		// eleventh row
		builder.add(heading3Label, cc.xywh(1, 21, 5, 1));
		// twelveth row
		builder.add(minGivePointLabel, cc.xy(1, 23));
		builder.add(minGivePoint, cc.xy(3, 23));
		builder.add(minTakePointLabel, cc.xy(5, 23));
		builder.add(minTakePoint, cc.xy(7, 23));
		// thirteenth row
		builder.add(earlyLateCostLabel, cc.xy(1, 25));
		builder.add(earlyLateCost, cc.xy(3, 25));
		builder.add(gammonPriceLabel, cc.xy(5, 25));
		builder.add(gammonPrice, cc.xy(7, 25));
		// fourteenth row
		builder.add(maxGivePointLabel, cc.xy(1, 27));
		builder.add(maxGivePoint, cc.xy(3, 27));
		builder.add(doublingWindowLabel, cc.xy(5, 27));
		builder.add(doublingWindow, cc.xy(7, 27));
		// fifteenth row
		builder.add(moneyEquityLabel, cc.xy(1, 29));
		builder.add(moneyEquity, cc.xy(3, 29));

		// sixteenth row
		builder.add(ButtonBarFactory.buildCenteredBar(new JButton[] {
				calculateButton, readButton, switchButton
				}), cc.xywh(1, 31, 7, 1)
		);
		// seventeenth row
		JPanel jp = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
		jp.add(closeButton);
		jp.add(presetCombo);
		builder.add(jp, cc.xywh(1, 33, 7, 1));
		// eigteenth row
		builder.add(informLabel,  cc.xywh(1, 35, 7, 1, "c, c"));

		this.getContentPane().add(builder.getPanel());
		// Pressing Enter activates Close by default.
		this.getRootPane().setDefaultButton(closeButton);

		// get notified if the user modifies input fields
		FilterTextField []ftf = new FilterTextField[] {
				matchLengthField, cubeValueField, greenScoreField, redScoreField, 
				greenSingleProb, redSingleProb, greenGammonProb, redGammonProb,
				greenGammonLossProb, redGammonLossProb };

		// Routes edits of all ten input fields to the input controller, makes typing replace the
		// old content, and sends Enter to actionPerformed, which clears stale results.
		for (int i = 0; i < ftf.length; i++ ) {
            FilterTextField filter = ftf[i];
            filter.listener = this.inputHandler;
			ftf[i].clearOnType = true;
			ftf[i].addActionListener(this);
		}
        // Only the two single-probability fields need focus events, because balancing runs on
        // focusLost.
        greenSingleProb.addFocusListener(this);
        redSingleProb.addFocusListener(this);

		matchLengthField.requestFocus(); // start with match length
		pack();

		// The labels depend on matchMode: in match mode the first probability row holds total wins
		// instead of single-win chances.
		singleProbLabel.setText(matchMode ? totalWinsText : singleProbText);
		gammonProbLabel.setText(matchMode ? gammonProbText : gammonProbText1);
        ScreenUtils.centerWindow(this, null);
		inputsValid = false;
		this.addWindowListener(new WindowCloseListener(this));
		calculateButton.addActionListener(this);
		closeButton.addActionListener(this);
		switchButton.addActionListener(this);
		readButton.addActionListener(this);

		presetCombo.addItemListener(this);
	}
	
	@Override
	protected final String getWinPosName() {
		return "DoublingStrategyBox";
	}

    @Override
    public final void itemStateChanged(ItemEvent ie) {
		// A new preset rebuilds the match equity table from the chosen model before recalculating,
		// so the result uses the selected table.
		if (ie.getSource() == presetCombo) {
			EquityModel model = matchSettings.getMetType();
			cubeEvaluator = CubeEvaluatorFactory.getInstance().createTable(model);
		}

		if (validateInputs())
			calculate();
    }

	@Override
	public final void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == calculateButton) {
			// Balances from whichever single-probability field still has focus, so a pending edit
			// is counted before validation.
			if (balancingEnabled) {
				if (greenSingleProb.hasFocus())
					balanceProbability(greenSingleProb);
				else if (redSingleProb.hasFocus())
					balanceProbability(redSingleProb);
			}
			recalcIfValid();
		} else if (source == closeButton) {
			finish(false);
		} else if (source == readButton) {
			// JF .rol import: the outcome set at rolloutResult.index is read, and each value is
			// scaled by 100 into the percentage fields.
			if (useRollout)
				try {
					FrameDialog fd = new FrameDialog(
							parent, 
							bundle.getString("Import_JF_Rollout"),
							"*.rol",
							recentPaths.toString());
					fd.show(true);
					String fileName = fd.path;

					// A null path means the file dialog was cancelled, and nothing changes.
					if (fileName != null) {
						recentPaths.setValue(fd.getDirectory());
						JfRolloutReader rolloutResult = new JfRolloutReader(fileName);
						// Results are cleared but not recalculated; the user presses Calculate to
						// evaluate the loaded values.
						clearResults();

						greenSingleProb.setValue(rolloutResult.equities.elementAt(rolloutResult.index).dMargin(matchMode) * 100);
						greenGammonProb.setValue(rolloutResult.equities.elementAt(rolloutResult.index).eMargin(matchMode) * 100);
						greenGammonLossProb.setValue(rolloutResult.equities.elementAt(rolloutResult.index).upperF * 100);
						redSingleProb.setValue(rolloutResult.equities.elementAt(rolloutResult.index).cMargin(matchMode) * 100);
						redGammonProb.setValue(rolloutResult.equities.elementAt(rolloutResult.index).bMargin(matchMode) * 100);
						redGammonLossProb.setValue(rolloutResult.equities.elementAt(rolloutResult.index).lowerA * 100);
					}
				} catch (Exception x) {
					// A read or parse failure is only logged; the fields keep whatever was set
					// before the failure.
					log.error("readFromJF:", x);
				}
			else
				try {
					FrameDialog fd = new FrameDialog(
							parent, 
							bundle.getString("Import_Rollout"),
							".rlx",
							recentPaths.toString());
					fd.show(true);
					String fileName = fd.path;

					if (fileName != null) {
						recentPaths.setValue(fd.getDirectory());
						SAXBuilder builder = new SAXBuilder();
						// rollout files need no external entities or DTDs
						builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
						builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
						Document d = builder.build(new File(fileName));
						Element e2 = d.getRootElement();
						// A wrong root name is logged, but parsing still goes on with that
						// element.
						if (!"rolloutJob".equals(e2.getName()))
							log.error("not a rollout!"+e2.getName());
						RolloutJob2 job = RolloutFactory.createJobFromElement(e2);
						RolloutEquity2 res2 = job.getResult();
						// The second argument is the standard deviation, the square root of the
						// rollout variance.
						RolloutEquities re = new RolloutEquities(res2.average(), Math.sqrt(res2.variance()));
						
						clearResults();
						greenSingleProb.setValue(re.dMargin(matchMode) * 100);
						greenGammonProb.setValue(re.eMargin(matchMode) * 100);
						greenGammonLossProb.setValue(re.upperF * 100);
						redSingleProb.setValue(re.cMargin(matchMode) * 100);
						redGammonProb.setValue(re.bMargin(matchMode) * 100);
						redGammonLossProb.setValue(re.lowerA * 100);
					}
				} catch (Exception x) {
					log.error("readFromTachiAI:", x);
				}
		} else if (source == switchButton) {
            // Swaps every pair of doubler and other values, so the other side becomes the doubler,
            // then recomputes if the swapped inputs validate.
            int val = greenScoreField.getValue();
            greenScoreField.setValue(redScoreField.getValue());
            redScoreField.setValue(val);
            double dVal = greenSingleProb.getValue();
            greenSingleProb.setValue(redSingleProb.getValue());
            redSingleProb.setValue(dVal);
			dVal = greenGammonProb.getValue();
			greenGammonProb.setValue(redGammonProb.getValue());
			redGammonProb.setValue(dVal);
			dVal = greenGammonLossProb.getValue();
			greenGammonLossProb.setValue(redGammonLossProb.getValue());
			redGammonLossProb.setValue(dVal);
			
			recalcIfValid();
		} else if ((source == matchLengthField) || (source == cubeValueField) ||
				(source == greenScoreField) || (source == redScoreField) ||
				(source == greenSingleProb) || (source == redSingleProb) ||
				(source == greenGammonProb) || (source == redGammonProb) ||
				(source == greenGammonLossProb) || (source == redGammonLossProb)) {
			// Enter in any input field invalidates the shown results; recalculation waits for
			// Calculate, the switch button or a preset change.
			clearResults();
			if (balancingEnabled
					&& ((source == greenSingleProb) || (source == redSingleProb))) {
				balanceProbability((DoubleField)source);
			}
		}
	}

	/**
	 * Shared by the Calculate and switch handlers; on failure the validation shows its own
	 * message.
	 */
	private void recalcIfValid() {
		if (validateInputs())
			calculate();
	}

	/** close the dialog; exits the application when running standalone */
	@Override
	protected final void finish(boolean calledAsApplet) {
		// Called both by Close and by WindowCloseListener when the window is closed.
		dispose();
		if (standalone)
			System.exit(0);
	}

	private void calculate() {
		// Recomputed here so the evaluation always uses the fields' current values.
		computeWinDiffs();
		CubeEvaluation cubeState
			= new CubeEvaluation(greenSingleWinNet, greenGammonNet, greenGammonLossProb.getValue(),
					redSingleWinNet, redGammonNet, redGammonLossProb.getValue(), cubeEvaluator);
		// param is the same object as cubeState, so the scaling below changes what compute
		// receives.
		CubeEvaluation param = cubeState;
		// Outcome fields that sum to 1.001 or more are read as percentages: if they sum to 100,
		// dividing each by 100 makes them sum to 1.
		if (!(1.001 > param.winSingle + param.winGammon + param.winBackgammon + param.loseSingle + param.loseGammon + param.loseBackgammon))
		{
			param = cubeState; 
			param.winSingle = param.winSingle / 100;
			param.winGammon = param.winGammon / 100;
			param.winBackgammon = param.winBackgammon / 100;
			param.loseSingle =  param.loseSingle / 100;
			param.loseGammon =  param.loseGammon / 100;
			param.loseBackgammon = param.loseBackgammon / 100;
		}
		
		// Argument order matters: the green fields belong to the doubler, so swapping sides
		// changes every result.
		CubeVals statePars = new CubeVals();
		statePars.compute(matchLengthField.getValue()
				, cubeValueField.getValue()
				, greenScoreField.getValue()
				, redScoreField.getValue()
				, cubeState);
        // Money equity, early/late cost and gammon price are shown as returned; the remaining
        // values are fractions scaled to percent.
        moneyEquity.setValue(statePars.getEquity());
		earlyLateCost.setValue(statePars.getEarlyLate());
		gammonPrice.setValue(statePars.getGammonPrice());
		
		noDoubleValue.setValue(statePars.getNoDouble() * 100);
		takeValue.setValue(statePars.getDoubleTake() * 100);
		dropValue.setValue(statePars.getDoubleDrop() * 100);
		redoubleValue.setValue(statePars.getDoubleRedouble() * 100);
		
		minGivePoint.setValue(statePars.getMinGivePoint() * 100);
		maxGivePoint.setValue(statePars.getMaxGivePoint() * 100);
		minTakePoint.setValue(statePars.getMinTakePoint() * 100);
		doublingWindow.setValue(statePars.getDoublingWindow() * 100);
	}

	/**
	 * Zeroes all eleven output fields, but only once after each successful validation; input
	 * fields are never touched.
	 */
	final void clearResults() {
		if (inputsValid)
		{
			inputsValid = false;
			noDoubleValue.setValue(0.0);
			dropValue.setValue(0.0);
			takeValue.setValue(0.0);
			redoubleValue.setValue(0.0);
			
			minGivePoint.setValue(0.0);
			maxGivePoint.setValue(0.0);
			earlyLateCost.setValue(0.0);
			moneyEquity.setValue(0.0);

			minTakePoint.setValue(0.0);
			doublingWindow.setValue(0.0);
		    gammonPrice.setValue(0.0);
		}
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure, showing a message and
	 * returning false without changing inputsValid; only a full pass sets it.
	 */
	private boolean validateInputs() {
		double sum = 0;
		// The net values must be current before the non-match sum below uses them.
		computeWinDiffs();
		// In match mode the two total-win fields alone must sum to 100, e.g. 63.5 and 36.5;
		// otherwise the six disjoint outcome values must.
		if (matchMode)
			sum = greenSingleProb.getValue() + redSingleProb.getValue();
		else
			sum = greenSingleWinNet + redSingleWinNet +
			greenGammonNet + redGammonNet + 
			greenGammonLossProb.getValue() + redGammonLossProb.getValue();

		// The cumulative fields must not increase going down: for each side, total wins must be at
		// least gammons, or the single-win net would go negative.
		if (matchMode && ((greenSingleProb.getValue() < greenGammonProb.getValue()) 
				|| (redSingleProb.getValue() < redGammonProb.getValue()))) {
			new MessageDialog(parent, 3 , bundle.getString("warn_prob_sum"));
			return false;
		}

		// Likewise gammons must be at least gammon losses for each side, keeping the gammon net
		// non-negative.
		if (matchMode && ((greenGammonProb.getValue() < greenGammonLossProb.getValue()) 
				|| (redGammonProb.getValue() < redGammonLossProb.getValue()))) {
			new MessageDialog(parent, 3 , bundle.getString("warn_prob2"));
			return false;
		}

		// Allows a rounding error of 0.00001 percentage points around 100.
		if (Math.abs(sum - 100) > 0.00001) {
			alignParent();
			new MessageDialog(parent, 3 , bundle.getString("Sum_of_winning"));
			return false;
		}

		if (matchLengthField.getValue() <= 0) {
			alignParent();
			new MessageDialog(parent, 3 , bundle.getString("Matchlength_must_be"));
			return false;
		}

		// Each score must be below the match length, e.g. 0 to 6 in a 7-point match.
		if (greenScoreField.getValue() >= matchLengthField.getValue()) {
			alignParent();
			new MessageDialog(parent, 3 , bundle.getString("Green_score_must_be"));
			return false;
		}

		if (redScoreField.getValue() >= matchLengthField.getValue()) {
			alignParent();
			new MessageDialog(parent, 3 , bundle.getString("redscore_must_be"));
			return false;
		}

		// The cube must be a power of two from 1 to 128.
		int cube = cubeValueField.getValue();
		if ((cube != 1) &&
				(cube != 2) &&
				(cube != 4) &&
				(cube != 8) &&
				(cube != 16) &&
				(cube != 32) &&
				(cube != 64) &&
				(cube != 128)) {
			alignParent();
			new MessageDialog(parent, 3 , bundle.getString("Value_of_Cube"));
			return false;
		}

		inputsValid = true;
		return true;
	}

	private void alignParent() {
		// move parent window to the position of the current window
		if (standalone) {
			// Copies this dialog's size and on-screen position onto the parent before a message is
			// shown.
			Rectangle bounds = this.getBounds();
			Point locationOnScreen = this.getLocationOnScreen();
			bounds.x = locationOnScreen.x;
			bounds.y = locationOnScreen.y;
			parent.setBounds(bounds);
		}
	}

	private void computeWinDiffs() {
		// Match mode: the nets are differences of cumulative fields, e.g. total wins 60, gammons
		// 20 and gammon losses 5 give a single net of 40 and a gammon net of 15. Otherwise the
		// fields already hold disjoint values and are copied.
		if (matchMode)
		{
			greenSingleWinNet = greenSingleProb.getValue() - greenGammonProb.getValue();
			redSingleWinNet = redSingleProb.getValue() - redGammonProb.getValue();
			greenGammonNet = greenGammonProb.getValue() - greenGammonLossProb.getValue();
			redGammonNet = redGammonProb.getValue() - redGammonLossProb.getValue();
		}
		else
		{
			greenSingleWinNet = greenSingleProb.getValue();
			redSingleWinNet = redSingleProb.getValue();
			greenGammonNet = greenGammonProb.getValue();
			redGammonNet = redGammonProb.getValue();
		}
	}

	/**
	 * make sure, that sum of probabilities is 100%
	 * @param x the field that was edited
	 */
	private void balanceProbability(DoubleField x) {
		if (x != null) {
			double val = x.getValue();
			System.out.println("val:" + val);
			// Sets the opposite field to the complement, e.g. 62.5 entered for green gives red
			// 37.5, then disables balancing so it runs once per enable.
			DoubleField f = (x == greenSingleProb ? redSingleProb : greenSingleProb);
			f.setValue(100 - val);
			balancingEnabled = false;
		}
	}

	@Override
	public final void focusGained(FocusEvent e) {
	}

	@Override
	public final void focusLost(FocusEvent e) {
		Object source = e.getSource();
		// Balancing when a field loses focus covers edits finished with Tab or a mouse click
		// rather than Enter.
		if (balancingEnabled 
				&& ((source == greenSingleProb) || (source == redSingleProb))) {
			balanceProbability((DoubleField)source);
		}
	}
}
