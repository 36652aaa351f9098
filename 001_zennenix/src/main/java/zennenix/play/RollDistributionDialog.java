/*
 * Non-modal dialog that shows, for a copy of a position, the best play and equity for each roll
 * and the weighted average equity over all rolls. updateDistribution sets the chosen ply on the
 * position evaluator, ranks moves for each roll in FeatureEvaluator's roll tables, and evaluates
 * the opponent's turn when no move list comes back. It then fills the table in ScoredItem sort
 * order. The depth combo reruns that calculation, and Copy puts a text report on the clipboard.
 * Close calls finish, which saves the window position, disposes the dialog, closes the evaluator
 * and clears the static instance.
 */
package zennenix.play;

import zennenix.AsciiBoard;
import zennenix.Board;
import zennenix.ConfigStore;
import zennenix.MatchInfo;
import zennenix.Position;
import zennenix.bot.Equity;
import zennenix.bot.tachiai.BenchmarkFactory;
import zennenix.bot.tachiai.FeatureEvaluator;
import zennenix.bot.tachiai.MoveEvaluator;
import zennenix.gboard.BoardView;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.AppPaths;
import fbut.awt.ScreenUtils;
import fbut.util.FileLocator;
import fbut.text.NumberFormatter;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

import org.slf4j.LoggerFactory;

public final class RollDistributionDialog extends fbut.swing.EscapeDialog implements ActionListener {
    
    static {
        LoggerFactory.getLogger("DORB");
    }
    
    private static ResourceBundle playBundle = ResourceBundle.getBundle("zennenix.play.Res");
    
    private static ResourceBundle mainBundle = ResourceBundle.getBundle("zennenix.Res");
    private static ResourceBundle bgbmainBundle = ResourceBundle.getBundle("resource.BgbmainBundle");
    /** The one and only instance, or null.    */
    private static RollDistributionDialog instance;	

        /**
         * Result of p.clone(); updateDistribution writes the dice and, briefly, whosOn into this
         * object.
         */
        private Position position;

  	/**
  	 * Each dialog creates its own evaluator and closes it in finish; setPly before each run
  	 * selects the search depth.
  	 */
  	private PositionEvaluator analyzer = BenchmarkFactory.createPosEvaluator();
        
        private JButton closeButton;
        private JButton copyButton;
        private JTable table;
        JScrollPane scrollPane;
        /**
         * Three columns, filled in updateDistribution: the roll, its best move and that roll's
         * equity.
         */
        private MoveTableModel tableModel;
        private JComboBox depthCombo;
        private JLabel equityLabel;
        private JLabel averageLabel;
        /**
         * Built from the caller's position and rendered at the top of the clipboard report.
         */
        private AsciiBoard summary;
        
    private JLabel boardLabel;
    private JLabel positionIdLabel;
    private JLabel infoLabel;
    private JLabel matchIdLabel;
        /**
         * MatchInfo built from the copied position; its encode() text fills infoLabel.
         */
        private MatchInfo rollStatistics;

        Dimension tableSize;
        private static NumberFormatter equityFormat = new NumberFormatter("%6.4f");
        private static NumberFormatter stringFormat = new NumberFormatter("%-28s");
        private static NumberFormatter shortFormat  = new NumberFormatter("%-10s");
        
        /**
         * Index depth - 1 picks the combo entry, so depth must already be clamped to the range 1
         * to 3.
         */
        private static final String[] depthOptions = {"1", "2", "3"};
   
