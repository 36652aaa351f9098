/*
 * Evaluates a private copy of a backgammon position at a chosen ply from 1 to 4 and shows the
 * result. It shows win, gammon and backgammon percentages and the equity, plus match winning
 * chances and EMG for match play and cube details when a decision exists. It can also copy the
 * result to the clipboard as plain text or HTML. The static open methods finish any open dialog
 * and any ActiveFrame instance before building a new one, and the static current field tracks the
 * one open dialog. The constructor evaluates once, builds the EquityPanel and button bar, then
 * calls updateDisplay. Ply changes go through itemStateChanged, updateDisplay and selectEval,
 * which reuses a per-ply cache, and finish releases the board lock, closes the engine and clears
 * current.
 */
package zennenix.play;

import zennenix.AsciiBoard;
import zennenix.MatchAccessor;
import zennenix.Position;
import zennenix.bot.Equity;
import zennenix.bot.tachiai.BenchmarkFactory;
import zennenix.cube.CubeContext;
import zennenix.cube.CubeDecision;
import zennenix.gboard.BoardView;
import zennenix.html.HtmlPositionDiagram;
import zennenix.html.RenderOptions;

import com.jgoodies.forms.builder.ButtonBarBuilder2;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.AppPaths;
import fbut.awt.MessageDialog;
import fbut.awt.NamedValue;
import fbut.awt.ScreenUtils;
import fbut.text.NumberFormatter;
import fbut.swing.DropDownButton;
import fbut.swing.EscapeDialog;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ActiveDialog extends EscapeDialog implements ActionListener, ItemListener {

    /**
     * Labels for the play package; resources below supplies shared labels such as Close and
     * actions.
     */
    static ResourceBundle strings = ResourceBundle.getBundle("zennenix.play.Res");
    private static ResourceBundle resources = ResourceBundle.getBundle("zennenix.Res");
    /**
     * Formats percentages in the plain-text copy with one decimal, left-aligned in width 4.
     */
    static NumberFormatter equityFormat = new NumberFormatter("%-4.1f");

    /**
     * Equities in the copy text are printed with three decimals in width 6.
     */
    static NumberFormatter preciseFormat = new NumberFormatter("%6.3f");
    static NumberFormatter nameColumn = new NumberFormatter(" %-12s");
    static NumberFormatter labelColumn = new NumberFormatter(" %-19s");
    static NumberFormatter actionColumn = new NumberFormatter(" %-22s");
    private static Logger log = LoggerFactory.getLogger("EvalBox");
    /**
     * Set by the constructor and cleared by finish; open finishes it first, so at most one dialog
     * is registered here.
     */
    private static ActiveDialog current;
    private PositionEvaluator engine;
    EquityPanel evalPanel;
    private JButton closeButton;
    private JButton ownerButton = new JButton("");
    private DropDownButton actionsButton;
    private JComboBox plyBox;
    private Action copyAction, copyHtmlAction, rolloutAction;
    Position position;
    boolean cubeAction;
    /**
     * The evaluation for the selected ply, always taken from evalCache by selectEval.
     */
    Equity currentEval;
    /**
     * True only for match positions where neither side is more than 50 points away from the match
     * length.
     */
    private boolean matchEval;
    AsciiBoard winStats;
    private MatchAccessor owner;
    private Rectangle winPos;
    private int ply = 1;
    CubeContext cubeModel;
    CubeDecision cubeResult;
    /**
     * Indexed by ply - 1, so it has four slots, filled lazily; the position never changes, so
     * entries stay valid for the dialog's life.
     */
    private Equity[] evalCache;
    private String playerOnRoll;

    /**
     * Open dialog. This method does not keep the position
     * but clone its own copy
     */
    public static ActiveDialog open (JFrame parent, Position position, boolean showOnBoard) {
        return open(parent, position, showOnBoard, null, false);
    }

    /**
     * Open dialog. This method does not keep the position
     * but clone its own copy
     *
     */
    public static ActiveDialog open (JFrame parent, Position position, boolean showOnBoard, boolean modal) {
        return open(parent, position, showOnBoard, null, modal);
    }

    /**
     * The other two overloads pass a null owner, which gives the generic title, no icon column and
     * no owner button.
     */
    public static ActiveDialog open (JFrame parent, Position position, boolean showOnBoard, MatchAccessor owner, boolean modal) {
        if (current != null) current.finish(false);
        if (ActiveFrame.getInstance() != null) ActiveFrame.getInstance().finish(false);
        return new ActiveDialog(parent, position, showOnBoard, owner, modal);
    }

    /**
     * Create the evaluation box with a position
     *
     */
    private ActiveDialog (JFrame frame, Position position, boolean showOnBoard, MatchAccessor matchOwner, boolean modal) {
        super(frame, modal);
        // The lock taken here is released only in finish, so every path that closes the dialog
        // must go through finish.
        BoardView.getInstance().setModalLock(true, "Eval");
        current = this;
        this.owner = matchOwner;

        this.position = position.clone();
        Position pos = this.position;
        // Dice are zeroed on the copy only; cubeAction below tests the caller's position, so it
        // reflects whether the caller's position had dice set.
        this.position.diceRed = 0;
        pos.diceGreen = 0;

        setTitle(owner == null ? strings.getString("Zennenix_Evaluation")
                                 : owner.getDescription());

        engine = BenchmarkFactory.createPosEvaluator();
        engine.setPly(1);
        // With an owner the columns are icon, gap and panel, so the panel goes to column 3 and the
        // button bar spans columns 1 to 3.
        String iconColumn = matchOwner != null ? "left:pref, 7dlu, " : "";
        FormLayout layout = new FormLayout(iconColumn + "center:pref:grow", 
                "top:pref, 6dlu, pref");
        PanelBuilder pane = new PanelBuilder(layout);
        pane.setDefaultDialogBorder();
        CellConstraints cons = new CellConstraints();
        evalCache = new Equity[4];

        matchEval = position.isMatch();

        // Example: a 7-point match at 0-0 leaves 7 to go and stays a match evaluation; a 99-point
        // match with green at 10 leaves 89 > 50 and falls back to money play.
        if (matchEval && (position.matchLength - position.scoreGreen > 50 || position.matchLength - position.scoreRed > 50))
			matchEval = false;

        cubeAction = position.hasDiceSet() == false;
        if (! position.useCube()) cubeAction = false;

        // cubeModel stays null for money play, and later code checks cubeModel != null to decide
        // whether EMG columns appear.
        if (matchEval)
			cubeModel = CubeContext.forPosition(position);

        // Runs at ply 1, since the engine was set to 1 and the field starts at 1; it fills
        // evalCache[0], and the panel below needs its cube decision.
        selectEval();

        // Values 1 and 2 are always set, 4 is added for match play and 8 when there is no cube
        // action; a match position with dice set gives 15.
        int flags = (matchEval ? 4 : 0) | 3;
        if (! cubeAction) flags |= 8;
		
        evalPanel = new EquityPanel(flags, currentEval.getCubeDecision(), cubeModel);
        evalPanel.setGreenName(position.nameGreen);
        evalPanel.setRedName(position.nameRed);
        if (matchOwner != null) {
            Icon icon = MessageDialog.infoIcon();
            pane.add(new JLabel(icon), cons.xy(1,1));
            pane.add(evalPanel,  cons.xy(3,1));

        } else
			pane.add(evalPanel, cons.xy(1,1));
			
        // A whosOn of -1 selects the green name; updateDisplay and copy show equities with this
        // name.
        playerOnRoll = position.whosOn == -1 ? position.nameGreen : position.nameRed;

        closeButton = new JButton(resources.getString("Close"));
        Vector rolls = new Vector();
        rolls.add(strings.getString("1Ply"));
        rolls.add(strings.getString("2Ply"));
        rolls.add(strings.getString("3Ply"));
        rolls.add(strings.getString("4Ply"));
        if (rolls.size() != 4)
			new MessageDialog(frame, 5, "Inconsistent size of plies");

        plyBox = new JComboBox(rolls);
        // The default ply comes from ActiveFrame; ply 1 needs no call, because the engine was
        // already set to 1 above.
        ply = ActiveFrame.getDefaultPly();
        switch (ply) {
			case 1:
				break;
			case 2:
				engine.setPly(2);
				break;
			case 3:
				engine.setPly(3);
				break;
			case 4:
				engine.setPly(4);
				break;
        }

        // This runs before the item listener is added, so it does not trigger itemStateChanged or
        // a second evaluation.
        plyBox.setSelectedIndex(ply - 1);
        rolloutAction = new RolloutAction(this, strings.getString("Rollout"));
        copyAction = new CopyAction(this, strings.getString("Copy"));
        copyHtmlAction = new CopyHtmlAction(this, strings.getString("copyAsHTML"));
        
        actionsButton = AppPaths.getInstance().createToolButton(resources.getString("actions"));
        actionsButton.addAction(rolloutAction);
        actionsButton.addAction(copyAction);
        actionsButton.addAction(copyHtmlAction);
        ScreenUtils.matchPreferredHeight(actionsButton, closeButton);
        ButtonBarBuilder2 bld = ButtonBarBuilder2.createLeftToRightBuilder();
        // The owner button is added only for a non-empty label; otherwise the blank field button
        // stays in place, so the listener registration and the source check never see null.
        if (matchOwner != null && matchOwner.getLabel() != null && matchOwner.getLabel().length() > 0) {
            ownerButton = new JButton(matchOwner.getLabel());
            bld.addButton(ownerButton);
            bld.addRelatedGap();
        }

        bld.addButton(plyBox);
        bld.addRelatedGap();
        bld.addButton(actionsButton);
        bld.addUnrelatedGap();
        bld.addButton(closeButton);
        pane.add(bld.getPanel(), matchOwner != null ? cons.xywh(1, 3, 3, 1) : cons.xy(1, 3));
        getContentPane().add(pane.getPanel());
        getRootPane().setDefaultButton(closeButton);

        log.debug("pos:" + position.toString());
        // Restores the saved location of the window named by getWinPosName before packing.
        winPos = getWinPos();
        if (winPos != null)
			setLocation(winPos.x, winPos.y);
        pack();
        // Evaluates at the default ply; when that is 1, the result comes from the cache entry
        // filled earlier.
        updateDisplay();
        if (showOnBoard) {
            BoardView.getInstance().showPosition(position);
        }
        // Listeners are added after the first display, so building the dialog fires none of its
        // own handlers.
        addWindowListener(new EvalWindowAdapter(this));
        closeButton.addActionListener(this);
        plyBox.addItemListener(this);
        ownerButton.addActionListener(this);
        CopyKeyAdapter keyAdapt = new CopyKeyAdapter(this);
        closeButton.addKeyListener(keyAdapt);
        plyBox.addKeyListener(keyAdapt);
    }

	@Override
	protected final String getWinPosName () {
		return "EvalBox";
	}

    public static ActiveDialog getCurrent () {
        return current;
    }

    private void updateDisplay () {
        // The evaluation runs synchronously on the calling thread, so the wait cursor on the
        // dialog and its parent stays until the display is filled.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        long time = System.currentTimeMillis();
        selectEval();
        // Beeps after the evaluation when the ply is 3 or 4.
        if (ply >= 3)
			Toolkit.getDefaultToolkit().beep();

        // Each green/red pair passes opposite booleans, so both rows come from the same evaluation
        // seen from the two sides.
        evalPanel.setGreenWins(currentEval.winProb(position.whosOn == -1) * 100.0);
        evalPanel.setRedWins(currentEval.winProb(position.whosOn != -1) * 100.0);
        evalPanel.setGreenGbg(currentEval.gammonProb(position.whosOn == -1) * 100.0);
        evalPanel.setRedGbg(currentEval.gammonProb(position.whosOn != -1) * 100.0);
        evalPanel.setGreenBg(currentEval.backgammonProb(position.whosOn == -1) * 100.0);
        evalPanel.setRedBg(currentEval.backgammonProb(position.whosOn != -1) * 100.0);
        evalPanel.setEquity(currentEval.equity(true), playerOnRoll);
        evalPanel.setStdDev(currentEval.cubelessEquity);

        // Cleared first so copy never uses a decision from an earlier ply.
        cubeResult = null;
        if (matchEval) {
            // cubeModel is non-null here, because it is built whenever matchEval is true.
            double eq = currentEval.matchEquity(true);
            evalPanel.setMwp(eq);
            evalPanel.setEmg(cubeModel.toEmg(eq));
        }
		
        // With a cube action the panel gets the full decision details; otherwise it gets only the
        // cubeful equity.
        if ((cubeResult = currentEval.getCubeDecision()) != null) {
            if (cubeAction)
				evalPanel.setMoveDetails(cubeResult, cubeModel);
            else
                evalPanel.setCubefulEquity(cubeResult.eqCubeFul, playerOnRoll);

        }
        log.debug("time needed for eval:" + (System.currentTimeMillis() - time));
        ScreenUtils.forceRelayout("EvalBox", this);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void selectEval () {
        // Example: choosing 3-ply reads slot 2; the first time it calls the engine and stores the
        // result, and later choices of 3-ply return it without evaluating.
        if (evalCache[ply - 1] != null) {
            currentEval = evalCache[ply - 1];
            return ;
        }
        currentEval = engine.evaluate(position, true);
        evalCache[ply - 1] = currentEval;

    }

	@Override
	public final void setVisible (boolean b) {
		// Each time the dialog is shown it is first moved to its default position.
		if (b)
			setToDefaultPosition();

		super .setVisible(b);
	}

	/**
	 * Finish evaluation box
	 */
	@Override
	protected final void finish (boolean alwaysClose) {
		// The location is saved before dispose; current is cleared last so the next open does not
		// finish this dialog again.
		saveWinPos();
		BoardView.getInstance().setModalLock(false, "Eval");
		setVisible(false);
		dispose();
		engine.close();
		current = null;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == closeButton) {
			finish(false);
		} else if (source == ownerButton) {
			// The dialog is closed before the owner is told to set a match length of 3.
			finish(false);
			owner.setMatchLength(3);
		}
	}

	@Override
	public final void itemStateChanged(ItemEvent event) {
		Object obj = event.getSource();
		if (obj == plyBox) {
			log.debug("twoPly");
			// Indexes 0 to 2 map to plies 1 to 3, and any other index maps to 4; the ply field and
			// the engine are kept equal.
			switch (plyBox.getSelectedIndex()) {
			case 0:
				ply = 1;
				engine.setPly(1);
				break;
			case 1:
				ply = 2;
				engine.setPly(2);
				break;
			case 2:
				ply = 3;
				engine.setPly(3);
				break;
			default:
				ply = 4;
				engine.setPly(4);
				break;
			}
			// The popup is closed before updateDisplay, so the list does not stay open during a
			// slow evaluation.
			plyBox.setPopupVisible(false);
			updateDisplay();
		}
	}

    /**
     * Copy the evaluation to the clipboard, either as HTML or as plain text
     */
    void copy(boolean html) {
        // Built once and reused, since the position copy never changes.
        if (winStats == null) {
            winStats = new AsciiBoard(position);
        }
        NamedValue[] rs = null;
        boolean validCube = true;
        // rs stays null when there is no cube decision; validCube then remains true but rs is not
        // read in that case unless cubeAction is set.
        if (cubeResult != null) {
            rs = cubeResult.buildDecisions(cubeModel);
            validCube = cubeResult.isValid();
        }

        // HTML output uses only the current evaluation and the position; EMG is shown exactly when
        // a cube model exists.
        if (html) {
            HtmlPositionDiagram diagram = new HtmlPositionDiagram();
            RenderOptions o = new RenderOptions();

            o.equity = currentEval;
            o.hasEquity = true;
            o.showEmg = cubeModel != null;
            String text = diagram.render(position, o);
            ScreenUtils.copyToClipboard(text);
            return ;
        }

        String LS = System.getProperty("line.separator");
        StringBuffer buffer = new StringBuffer(1000);
        buffer.append(winStats.renderBoard(true));
        buffer.append(LS);

        buffer.append(nameColumn.format(""));
        buffer.append(strings.getString("Wins_G_BG_BG")).append(LS);
        buffer.append(nameColumn.format(position.nameGreen)).append(" ");
        // Percentages are read back from the panel fields that updateDisplay filled, so they match
        // what is on screen.
        buffer.append(equityFormat.format(evalPanel.greenWins)).append("  "); // green
        buffer.append(equityFormat.format(evalPanel.greenGbg)).append("  "); // green
        buffer.append(equityFormat.format(evalPanel.greenBg)).append(LS);
        buffer.append(nameColumn.format(position.nameRed)).append(" ");
        buffer.append(equityFormat.format(evalPanel.redWins)).append("  "); // red
        buffer.append(equityFormat.format(evalPanel.redGbg)).append("  "); // red
        buffer.append(equityFormat.format(evalPanel.redBg)).append(LS).append(" ");
        // Marks where the equity line starts, so the cubeful line can be padded to a matching
        // width.
        int alignMent = buffer.length();

        String equityValueLabel = evalPanel.equityLabel.getText();
        buffer.append(equityValueLabel);
        // A trailing colon on the label is replaced by a space, so the cubeless note and the ": "
        // below follow it.
        if (equityValueLabel.endsWith(":")) {
            buffer.setLength(buffer.length() - 1);
            buffer.append(' ');
        }
        if (cubeResult != null) {
            StringBuffer cubeless = new StringBuffer(strings.getString("cubeless"));
            // Only the first character of the cubeless label is lowercased before it is put in
            // brackets.
            cubeless.setCharAt(0, Character.toLowerCase(cubeless.charAt(0)));
            buffer.append('(').append(cubeless.toString()).append(')');
        }
        buffer.append(": ");
        int length = buffer.length();
        buffer.append(evalPanel.equityValueLabel.getText());
        // The standard deviation part appears only when cubelessEquity is non-zero.
        if (currentEval.cubelessEquity != 0.0) {
            buffer.append("  ");
            buffer.append(evalPanel.stdDevLabel.getText());
            buffer.append(" ");
            buffer.append(evalPanel.stdDevValueLabel.getText());
        }
        buffer.append(LS);

        if (cubeResult != null && validCube) {
            StringBuffer prefix = new StringBuffer(80);
            prefix.append(" ").append(strings.getString("cubefulEquity")).append("                                                             ");
            // The label is padded with spaces and then cut to the equity line's label width; a
            // label part of 17 characters plus ": " gives length - alignMent = 19, so the prefix
            // is 17 wide.
            prefix.setLength(length - alignMent - 2);
            buffer.append(prefix).append(": ");
            buffer.append(preciseFormat.format(cubeResult.eqCubeFul));
            buffer.append(LS);
        }
        buffer.append(LS);

        if (cubeAction) {
            buffer.append(actionColumn.format(strings.getString("Cube_Action_"))).append(": ");
            buffer.append(labelColumn.format(cubeResult.stateName(true) + cubeResult.stateName(false)));
            if (cubeModel != null)
				buffer.append("  ").append(strings.getString("EMG"));

            buffer.append(LS);

            // When the decision is invalid, validCube stops the loop before the first row, so only
            // the header line is written.
            for (int i = 0; validCube && i < rs.length; i++) {
                buffer.append(actionColumn.format(rs[i].name)).append(": ");
                buffer.append(preciseFormat.format(rs[i].value)).append("   (");
                // Each row shows its value and its difference from the first decision; example:
                // 0.420 against a first value of 0.500 prints -0.080.
                buffer.append(preciseFormat.format(rs[i].value - rs[0].value)).append(")");
				
                if (cubeModel != null) {
                    buffer.append("     ").append(preciseFormat.format(rs[i].extra)).append("   (");
                    buffer.append(preciseFormat.format(rs[i].extra - rs[0].extra)).append(")");
                }
                buffer.append(LS);
            }
        }
        ScreenUtils.copyToClipboard(buffer.toString());
    }
}
