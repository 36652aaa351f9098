/*
 * Shows the weights of one neural net from a chosen evaluator, drawn as a picture in a NetPanel,
 * with a table of layer sizes and weight statistics below it. The constructor builds both combo
 * boxes, then calls refresh(true) once to load the evaluator and fill the panel and labels. It
 * registers the listeners only after that. After that, a change in either combo box goes through
 * itemStateChanged to refresh. The evaluator is reloaded only when the evaluator combo changed, so
 * switching the net type reuses the loaded evaluator. The OK button and the window's close action
 * both end in finish, which stores the window position and disposes the dialog.
 */
package zennenix.play;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.text.NumberFormatter;
import fbut.awt.ScreenUtils;
import fbut.neuralnet.NetPanel;
import fbut.neuralnet.NeuralNetBase;
import fbut.swing.EscapeDialog;

import zennenix.bot.tachiai.BenchmarkFactory;
import zennenix.bot.tachiai.Evaluator;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fenster das ein Neuronales Netz darstellt
 */
public final class NeuralNetDialog extends EscapeDialog
        implements ActionListener, ItemListener {
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.play.Res");
    private static Logger log = LoggerFactory.getLogger("NeuralNetBox");

    /**
     * Formats the five weight statistics shown in the value labels.
     */
    private static NumberFormatter valueFormatter = new NumberFormatter("%7.3f");
    /**
     * Formats the input, hidden and output neuron counts.
     */
    private static NumberFormatter countFormatter = new NumberFormatter("%3d");

    /**
     * These two display strings are the only combo entries, and refresh tells the nets apart by
     * comparing the selected item with contactNetType.
     */
    private static String runningNetType = bundle.getString("RunningNetType");
    private static String contactNetType = bundle.getString("ContactNetType");
    private JButton okButton;
    private JComboBox netTypeCombo;
    private NetPanel netPanel;
    private JComboBox evaluatorCombo;
    /**
     * Copied into netPanel.cellSize on every refresh.
     */
    private int cellSize = 2;

    private JLabel netDataLabel;
    private JLabel maxNegLabel;
    private JLabel maxPosLabel;
    private JLabel avgNegLabel;
    private JLabel avgPosLabel;
    private JLabel avgAllLabel;
    private JLabel maxNegValue;
    private JLabel maxPosValue;
    private JLabel avgNegValue;
    private JLabel avgPosValue;
    private JLabel avgAllValue;
    private JLabel inputCountLabel;
    private JLabel inputValueLabel;
    private JLabel hiddenCountLabel;
    private JLabel hiddenValueLabel;
    private JLabel outputCountLabel;
    private JLabel outputValueLabel;
    /**
     * Evaluator loaded by the last refresh(true); refresh(false) reads its nets without recreating
     * it.
     */
    private Evaluator evaluator;

    /**
     * Erzeuge Instanz des Dialogs
     */
    public NeuralNetDialog(JFrame a_parent) {
        super(a_parent, false);
        setTitle(bundle.getString("ShowNeuralNet"));
        // Eleven columns form three label/value pairs at columns 1/3, 5/7 and 9/11, with 3dlu gaps
        // between them. Eleven rows give six content rows at 1, 3, 5, 7, 9 and 11, separated by
        // 2dlu gaps.
        FormLayout layout = new FormLayout(
                "left:pref, 3dlu, right:pref, 3dlu, left:pref, 3dlu, right:pref, " +
                        "3dlu, left:pref, 3dlu, right:pref",
                "pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        CellConstraints cc = new CellConstraints();

        netPanel = new NetPanel();
        Label netLabel = new Label(bundle.getString("NetType") + ":");
        netDataLabel = new JLabel(bundle.getString("NetData"));
        inputCountLabel = new JLabel(bundle.getString("NoInput"));
        hiddenCountLabel = new JLabel(bundle.getString("NoHidden"));
        outputCountLabel = new JLabel(bundle.getString("NoOutput"));
        maxNegLabel = new JLabel(bundle.getString("MaxNeg"));
        maxPosLabel = new JLabel(bundle.getString("MaxPos"));
        avgNegLabel = new JLabel(bundle.getString("AvgNeg"));
        avgPosLabel = new JLabel(bundle.getString("AvgPos"));
        avgAllLabel = new JLabel(bundle.getString("AvgAll"));
        inputValueLabel = new JLabel("xxx", JLabel.LEFT);
        hiddenValueLabel = new JLabel("xxx", JLabel.LEFT);
        outputValueLabel = new JLabel("xxx", JLabel.LEFT);
        maxNegValue = new JLabel("xxx", JLabel.LEFT);
        maxPosValue = new JLabel("xxx", JLabel.LEFT);
        avgNegValue = new JLabel("xxx", JLabel.LEFT);
        avgPosValue = new JLabel("xxx", JLabel.LEFT);
        avgAllValue = new JLabel("xxx", JLabel.LEFT);

        // The heading spans columns 1 to 5, across the first two label/value pairs.
        builder.add(netDataLabel, cc.xywh(1, 1, 5, 1));
        builder.add(inputCountLabel, cc.xy(1, 3));
        builder.add(inputValueLabel, cc.xy(3, 3));
        builder.add(hiddenCountLabel, cc.xy(5, 3));
        builder.add(hiddenValueLabel, cc.xy(7, 3));
        builder.add(outputCountLabel, cc.xy(9, 3));
        builder.add(outputValueLabel, cc.xy(11, 3));
        builder.add(avgPosLabel, cc.xy(1, 5));
        builder.add(avgPosValue, cc.xy(3, 5));
        builder.add(maxPosLabel, cc.xy(5, 5));
        builder.add(maxPosValue, cc.xy(7, 5));
        builder.add(avgNegLabel, cc.xy(1, 7));
        builder.add(avgNegValue, cc.xy(3, 7));
        builder.add(maxNegLabel, cc.xy(5, 7));
        builder.add(maxNegValue, cc.xy(7, 7));
        builder.add(avgAllLabel, cc.xy(1, 9));
        builder.add(avgAllValue, cc.xy(3, 9));

        netTypeCombo = new JComboBox(new String[]{
                contactNetType,
                runningNetType});
        // Index 1 is runningNetType, so refresh initially picks net number 0.
        netTypeCombo.setSelectedIndex(1);
        evaluatorCombo = new JComboBox(BenchmarkFactory.getEvaluatorNames());
        // Runs after both combo boxes exist because refresh reads their selections. It also runs
        // before the item listeners are registered below, so the setSelectedIndex call above
        // triggers no event.
        refresh(true);
        okButton = new JButton(bundle.getString("OK1"));

        builder.add(evaluatorCombo, cc.xy(1, 11));
        builder.add(netLabel, cc.xy(3, 11));
        builder.add(netTypeCombo, cc.xywh(5, 11, 3, 1));
        builder.add(okButton, cc.xy(9, 11));

        // Enter activates OK and closes the dialog.
        getRootPane().setDefaultButton(okButton);

        getContentPane().add(builder.getPanel(), BorderLayout.SOUTH);

        // The statistics panel goes to the bottom and the net picture to the top.
        getContentPane().add(netPanel, BorderLayout.NORTH);
        pack();

        // Closing the window takes the same path as OK, through finish.
        addWindowListener(new NeuralNetWindowListener(this));
        okButton.addActionListener(this);
        netTypeCombo.addItemListener(this);
        evaluatorCombo.addItemListener(this);
    }

    /**
     * Wird fuer die Abspeicherung der Fensterposition benutzt
     *
     * @return ein String, der die Klasse eindeutig klassifiziert
     */
    protected final String getWinPosName() {
        // The same key is passed to ScreenUtils.placeWindow in refresh.
        return "NeuralNetBox";
    }

    /**
     * das Netz wird ggf. fuer den angegebenen Evaluator neu eingelesen,
     * seine Gewichtsstatistik berechnet und angezeigt
     */
    private void refresh(boolean reload) {
        // Wait cursor for the duration of the load. The finally block restores the default cursor
        // even if loading or reading the net throws.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            String tn = (String) netTypeCombo.getSelectedItem();
            String ev = (String) evaluatorCombo.getSelectedItem();
            // Contact maps to net 1, and any other selection, that is running, maps to net 0.
            int netNbr = tn.equals(contactNetType) ? 1 : 0;
            if (reload) {
                // The evaluator combo holds display names from BenchmarkFactory, which
                // PlayerType.fromDisplayName turns back into a player type.
                evaluator = BenchmarkFactory.createEvaluator(PlayerType.fromDisplayName(ev));
            }
            NeuralNetBase net = evaluator.getNetwork(netNbr);
            ScreenUtils.placeWindow("NeuralNetBox", this);

            netPanel.net = net;
            netPanel.cellSize = cellSize;
            netPanel.insets = new Insets(4, 4, 4, 4);
            netPanel.inputCount = net.getInputCount();
            netPanel.hiddenCount = net.getHiddenCount();
            netPanel.outputCount = net.getOutputCount();
            // The extremes start at 0.0, so maxPositive never ends below 0 and maxNegative never
            // ends above 0. The averages start as sums at zero.
            netPanel.maxPositive = 0.0;
            netPanel.maxNegative = 0.0;
            netPanel.avgNegative = 0.0;
            netPanel.avgPositive = 0.0;
            netPanel.avgAll = 0.0;

            // These count all negative and all non-negative weights, not only large ones. A weight
            // of exactly 0.0 counts as positive.
            int highPositiveWeights = 0;
            int highNegativeWeights = 0;
            int numWeights = 0;
            // Gewichte Eingabe -> Hidden (inkl. Bias-Zeile)
            for (int row = 0; row <= netPanel.inputCount; row++) {
                for (int col = 0; col < netPanel.hiddenCount; col++) {
                    double weight = net.getHiddenWeight(row, col);
                    if (weight < 0.0) {
                        netPanel.avgNegative += weight;
                        highNegativeWeights++;
                    } else {
                        netPanel.avgPositive += weight;
                        highPositiveWeights++;
                    }
                    if (weight < netPanel.maxNegative) {
                        netPanel.maxNegative = weight;
                    }
                    if (weight > netPanel.maxPositive) {
                        netPanel.maxPositive = weight;
                    }
                    netPanel.avgAll += weight;
                    numWeights++;
                }
            }
            // Gewichte Hidden -> Ausgabe (inkl. Bias-Zeile)
            for (int row = 0; row <= netPanel.hiddenCount; row++) {
                for (int col = 0; col < netPanel.outputCount; col++) {
                    double weight = net.getOutputWeight(row, col);
                    if (weight < 0.0) {
                        netPanel.avgNegative += weight;
                        highNegativeWeights++;
                    } else {
                        netPanel.avgPositive += weight;
                        highPositiveWeights++;
                    }
                    if (weight < netPanel.maxNegative) {
                        netPanel.maxNegative = weight;
                    }
                    if (weight > netPanel.maxPositive) {
                        netPanel.maxPositive = weight;
                    }
                    netPanel.avgAll += weight;
                    numWeights++;
                }
            }
            // The sums become means: the overall mean over numWeights, and the sign-specific means
            // over their own counts.
            netPanel.avgAll /= numWeights;
            netPanel.avgPositive /= highPositiveWeights;
            netPanel.avgNegative /= highNegativeWeights;
            // Each limit takes the less extreme of the true extreme and twice the mean of that
            // sign. With maxNegative -5.0 and avgNegative -0.5, lowerLimit = max(-5.0, -1.0) =
            // -1.0. With maxPositive 4.0 and avgPositive 0.3, upperLimit = min(4.0, 0.6) = 0.6.
            netPanel.lowerLimit = Math.max(netPanel.maxNegative, netPanel.avgNegative * 2.0);
            netPanel.upperLimit = Math.min(netPanel.maxPositive, netPanel.avgPositive * 2.0);
            // Repaints only after every panel field has been set, so the picture uses the new net
            // and limits together.
            netPanel.repaint();

            inputValueLabel.setText(countFormatter.format(net.getInputCount()));
            hiddenValueLabel.setText(countFormatter.format(net.getHiddenCount()));
            outputValueLabel.setText(countFormatter.format(net.getOutputCount()));
            maxNegValue.setText(valueFormatter.format(netPanel.maxNegative));
            maxPosValue.setText(valueFormatter.format(netPanel.maxPositive));
            avgNegValue.setText(valueFormatter.format(netPanel.avgNegative));
            avgPosValue.setText(valueFormatter.format(netPanel.avgPositive));
            avgAllValue.setText(valueFormatter.format(netPanel.avgAll));

            Dimension dim = getPreferredSize();
            System.out.println("Dim:" + dim.width + " " + dim.height);
            // Resizes to the preferred size because the new net and label texts can change it.
            setSize(getPreferredSize());
        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * @see Window#setVisible
     */
    public final void setVisible(boolean flag) {
        if (flag) {
            // Moves the window to its default position each time it is shown.
            setToDefaultPosition();
        }
        super.setVisible(flag);
    }

    /**
     * Schliesst das Fenster
     *
     * @param aOK eigentlich uninteressant
     */
    protected final void finish(boolean aOK) {
        // Stores the position before dispose, under the key returned by getWinPosName.
        saveWinPos();
        setVisible(false);
        dispose();
    }

    /**
     * wenn der User den Button klickt, wird finish aufgerufen
     */
    public final void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == okButton) {
            // finish ignores its flag here, so the value passed has no effect.
            finish(false);
        }
    }

    /**
     * @see ItemListener#itemStateChanged
     */
    public final void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();

        if (source == netTypeCombo
                || source == evaluatorCombo) {
            // Only an evaluator change reloads. A net type change reuses the current evaluator and
            // reads its other net. A combo box selection change delivers both a deselect and a
            // select event, and refresh runs for each.
            refresh(source == evaluatorCombo);
        }
    }
}
