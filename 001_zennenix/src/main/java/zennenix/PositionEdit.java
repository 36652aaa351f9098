/*
 * A dialog that edits a copy of a Position. The constructor copies the board and cube into a
 * working Board and fills the inherited BoardDialog controls and its own text fields. It then
 * saves the BoardView's board and shows the working board there in edit mode. getPosition builds a
 * new Position from the controls and the working board; isPositionValid checks title, solution and
 * match length against score, showing a message for the first check that fails. finish hands over
 * to BoardDialog.finish, and once the dialog is gone it leaves edit mode and restores the saved
 * board.
 */
package zennenix;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import zennenix.gboard.BoardView;

import fbut.awt.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Edits a position of a position database: the board (on the shared BoardView), the match state,
 * title, category, question and solution. OK (isOK) hands the edited position (getPosition) to the
 * parent; the shown board is restored on closing.
 */
public final class PositionEdit extends BoardDialog implements ActionListener {
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.Res");

    private final Position original;
    private final Board board; // working copy of the position's board
    private final JTextField titleField, categoryField;
    private final JTextArea questionArea, solutionArea;
    private final JButton okButton, cancelButton;

    public PositionEdit(JFrame frame, boolean modal, Position pos) {
        super(frame, bundle.getString("Zennenix_Edit_Position"), modal);
        original = pos;
        // A clone, so changes on the BoardView never reach pos.board; only getPosition hands the
        // edits out.
        board = pos.board.clone();
        // The cube owner and value come from pos's getters and override whatever the cloned board
        // held.
        board.cubeOwner = pos.getCubeOwner();
        board.setCube(pos.getCube());

        nameGreen.setText(pos.nameGreen);
        nameRed.setText(pos.nameRed);
        matchLength.setValue((int) pos.matchLength);
        scoreGreen.setValue((int) pos.scoreGreen);
        scoreRed.setValue((int) pos.scoreRed);
        setWhosOn(pos.whosOn);
        cube.setSelectedItem(pos.getCube() + "");
        // Owner -1 checks the green box and 1 the red one; any other value leaves both unchecked.
        cubeOwnerGreen.setSelected(pos.getCubeOwner() == -1);
        cubeOwnerRed.setSelected(pos.getCubeOwner() == 1);
        crawford.setSelected(pos.crawford);
        jacoby.setSelected(pos.jacoby);
        // byMouse is false only while the dice boxes are set here and true again right after.
        byMouse = false;
        // Dice outside 1..6 select index 0: a diceGreen of 4 selects index 4, while 0 or 9 select
        // 0.
        diceGreen.setSelectedIndex(pos.diceGreen > 0 && pos.diceGreen <= 6 ? pos.diceGreen : 0);
        diceRed.setSelectedIndex(pos.diceRed > 0 && pos.diceRed <= 6 ? pos.diceRed : 0);
        byMouse = true;

        titleField = new JTextField(pos.title, 30);
        categoryField = new JTextField(pos.category, 30);
        // An empty question is generated from the position when it is shown.
        questionArea = new JTextArea(pos.question == null || pos.question.length() == 0
                ? bundle.getString("generate_auto") : pos.question, 3, 40);
        solutionArea = new JTextArea(pos.solution, 8, 40);
        okButton = new JButton(bundle.getString("OK2"));
        cancelButton = new JButton(bundle.getString("Cancel2"));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // Column 1 holds the labels, column 3 the main field, column 5 a second label, and columns
        // 7 and 9 two value fields; controls placed with xyw(3, row, 7) span columns 3 through 9.
        PanelBuilder panel = new PanelBuilder(new FormLayout("r:p, 4dlu, f:p:g, 4dlu, r:p, 4dlu, p, 2dlu, p",
                "p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 6dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 6dlu, p"),
                (JPanel) getContentPane());
        panel.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        panel.add(new JLabel(bundle.getString("Name_Green")), cc.xy(1, 1));
        panel.add(nameGreen, cc.xyw(3, 1, 7));
        panel.add(new JLabel(bundle.getString("Name_Red")), cc.xy(1, 3));
        panel.add(nameRed, cc.xyw(3, 3, 7));
        panel.add(new JLabel(bundle.getString("Who_s_On")), cc.xy(1, 5));
        panel.add(whosOnBox, cc.xy(3, 5));
        panel.add(new JLabel(bundle.getString("Dice")), cc.xy(5, 5));
        panel.add(diceRed, cc.xy(7, 5));
        panel.add(diceGreen, cc.xy(9, 5));
        panel.add(new JLabel(bundle.getString("Cube")), cc.xy(1, 7));
        panel.add(cube, cc.xy(3, 7));
        panel.add(new JLabel(bundle.getString("Owner")), cc.xy(5, 7));
        panel.add(cubeOwnerBox, cc.xyw(7, 7, 3));
        panel.add(new JLabel(bundle.getString("Matchlength")), cc.xy(1, 9));
        panel.add(matchLength, cc.xy(3, 9));
        panel.add(new JLabel(bundle.getString("Score_G_R")), cc.xy(5, 9));
        panel.add(scoreGreen, cc.xy(7, 9));
        panel.add(scoreRed, cc.xy(9, 9));
        panel.add(new JLabel(bundle.getString("Crawford")), cc.xy(1, 11));
        panel.add(crawford, cc.xy(3, 11));
        panel.add(new JLabel(bundle.getString("Jacoby")), cc.xy(5, 11));
        panel.add(jacoby, cc.xy(7, 11));
        panel.add(new JLabel(bundle.getString("Title")), cc.xy(1, 13));
        panel.add(titleField, cc.xyw(3, 13, 7));
        panel.add(new JLabel(bundle.getString("Category")), cc.xy(1, 15));
        panel.add(categoryField, cc.xyw(3, 15, 7));
        panel.add(new JLabel(bundle.getString("Question")), cc.xy(1, 17));
        panel.add(new JScrollPane(questionArea), cc.xyw(3, 17, 7));
        panel.add(new JLabel(bundle.getString("Solution")), cc.xy(1, 19));
        panel.add(new JScrollPane(solutionArea), cc.xyw(3, 19, 7));
        // The OK/Cancel bar spans all nine columns.
        panel.add(ButtonBarFactory.buildOKCancelBar(okButton, cancelButton), cc.xyw(1, 21, 9));
        pack();

        BoardView gb = BoardView.getInstance();
        // saveBoard must come before setBoard, or the board to restore in finish would be the
        // working board itself.
        gb.saveBoard();
        gb.setBoard(board);
        gb.editMode = true;
        updatePositionID();
        // Cleared last, after every control holds the position's values.
        settingUp = false;
    }