    public RollDistributionDialog(JFrame parent, Position p, boolean movePiece) {
        super(parent, bgbmainBundle.getString("MI_distOfRolls"), false);

        position = p.clone();
        // Each new dialog replaces the static instance; finish sets it back to null.
        instance = this;

        summary = new AsciiBoard(p);
        rollStatistics = new MatchInfo(position);
        // Shows the copied position on the board, not the caller's object.
        if (movePiece) {
           BoardView boardView = BoardView.getInstance();
           boardView.showPosition(position);
        }
        
        AppPaths appPaths = AppPaths.getInstance();

        table = appPaths.createTable();
        table.setModel(tableModel = new MoveTableModel(true));
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
        table.getColumnModel().getColumn(1).setPreferredWidth(190);
        table.getColumnModel().getColumn(2).setPreferredWidth(80);

        scrollPane = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setPreferredSize(new Dimension(450, 350));
        
        FormLayout layout = new FormLayout("left:pref, 3dlu, left:pref, 5dlu, left:pref, 3dlu, left:pref:grow", "top:pref:grow, 2dlu, pref, 2dlu, pref, 7dlu, pref");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        int depth = 1;
        // always2Ply may hold a number, used directly as the depth, or a boolean; if parsing
        // fails, true gives depth 2 and anything else keeps 1.
        try{ 
	    depth = Integer.parseInt(ConfigStore.getString("General", "always2Ply"));
        } catch(Exception e){
	   if(ConfigStore.getBoolean("General", "always2Ply")) depth = 2;
        }
        // Clamps the depth to 1..3: 5 becomes 3, and 0 or a negative value becomes 1.
        if(depth <= 0) depth = 1;
        if(depth > 3) depth = 3;
		
        
        // Holds the same strings as depthOptions, so setSelectedItem below finds its entry by
        // equals.
        Vector depthChoices = new Vector();
        depthChoices.add("1");
        depthChoices.add("2");
        depthChoices.add("3");
        
        StringBuilder sb = new StringBuilder();
        String localString = playBundle.getString("searchdepth");
        StringBuffer localStringBuffer = new StringBuffer(localString);
        // Capitalizes the first letter of the searchdepth resource; the resource must not be
        // empty, or charAt(0) throws.
        localStringBuffer.setCharAt(0, Character.toUpperCase(localStringBuffer.charAt(0)));
        sb.append(localStringBuffer.toString());
        sb.append(":");

        JLabel depthLabel = new JLabel(sb.toString());
        
        depthCombo = new JComboBox(depthChoices);
        Dimension dim = depthCombo.getPreferredSize();
        // Widens the combo to at least 55 pixels without narrowing it.
        dim.width = Math.max(dim.width, 55);
        depthCombo.setPreferredSize(dim);
        
        depthCombo.setSelectedItem(depthOptions[depth-1]);
        averageLabel = new JLabel(playBundle.getString("AverageEquity") + ":");
        equityLabel = new JLabel();
       
    positionIdLabel = new JLabel(mainBundle.getString("positionID"));
    matchIdLabel = new JLabel(mainBundle.getString("MatchID"));
    // Encodes the board for the side on roll: -1 when whosOn is -1, otherwise 1.
    boardLabel = new JLabel(position.board.encodeString(position.whosOn == -1 ? -1 : 1));
    infoLabel = new JLabel(rollStatistics.encode());
        
        copyButton = new JButton(playBundle.getString("Copy"));
        closeButton = new JButton(playBundle.getString("Close"));
        JPanel tempbuttons = ButtonBarFactory.buildCenteredBar(new JButton[] {closeButton, copyButton});
        // Makes Enter close the dialog.
        getRootPane().setDefaultButton(closeButton);
        
        builder.add(scrollPane, cc.xywh(1, 1, 7, 1));
        builder.add(depthLabel, cc.xy(1, 3));
        builder.add(depthCombo, cc.xy(3, 3));
        builder.add(averageLabel, cc.xy(5, 3));
        builder.add(equityLabel, cc.xy(7, 3));

        builder.add(positionIdLabel, cc.xy(1, 5));
        builder.add(boardLabel, cc.xy(3, 5));
        builder.add(matchIdLabel, cc.xy(5, 5));
        builder.add(infoLabel, cc.xy(7, 5));
        
        builder.add(tempbuttons, cc.xywh(1, 7, 7, 1));
        getContentPane().add(builder.getPanel());
        
        copyButton.addActionListener(this);
        closeButton.addActionListener(this);
        addWindowListener(new DialogWindowListener(this));
        addComponentListener(new ResizeAdjuster(this));
        // The combo listener is added after the initial setSelectedItem, so that selection
        // triggers no run; the first calculation happens explicitly on the next line.
        depthCombo.addActionListener(this);        

	updateDistribution();
        pack();
    }
    
   	/**
   	 * Returns the most recently built dialog, or null once finish has run.
   	 */
   	public static RollDistributionDialog getInstance() {
		return instance;
	}

    protected final String getWinPosName() {
        return "DORB";
    }

