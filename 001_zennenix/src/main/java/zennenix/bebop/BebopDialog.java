package zennenix.bebop;

import zennenix.Board;
import zennenix.ConfigStore;
import zennenix.Position;
import zennenix.gboard.BoardView;

import com.jgoodies.forms.builder.ButtonBarBuilder2;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.AppPaths;
import fbut.awt.ImageCanvas;
import fbut.awt.MessageDialog;
import fbut.awt.ScreenUtils;
import fbut.util.FileLocator;
import fbut.swing.EscapeDialog;
import fbut.util.FrameDialog;
import fbut.util.PersistentPath;

import zennenix.jf.ActionDispatcher;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main Bebop dialog
 */
@SuppressWarnings("serial")
public final class BebopDialog extends EscapeDialog
        implements ActionListener, ItemListener {

    /** the resource bundle for translations */
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.bebop.Res");

    /** the image in the top left corner */
    private static ImageCanvas diceIcon;

    /** for debugging */
    private static Logger log = LoggerFactory.getLogger("BebopBox");

    /** last used database directory */
    private static PersistentPath directoryPrefs = new PersistentPath("BebopBox");

    private static PersistentPath positionPrefs = new PersistentPath("BebopBoxJFPos");

    /** the last loaded file */
    private static String selectedFile = "";

    public BebopDialog(JFrame parent, boolean gammonMode) {
        this(parent, false, false);
    }

    static {
        /* load the image */
        String classPath = System.getProperty("java.class.path");
        AppPaths.getInstance();
        File imageFile = FileLocator.locate(classPath,
                AppPaths.getImageDirectory() + "/DataExtract.gif");
        diceIcon = new ImageCanvas(ScreenUtils.loadImage(imageFile));
    }

    /** true to exit the program when the dialog closes */
    private boolean standalone = false;

    /** the engine used */
    private BebopEngine engine = new BebopEngine();

    private boolean databaseEnabled;

    private JButton closeButton;
    private JButton averageRollsButton;
    private JButton winProbButton;
    private JButton selectDatabaseButton;
    private JButton clearButton;
    private JButton fromPositionButton, fromBoardButton;
    private JButton bestMoveButton;
    private JCheckBox toMoveCheck;
    private JComboBox redDiceBox, greenDiceBox;
    private JLabel[] pointLabels;
    private JComboBox[] redFromBoxes, greenFromBoxes;
    private JTextArea resultArea;
    private boolean reversed;
    private JLabel leftBarLabel;
    private JLabel rightBarLabel;

    private static Vector checkerChoices;
    private static Vector pipChoices;

    /*
     * create the checker choices of 0, 1, ... 15
     */
    static {
        checkerChoices = new Vector();
        for (int i = 0; i <= 15; i++) {
            checkerChoices.add(String.valueOf(i));
        }
        /* create dice choices 0 .. 6 */
        pipChoices = new Vector();
        for (int i = 0; i <= 6; i++) {
            pipChoices.add(String.valueOf(i));
        }
    }

    /**
     * constructs the dialog box and layout
     */
    private BebopDialog(JFrame parent, boolean modal, boolean activateBar) {
        super(parent, "", modal);

        databaseEnabled = ConfigStore.getBoolean("bebop", "DBstuff");

        standalone = false;

        /*
         * do we find something in our config store? if so, use this as our
         * database
         */
        String databaseFile;
        if ((databaseFile = ConfigStore.getString("Bebop", "fspec")) != null) {
            BebopEngine.setDatabasePath(databaseFile);
        }

        /*
         * frame layout
         */
        FormLayout layout = new FormLayout(
                "left:default, 3dlu, default:grow, "
                        + "3dlu, default:grow, 3dlu, default:grow, "
                        + "3dlu, default:grow, 3dlu, default:grow, "
                        + "3dlu, default:grow, 3dlu, right:pref",
                "pref, 3dlu, pref, 3dlu, pref:grow, 3dlu, pref, "
                        + "3dlu, pref:grow, 5dlu, top:pref");
        /*
         * for cell positioning
         */
        CellConstraints cc = new CellConstraints();
        /*
         * layout builder: layout with dialogBorder
         */
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        BebopEngine.setVerbose(1);

        /* board layout: switch left and right borders? */
        BoardView.getInstance();
        reversed = BoardView.isMirrored();

        /*
         * the image
         */
        builder.add(diceIcon, cc.xy(1, 1));

        /*
         * add point labels
         */
        pointLabels = new JLabel[6];
        for (int i = 1; i <= 6; i++) {
            // When the board is reversed the labels run 6..1 instead of 1..6, matching the board
            // as drawn.
            int val = (reversed ? 7 - i : i);
            pointLabels[i - 1] = new JLabel(String.valueOf(val));
            // Point columns are the odd layout columns 3, 5, ..., 13; the even columns are the
            // 3dlu gaps.
            builder.add(pointLabels[i - 1], cc.xy(1 + 2 * i, 1, "center, bottom"));
        }

        /*
         * add checker choice boxes
         */
        redFromBoxes = new JComboBox[6];
        greenFromBoxes = new JComboBox[6];

        // Green boxes sit in row 3 and red boxes in row 5; clear and showBoard assume both arrays
        // hold exactly six boxes.
        for (int i = 0; i < 6; i++) {
            greenFromBoxes[i] = new JComboBox(checkerChoices);
            // force focus refresh to update the text of the combo boxes
            if (AppPaths.getInstance().needsFocusRefresh()) {
                // The listener asks for focus again shortly after each selection so that the box
                // shows its new text.
                greenFromBoxes[i].addActionListener(new FocusDelayListener(
                        this, "gf_" + i));
            }
            builder.add(greenFromBoxes[i], cc.xy(1 + 2 * (i + 1), 3));
        }
        for (int i = 0; i < 6; i++) {
            redFromBoxes[i] = new JComboBox(checkerChoices);
            // force focus refresh to update the text of the combo boxes
            if (AppPaths.getInstance().needsFocusRefresh()) {
                redFromBoxes[i].addActionListener(new FocusDelayListener(
                        this, "rf_" + i));
            }
            builder.add(redFromBoxes[i], cc.xy(1 + 2 * (i + 1), 5));
        }
        /*
         * add bar labels
         */
        leftBarLabel = new JLabel(reversed ? " BAR" : " HOME");
        builder.add(leftBarLabel, cc.xy(1, 3));

        rightBarLabel = new JLabel(reversed ? " HOME" : " BAR");
        builder.add(rightBarLabel, cc.xy(15, 3));
        /*
         * add player to move
         */
        toMoveCheck = new JCheckBox(bundle.getString("Bott_to_Move"), true);
        /*
         * copy-from-position button
         */
        fromPositionButton = new JButton(bundle.getString("from_JF_Pos"));
        /*
         * copy-from-board button
         */
        fromBoardButton = new JButton(bundle.getString("from_Board"));
        /*
         * best-move button
         */
        bestMoveButton = new JButton(bundle.getString("Best_Move"));
        // Stays disabled until itemStateChanged sees a nonzero value in both dice boxes.
        bestMoveButton.setEnabled(false);
        /*
         * label "dice"
         */
        JLabel diceLabel = new JLabel(bundle.getString("Dice"));
        /*
         * dice selectors
         */
        greenDiceBox = new JComboBox(pipChoices);
        // Both dice boxes notify this dialog so the best-move button follows the dice selection.
        greenDiceBox.addItemListener(this);
        redDiceBox = new JComboBox(pipChoices);
        redDiceBox.addItemListener(this);

        /*
         * the button row
         */
        JPanel bottomRow = new JPanel();
        JPanel panel = ButtonBarFactory.buildCenteredBar(new JButton[] {
                fromPositionButton, fromBoardButton
        });
        bottomRow.add(toMoveCheck);
        bottomRow.add(panel);
        bottomRow.add(diceLabel);
        bottomRow.add(greenDiceBox);
        bottomRow.add(redDiceBox);

        builder.add(bottomRow, cc.xywh(1, 7, 15, 1));

        /*
         * the text area for results
         */
        resultArea = new JTextArea(14, 50);
        resultArea.setFont(AppPaths.getInstance().getTextFont());
        resultArea.setLineWrap(true);
        resultArea.setWrapStyleWord(true);

        JScrollPane bottomArea =
                new JScrollPane(resultArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        bottomArea.setPreferredSize(new Dimension(580, 250));

        builder.add(bottomArea, cc.xywh(1, 9, 15, 1));
        /*
         * the bottom row
         */
        averageRollsButton = new JButton(bundle.getString("Average_Rolls"));
        winProbButton = new JButton(bundle.getString("Winning_Probability"));
        selectDatabaseButton = new JButton(bundle.getString("Select_Database"));
        closeButton = new JButton(bundle.getString("Close"));
        clearButton = new JButton(bundle.getString("Clear"));

        ButtonBarBuilder2 bb2 = new ButtonBarBuilder2();
        bb2.addGlue();
        bb2.addButton(averageRollsButton);
        bb2.addRelatedGap();
        bb2.addButton(winProbButton);
        bb2.addRelatedGap();
        bb2.addButton(bestMoveButton);
        bb2.addRelatedGap();
        /*
         * only show this button if DBstuff enabled in properties
         */
        if (databaseEnabled) {
            bb2.addButton(selectDatabaseButton);
            bb2.addRelatedGap();
        }
        bb2.addButton(clearButton);
        bb2.addRelatedGap();
        bb2.addButton(closeButton);
        bb2.addGlue();

        builder.add(bb2.getPanel(), cc.xywh(1, 11, 15, 1));

        getRootPane().setDefaultButton(closeButton);

        getContentPane().add(builder.getPanel());

        setTitle(bundle.getString("Zennenix_JBebop1"));

        /* now for the real size */
        pack();
        // Sets the size explicitly after pack so the dialog opens at its preferred size.
        super.setSize(getPreferredSize());

        /*
         * closing the window finishes this dialog
         */
        this.addWindowListener(new WindowCloseListener2(this));

        closeButton.addActionListener(this);
        averageRollsButton.addActionListener(this);
        winProbButton.addActionListener(this);
        // Registered even when the button is not placed in the bar; it then can never fire.
        selectDatabaseButton.addActionListener(this);
        clearButton.addActionListener(this);
        fromPositionButton.addActionListener(this);
        fromBoardButton.addActionListener(this);
        bestMoveButton.addActionListener(this);
    }

    @Override
    protected final String getWinPosName() {
        return "BebopBox";
    }

    /**
     * react on button presses
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        Object src = e.getSource();

        /* close the window */
        if (src == closeButton) {
            finish(false);
        }
        /* calculate average rolls or winning probability */
        else if ((src == averageRollsButton) || (src == winProbButton)) {
            showAnalysis(src == winProbButton);
        }
        /* switch database file */
        else if (src == selectDatabaseButton) {
            /*
             * ask for new database
             */
            FrameDialog files = new FrameDialog(this.parent,
                    bundle.getString("JBebop_Database"), "*.dat", directoryPrefs
                            .toString());
            // Reuses the extension of the last chosen file as the filter; a name with no dot keeps
            // the "*.dat" filter.
            if (selectedFile != null && selectedFile.length() > 0) {
                int lastDot = selectedFile.lastIndexOf(".");
                if (lastDot >= 0) {
                    files.setFileName("*" + selectedFile.substring(lastDot));
                }
            }

            files.show(true);
            // The file name is null when the chooser is cancelled, and nothing is changed then.
            selectedFile = files.path;
            if (selectedFile != null) {
                directoryPrefs.setValue(files.getDirectory());
                /*
                 * load new database
                 */
                BebopEngine.setDatabasePath(selectedFile);
                /*
                 * be sure the file is readable
                 */
                File f = new File(selectedFile);
                // The engine gets the path even when it is unreadable, but only a readable path is
                // stored for the next start.
                if (f.canRead()) {
                    /*
                     * remember this database spec for next time
                     */
                    ConfigStore.putString("Bebop", "fspec", selectedFile);
                }
            }
        }
        /* clear the dialog setup */
        else if (src == clearButton) {
            for (int i = 0; i < 6; i++) {
                greenFromBoxes[i].setSelectedIndex(0);
                redFromBoxes[i].setSelectedIndex(0);
            }
            resultArea.setText("");
            greenDiceBox.setSelectedIndex(0);
            redDiceBox.setSelectedIndex(0);
        }
        /* take position from board */
        else if (src == fromBoardButton) {
            /*
             * get position data from the board itself
             */
            BoardView b = BoardView.getInstance();
            showBoard(b.board, b.getActivePlayer(), BoardView.isFlipped());
        }
        /* take position from a File */
        else if (src == fromPositionButton) {

            /*
             * ask for new pos file
             */
            FrameDialog files = new FrameDialog(this.parent,
                    bundle.getString("Load_Position"), "*.pos", positionPrefs.toString());

            files.show(true);
            selectedFile = files.path;
            if (selectedFile != null) {
                positionPrefs.setValue(files.getDirectory());

                /*
                 * load position from file
                 */
                Position pos = new Position();
                ActionDispatcher.loadPosition(selectedFile, pos, true);
                BoardView.getInstance();
                /*
                 * update dice
                 */
                if (pos.hasDiceSet()) {
                    // Dice values are used directly as combo indices, so they must lie in 0..6.
                    this.greenDiceBox.setSelectedIndex(pos.diceGreen);
                    this.redDiceBox.setSelectedIndex(pos.diceRed);
                } else {
                    this.greenDiceBox.setSelectedIndex(0);
                    this.redDiceBox.setSelectedIndex(0);
                }
                showBoard(pos.board, pos.whosOn, BoardView.isFlipped());
            }
        }
        /* show available moves for the selected position */
        else if (src == bestMoveButton) {
            listMoves();
        }
    }

    /**
     * Copies a board to the dialog so that the dialog looks the same
     *
     * @param bd
     *            the board
     */
    private void showBoard(Board bd, int whosOn, boolean BottomAtBar) {
        /* set the dialog to the desired board */
        log.debug("whosOn?" + whosOn);

        // The side that sits at the bottom of the board fills the green row. The to-move box is
        // ticked when the bottom player, -1 here or 1 in the else branch, is on roll.
        if (BottomAtBar) {
            log.debug("toMove.setState:" + (whosOn == -1));
            toMoveCheck.setSelected(whosOn == -1 ? true : false);
            for (int i = 0; i < 6; i++) {
                // The absolute value is taken so that either sign convention of the board maps to
                // a checker count; a count above 15 has no combo index.
                int neg = Math.abs(bd.at(1, i + 1));
                // Reversed boards fill the boxes in mirrored order, the same way the point labels
                // are mirrored.
                greenFromBoxes[reversed ? 5 - i : i]
                        .setSelectedIndex(neg);
                neg = Math.abs(bd.at(-1, i + 1));
                redFromBoxes[reversed ? 5 - i : i]
                        .setSelectedIndex(neg);
            }
        } else {
            log.debug("toMove.setState:" + (whosOn == 1));
            toMoveCheck.setSelected(whosOn == 1 ? true : false);
            for (int i = 0; i < 6; i++) {
                int neg = Math.abs(bd.at(-1, i + 1));
                greenFromBoxes[reversed ? 5 - i : i]
                        .setSelectedIndex(neg);
                neg = Math.abs(bd.at(1, i + 1));
                redFromBoxes[reversed ? 5 - i : i]
                        .setSelectedIndex(neg);
            }
        }

        /* empty the result area */
        resultArea.setText("");
    }

    /**
     * lists all possible moves for the game situation and the dice-roll
     * specified by the dialog
     */
    private void listMoves() {
        /* determine the dice values */
        if ((greenDiceBox.getSelectedIndex() == 0)
                || (redDiceBox.getSelectedIndex() == 0)) {
            new MessageDialog(this.parent, 3, bundle
                    .getString("Please_enter_the_dice"));
            return;
        }
        /*
         * pick dice values
         */
        int d1 = greenDiceBox.getSelectedIndex();
        int d2 = redDiceBox.getSelectedIndex();
        /* need valid dice values */
        if ((d1 > 0) && (d1 <= 6) && (d2 > 0) && (d2 <= 6)) {
            /*
             * the position data: the engine always sees "player on move" as
             * "red"
             */
            boolean playerShouldMove = this.toMoveCheck.isSelected();
            log.debug("redMoves =" + playerShouldMove);
            // The engine treats the side to move as "red". A ticked box makes the red row the
            // mover, otherwise the green row is.
            Position2 myPosition = readPosition(
                    playerShouldMove ? redFromBoxes : greenFromBoxes);
            Position2 oppPosition = readPosition(
                    playerShouldMove ? greenFromBoxes : redFromBoxes);
            /*
             * need meaningful position data
             */
            if ((oppPosition == null) || (myPosition == null)) {
                log.warn("positions is not valid; ignore");
                return;
            }
            /* get moves as short strings */
            String[] moves = this.engine.rankMoves(myPosition,
                    oppPosition, d1, d2);

            // Sorted ascending and printed from the end, so the output is in descending string
            // order.
            Arrays.sort(moves);

            StringBuffer out = new StringBuffer(500);
            /* show 'em */
            final char cZero = '0';
            for (int i = moves.length - 1; i >= 0; i--) {
                /* leading zero: replace it by a blank */
                if (moves[i].charAt(0) == cZero) {
                    out.append(' ');
                    out.append(moves[i].substring(1));
                } else {
                    out.append(moves[i]);
                }
                out.append('\n');
            }
            resultArea.setText(out.toString());
            resultArea.setCaretPosition(0);
        }
        /* invalid dice values */
        else {
            new MessageDialog(this.parent, 3, bundle
                    .getString("Please_enter_dice_values"));
        }
    }
    /**
     * Reads six boxes into a position array and returns null for no checkers, more than 15
     * checkers, or a position Position2 rejects.
     */
    private Position2 readPosition(JComboBox[] fromBoxes)
    {
        int intPosition[] = new int[6];
        int checks = 0;
        Position2 p = null;

        for (int i = 0; i < 6; i++) {
            // Undoes the mirroring, so that index 0 of the array always refers to the same point
            // whatever the view orientation.
            int index = reversed ? 5 - i : i;
            intPosition[index] = fromBoxes[i]
                    .getSelectedIndex();
            checks += intPosition[index];
        }
        // An empty side (0 checkers) gives null, which callers treat as "side not given".
        if ((checks > 0) && (checks <= 15)) {
            try {
                p = new Position2(intPosition[0], intPosition[1],
                    intPosition[2], intPosition[3], intPosition[4],
                    intPosition[5]);
            } catch (InvalidPositionException e1) {
            }
        }
        return p;
    }

    /**
     * shows average rolls or winning probability
     *
     * @param winProbs
     *            true if calculating winning probability
     */
    private void showAnalysis(boolean winProbs) {
        /* the position data: like in listMoves() */
        boolean playerShouldMove = this.toMoveCheck.isSelected();
        Position2 myPosition, oppPosition;

        // Here red is always "my" side, unlike listMoves. The checkbox is only read later for the
        // average-rolls case.
        myPosition = readPosition(redFromBoxes);
        oppPosition = readPosition(greenFromBoxes);
        /*
         * we need average rolls: the toMove-checkbox chooses the player to
         * move if both positions are given
         */
        if (winProbs == false) {
            /*
             * only one position was given: use that one
             */
            if ((myPosition == null) || (oppPosition == null)) {
                /* just use the position that is given */
                if (myPosition == null) {
                    myPosition = oppPosition;
                }
                oppPosition = null;
            }
            /*
             * both sides are given
             */
            else {
                /*
                 * toMove checkbox chooses the player to analyze
                 */
                if (playerShouldMove) {
                    /* remove the opponent */
                    oppPosition = null;
                } else {
                    /*
                     * remove the player; move the opponent to the first position
                     */
                    myPosition = oppPosition;
                    oppPosition = null;
                }
            }
            /* always calculate rolls for the player on roll */
            playerShouldMove = true;
        }
        /* need valid positions */
        if ((myPosition == null)
                || ((winProbs == true) && (oppPosition == null))) {
            if (winProbs == true) {
                new MessageDialog(this.parent, 3, bundle
                        .getString("Both_positions_must_valid"));
            } else {
                new MessageDialog(this.parent, 3,
                        bundle.getString("Illegal_position"));
            }
            return;
        }
        String s;
        try {
            /* get the description string */
            s = this.engine.describePosition(myPosition, oppPosition,
                    playerShouldMove);
        } catch (InvalidPositionException e) {
            s = bundle.getString("Error")
                    + e.toString();
        }

        /* show the string in the text area */
        this.resultArea.setText(s);
    }

    /**
     * Close the dialog; exits the program in standalone mode
     */
    @Override
    protected final void finish(boolean newPos) {
        setVisible(false);
        this.dispose();

        // In standalone mode the program exits right away, so the window position is saved only in
        // the non-standalone branch.
        if (standalone) {
            System.exit(0);
        } else {
            saveWinPos();
        }
    }

    /**
     * Enable or disable the "Best Move" button
     */
    @Override
    public final void itemStateChanged(ItemEvent arg0) {
        /*
         * dice selected?
         */
        boolean enable = (greenDiceBox.getSelectedIndex() != 0)
                && (redDiceBox.getSelectedIndex() != 0);

        this.bestMoveButton.setEnabled(enable);
    }

    @Override
    public final void setVisible(boolean visible) {
        if (visible)
        {
            // Moves the dialog to its default place before every show.
            setToDefaultPosition();
        }
        super.setVisible(visible);
    }
}
