/*
 * A dialog, not modal, that shows one position of a PositionDB. setPosition stores the database,
 * index and position, then showQuestion puts the position on the shared BoardView (and on the
 * AsciiBoard when one is set) and fills the text area with the question. The solution button
 * toggles between showQuestion and showSolution. The constructor saves the BoardView's board and
 * finish restores it, so every path out of the dialog goes through finish. In delete mode a third
 * button removes the position, saves the database and closes.
 */
package zennenix;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import zennenix.gboard.BoardView;
import zennenix.play.GameStateListener;
import zennenix.play.GameStateNotifier;

import fbut.awt.DialogCallback;
import fbut.awt.MessageDialog;
import fbut.swing.EscapeDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows a position of a position database on the board with its question; Show Solution switches
 * to the solution (and the board after the move, if the position has one). In delete mode the
 * position can be deleted from the database.
 */
public final class PositionDisplay extends EscapeDialog implements ActionListener {
    private static Logger log = LoggerFactory.getLogger("PositionDisplay");
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.Res");

    /**
     * Its listeners get BOTH_DICE or NO_DICE each time the question is shown, chosen by
     * position.hasDiceSet().
     */
    private final GameStateNotifier gameStateNotifier = new GameStateNotifier();
    private final JLabel titleLabel = new JLabel(" ");
    private final JTextArea textArea = new JTextArea(10, 40);
    private final JButton solutionButton, deleteButton, closeButton;
    /**
     * Stays null until setASCIIBoard is called; showQuestion skips it while null, so it must be
     * set before setPosition for the first question to reach it.
     */
    private AsciiBoard abrd;
    private PositionDB db;
    private int posNo;
    private Position position;
    /**
     * Decides what the solution button does next: true means the next click goes back to the
     * question.
     */
    private boolean solutionShown;

    public PositionDisplay(JFrame frame, boolean deleteMode) {
        super(frame, bundle.getString("Zennenix_Show_Position"), false);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        solutionButton = new JButton(bundle.getString("Show_Solution"));
        deleteButton = new JButton(bundle.getString("Delete2"));
        closeButton = new JButton(bundle.getString("Close1"));
        solutionButton.addActionListener(this);
        deleteButton.addActionListener(this);
        closeButton.addActionListener(this);

        // One column with four rows: the title, the label, the text area (the only row that grows)
        // and the button bar, separated by gaps of 2dlu, 2dlu and 6dlu.
        PanelBuilder builder = new PanelBuilder(new FormLayout("f:p:g", "p, 2dlu, p, 2dlu, f:p:g, 6dlu, p"),
                (JPanel) getContentPane());
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        builder.add(titleLabel, cc.xy(1, 1));
        builder.add(new JLabel(bundle.getString("Question_and_Answer")), cc.xy(1, 3));
        builder.add(new JScrollPane(textArea), cc.xy(1, 5));
        builder.add(deleteMode ? ButtonBarFactory.buildRightAlignedBar(solutionButton, deleteButton, closeButton)
                : ButtonBarFactory.buildRightAlignedBar(solutionButton, closeButton), cc.xy(1, 7));
        // Saves the board shown before the dialog opened, because showQuestion and showSolution
        // replace the BoardView's board; finish restores it.
        BoardView.getInstance().saveBoard();
    }

    public void setASCIIBoard(AsciiBoard b) {
        abrd = b;
    }

    public void addGameStateListener(GameStateListener l) {
        gameStateNotifier.addListener(l);
    }

    /** shows position posNo of db with its question */
    public void setPosition(PositionDB db, int posNo) {
        this.db = db;
        this.posNo = posNo;
        position = db.positionAt(posNo);
        // The number shown is 1-based: posNo 0 is shown as "1. ".
        titleLabel.setText((posNo + 1) + ". " + position.title + "   " + position.category);
        showQuestion();
        // Packs after the text is set, so the dialog takes the size of its content.
        pack();
    }

    private void showQuestion() {
        solutionShown = false;
        solutionButton.setText(bundle.getString("Show_Solution"));
        textArea.setText(position.getQuestion());
        BoardView.getInstance().showPosition(position);
        if (abrd != null) {
            abrd.loadPosition(position, true);
        }
        gameStateNotifier.fireEvent(position.hasDiceSet() ? GameStateNotifier.BOTH_DICE : GameStateNotifier.NO_DICE);
    }

    private void showSolution() {
        solutionShown = true;
        solutionButton.setText(bundle.getString("Show_Question"));
        textArea.setText(position.solution);
        // Without a result position the board keeps showing the question's position while the
        // solution text is shown.
        if (position.result != null) {
            BoardView.getInstance().setBoard(position.result);
        }
    }

    /** the displayed position */
    public Position getPosition() {
        return position;
    }

    /** the position to evaluate: the question's position */
    public Position getEvalPosition() {
        // Returns the question's position even while showSolution has put the result board on the
        // view.
        return position;
    }

    /** the position whose best moves are asked for: the question's position */
    public Position getBestMovePosition() {
        return position;
    }

    @Override
    public String getWinPosName() {
        return "PositionDisplay";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == solutionButton) {
            if (solutionShown) {
                showQuestion();
            } else {
                showSolution();
            }
        } else if (src == deleteButton) {
            // The removal happens before the save, and finish(true) runs whether or not db.save()
            // throws.
            db.removePositionAt(posNo);
            try {
                db.save();
            } catch (IOException ex) {
                log.error("delete position " + posNo, ex);
                new MessageDialog(parent, 3, bundle.getString("delet_pos_failed") + ex);
            }
            finish(true);
        } else {
            // The close button, and any other source, closes with false.
            finish(false);
        }
    }

    @Override
    public void finish(boolean value) {
        dispose();
        BoardView.getInstance().restoreBoard();
        if (parent instanceof DialogCallback) {
            ((DialogCallback) parent).dialogFinished(this);
        }
    }
}