    /**
     * Evaluates every entry of the roll tables at the combo's ply, adds each roll's equity
     * weighted by rollWeight, and divides the sum by 36. It then applies the match adjustment and
     * writes the average label and the sorted table.
     */
    private void updateDistribution() {
        
	Equity result = new Equity();
	
	// for each possible roll, quick evaluate
	// probabilties for that roll winning
	// multiplied by the probabilty of making that roll.
	// sum up

	int index = 0;
	int w[] = FeatureEvaluator.rollFirst;
        
	// The combo items are the strings "1" to "3", so the parsed ply is always between 1 and 3.
	analyzer.setPly(NumberFormatter.parseInt((String)depthCombo.getSelectedItem()));
        ScoredItem[] items = new ScoredItem[FeatureEvaluator.rollFirst.length];
        
	for (index = 0; index < FeatureEvaluator.rollFirst.length; index++) {
            items[index] = new ScoredItem(this);
            
            // rollFirst supplies the green die and rollSecond the red die for the same index.
            int green = FeatureEvaluator.rollFirst[index];
            int red = FeatureEvaluator.rollSecond[index];

	   position.diceGreen = (short)green;
	   position.diceRed = (short)red;
	   Equity e;
	    List l = analyzer.rankMoves(position);	   
	    // A non-null list is read as ranked best first, so get(0) is the play shown and scored for
	    // this roll.
	    if (l != null) {
                RankedMove rm = (RankedMove)l.get(0);
		e = rm.eval;
                items[index].description = rm.move.toString(true);
            }else{
		// dance

		short t = position.whosOn;
		position.whosOn = (short)Board.negate(position.whosOn);
		// we flip the returned evaluation and add it in to
		// save code.
		e = analyzer.evaluate(position, false);
                e.flipped();
		// Restores the side on roll, so the next roll is evaluated for the original player.
		position.whosOn = t;
                items[index].description = "-";
	    }
	    // The per-roll score used for sorting and display is this roll's own equity, not the
	    // weighted one.
	    items[index].score = e.currentEquity(true);
            // Written red first, so red 5 with green 3 shows as "5-3".
            items[index].name = Integer.toString(red) + "-" + Integer.toString(green);
	    // Each entry's equity is added rollWeight[index] times, so after the division by 36 below
	    // an entry with weight 2 contributes 2/36 of its equity.
	    result.addScaled(e, FeatureEvaluator.rollWeight[index]);
	}

	result.scale(1.0 / 36.0);

	// In a match, the averaged result is passed through MoveEvaluator.applyTo for this position
	// before it is displayed.
	if (position.isMatch()) {
	    MoveEvaluator m = new MoveEvaluator(position);
	    m.applyTo(result);
	}

        equityLabel.setText(equityFormat.format(result.currentEquity(true)));
        
        // Orders the rows by ScoredItem's own comparison; items is rebuilt on every run, so each
        // run replaces all rows.
        Arrays.sort(items);
        for (index = 0; index < FeatureEvaluator.rollFirst.length; index++) {
            // Row index follows the sorted order, not the order of the roll tables.
            tableModel.setValueAt(items[index].name, index, 0);
            tableModel.setValueAt(items[index].description, index, 1);
            tableModel.setValueAt(equityFormat.format(items[index].score), index, 2);
        }
        tableModel.fireTableDataChanged();
    }

    public final void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == closeButton) {
            finish(true);
        } else if (source == copyButton) {
            StringBuffer result = new StringBuffer();
            // The report holds the board, a header of column names, one fixed-width line per table
            // row, a blank line, then the average equity line.
            result.append(summary.renderBoard(true));
            result.append(FileLocator.lineSeparator());
            result.append(shortFormat.format(tableModel.getColumnName(0)));
            result.append(stringFormat.format(tableModel.getColumnName(1)));
            result.append(shortFormat.format(tableModel.getColumnName(2)));
            result.append(FileLocator.lineSeparator());
            for (int i = 0; i < FeatureEvaluator.rollFirst.length; i++) {
                // The casts hold because updateDistribution writes every cell as a String.
                result.append(shortFormat.format((String)tableModel.getValueAt(i, 0)));
                result.append(stringFormat.format((String)tableModel.getValueAt(i, 1)));
                result.append(shortFormat.format((String)tableModel.getValueAt(i, 2)));
                result.append(FileLocator.lineSeparator());
            }
            result.append(FileLocator.lineSeparator());
            result.append(averageLabel.getText()).append(' ').append(equityLabel.getText());
            result.append(FileLocator.lineSeparator());
            ScreenUtils.copyToClipboard(result.toString());
        } else if (source == depthCombo) {
            // Reruns the whole calculation at the newly chosen ply.
            updateDistribution();
        }
    }
    
    /**
     * Moves the dialog to its default position each time it is shown.
     */
    public final void setVisible(boolean value) {
        if (value == true) {
            setToDefaultPosition();
        }
        super.setVisible(value);
    }
    
    /**
     * Overriding EscapeDialog.finish() method.
     */
    protected final void finish(boolean escaping) {
	// Saves the position before hiding and disposing; the evaluator is closed last, and clearing
	// instance makes getInstance report that no dialog is open.
	saveWinPos();
	setVisible(false);
	dispose();
	analyzer.close();
	instance = null;
    }    
}
