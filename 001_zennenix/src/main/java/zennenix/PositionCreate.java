/*
 * Asks the user where a new database position starts. The three options sit in one ButtonGroup,
 * and all buttons report to actionPerformed. Browse fills the file field, while OK and Cancel go
 * through finish, which sets value, disposes the dialog and notifies a DialogCallback parent. The
 * caller then reads getValue and, for value 3, getFspec.
 */
package zennenix;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.DialogCallback;
import fbut.awt.MessageDialog;
import fbut.swing.EscapeDialog;
import fbut.util.FrameDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Asks which position a new database position starts from: 1 an empty board, 2 the start position,
 * 3 a position file (getFspec); 0 when cancelled.
 */
public final class PositionCreate extends EscapeDialog implements ActionListener {
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.Res");

    private final JRadioButton emptyBoard, startBoard, fromFile;
    private final JTextField fileField = new JTextField(30);
    private final JButton browseButton, okButton, cancelButton;
    private int value;

    public PositionCreate(JFrame frame, boolean modal) {
        super(frame, bundle.getString("title_Which_pos"), modal);
        emptyBoard = new JRadioButton(bundle.getString("Empty_Board2"));
        // The start position is selected at first, so pressing OK without touching the options
        // gives value 2.
        startBoard = new JRadioButton(bundle.getString("Start_Position"), true);
        fromFile = new JRadioButton(bundle.getString("Load_From_Pos_File"));
        // The group keeps exactly one option selected, which lets finish test two options and take
        // the third as the remaining case.
        ButtonGroup group = new ButtonGroup();
        group.add(emptyBoard);
        group.add(startBoard);
        group.add(fromFile);
        browseButton = new JButton(bundle.getString("Browse"));
        okButton = new JButton(bundle.getString("OK"));
        cancelButton = new JButton(bundle.getString("Cancel2"));
        browseButton.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // Columns are the label or field, a gap, a growing field, a gap and the browse button; odd
        // rows hold components and even rows are gaps.
        PanelBuilder builder = new PanelBuilder(new FormLayout("l:p, 4dlu, f:p:g, 4dlu, p",
                "p, 4dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 6dlu, p"), (JPanel) getContentPane());
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        builder.add(new JLabel(bundle.getString("Enter_starting_pos")), cc.xyw(1, 1, 5));
        builder.add(emptyBoard, cc.xyw(1, 3, 5));
        builder.add(startBoard, cc.xyw(1, 5, 5));
        builder.add(fromFile, cc.xyw(1, 7, 5));
        builder.add(fileField, cc.xyw(1, 9, 3));
        builder.add(browseButton, cc.xy(5, 9));
        builder.add(ButtonBarFactory.buildOKCancelBar(okButton, cancelButton), cc.xyw(1, 11, 5));
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    /** 1 empty board, 2 start position, 3 position file, 0 cancelled */
    public int getValue() {
        return value;
    }

    /** the position file chosen for value 3 */
    public String getFspec() {
        // The text is trimmed, so a field holding only blanks counts as empty in finish.
        return fileField.getText().trim();
    }

    @Override
    public String getWinPosName() {
        return "PositionCreate";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == browseButton) {
            // The file dialog starts from the current field text; a null path means nothing was
            // chosen, so the field and selection stay as they were.
            FrameDialog fd = new FrameDialog(parent, bundle.getString("Open_Position"), "*.pos", getFspec());
            fd.show(true);
            if (fd.path != null) {
                fileField.setText(fd.path);
                // Picking a file also selects the file option, so OK then yields 3.
                fromFile.setSelected(true);
            }
        } else {
            finish(src == okButton);
        }
    }

    @Override
    public void finish(boolean accept) {
        // The value is reset first, so a cancel always reports 0, even after an earlier accept.
        value = 0;
        if (accept) {
            // With the file option and an empty name, the method returns before dispose, so the
            // dialog stays open and value stays 0.
            if (fromFile.isSelected() && getFspec().length() == 0) {
                new MessageDialog(parent, 3, bundle.getString("Please_select_a_File"));
                return;
            }
            // For example, with "a.pos" and the file option, neither earlier test holds, so value
            // is 3.
            value = emptyBoard.isSelected() ? 1 : startBoard.isSelected() ? 2 : 3;
        }
        dispose();
        if (parent instanceof DialogCallback) {
            ((DialogCallback) parent).dialogFinished(this);
        }
    }
}