    @Override
    protected Board getBoard() {
        return board;
    }

    /** true when the dialog was closed with OK */
    public boolean isOK() {
        return exitVal;
    }

    /** the edited position; result, type and cube rules are kept from the position edited */
    public Position getPosition() {
        // Runs before board.clone(), so anything it writes to the working board is in the copy.
        updateCubeVals();
        // A fresh clone, so further editing cannot change a Position already returned.
        Position p = new Position(board.clone());
        p.matchLength = (short) getMatchLength();
        p.crawford = crawford.isSelected();
        p.jacoby = jacoby.isSelected();
        // Sides follow the engine's convention: -1 is green and 1 is red.
        p.scoreGreen = (short) getScore(-1);
        p.scoreRed = (short) getScore(1);
        p.diceGreen = (short) getDiceValue(diceGreen);
        p.diceRed = (short) getDiceValue(diceRed);
        p.nameGreen = nameGreen.getText().trim();
        p.nameRed = nameRed.getText().trim();
        p.whosOn = getWhosOn();
        p.title = titleField.getText().trim();
        p.category = categoryField.getText().trim();
        String q = questionArea.getText().trim();
        // A question equal to the placeholder is stored as "", which also happens when the user
        // types exactly the placeholder text.
        p.question = q.equals(bundle.getString("generate_auto")) ? "" : q;
        // Unlike the other fields, the solution is stored untrimmed; isPositionValid only checks
        // that its trimmed text is not empty.
        p.solution = solutionArea.getText();
        p.result = original.result;
        p.type = original.type;
        p.beaver = original.beaver;
        p.useCube = original.useCube;
        return p;
    }

    @Override
    public boolean isPositionValid() {
        // The checks run in order, and only the first failing one is reported; for example, an
        // empty title hides an empty solution.
        String message = null;
        if (titleField.getText().trim().length() == 0) {
            message = bundle.getString("Please_enter_a_Title");
        } else if (solutionArea.getText().trim().length() == 0) {
            message = bundle.getString("Please_enter_Solution");
        } else if (!isMatchLengthAndScoreOK()) {
            message = bundle.getString("Matchlength/scrore inconsistent");
        }
        if (message != null) {
            new MessageDialog(parent, 3, message);
            return false;
        }
        return true;
    }

    @Override
    public String getWinPosName() {
        return "PositionEdit";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any source other than okButton closes as a cancel.
        finish(e.getSource() == okButton);
    }

    @Override
    public void finish(boolean value) {
        super.finish(value);
        // An invalid position on OK keeps the dialog open; otherwise the board shown before returns.
        if (!isDisplayable()) {
            BoardView gb = BoardView.getInstance();
            gb.editMode = false;
            gb.restoreBoard();
        }
    }
}
