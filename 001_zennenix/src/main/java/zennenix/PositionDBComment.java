/*
 * Edits the infos of one position database. The constructor copies the database fields into text
 * widgets, and edits stay in the widgets until finish(true) writes them back. Cancel leaves the
 * database unchanged. The conclusion flag chooses whether the text area shows the conclusion or
 * the introduction, both when loading and when writing back. After the dialog closes, a parent
 * reads isOK to decide whether to save.
 */
package zennenix;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.DialogCallback;
import fbut.swing.EscapeDialog;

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
 * Shows and edits the infos of a position database: title, author, contact, version and either its
 * introduction or its conclusion. OK writes them back into the database; the parent saves it.
 */
public final class PositionDBComment extends EscapeDialog implements ActionListener {
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.Res");

    private final PositionDB db;
    private final boolean conclusion;
    private final JTextField titleField, authorField, contactField, versionField;
    private final JTextArea textArea;
    private final JButton okButton, cancelButton;
    private boolean ok;

    /** the dialog for the current position database */
    public PositionDBComment(JFrame frame, boolean modal, boolean conclusion) {
        // An actual base must already be set, because its fields are read straight away.
        this(frame, modal, PositionDB.getActualBase(), conclusion);
    }

    /** conclusion chooses the conclusion text, else the introduction is shown */
    public PositionDBComment(JFrame frame, boolean modal, PositionDB db, boolean conclusion) {
        super(frame, bundle.getString("Show_Edit_DB_INFO"), modal);
        this.db = db;
        this.conclusion = conclusion;
        titleField = new JTextField(db.title, 30);
        authorField = new JTextField(db.author, 30);
        contactField = new JTextField(db.contact, 30);
        versionField = new JTextField(db.version, 30);
        // The same flag that chooses the text here also chooses the heading and the field finish
        // writes to, so the text always goes back where it came from.
        textArea = new JTextArea(conclusion ? db.conclusion : db.introduction, 12, 50);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        okButton = new JButton(bundle.getString("OK1"));
        cancelButton = new JButton(bundle.getString("Cancel2"));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // Labels sit right-aligned in column 1 and the fields grow in column 3; row 11 fills and
        // grows, so the text area takes any extra height when the dialog is enlarged.
        PanelBuilder builder = new PanelBuilder(new FormLayout("r:p, 4dlu, f:p:g",
                "p, 2dlu, p, 2dlu, p, 2dlu, p, 6dlu, p, 2dlu, f:p:g, 6dlu, p"), (JPanel) getContentPane());
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        builder.add(new JLabel(bundle.getString("Title")), cc.xy(1, 1));
        builder.add(titleField, cc.xy(3, 1));
        builder.add(new JLabel(bundle.getString("Author")), cc.xy(1, 3));
        builder.add(authorField, cc.xy(3, 3));
        builder.add(new JLabel(bundle.getString("Contact")), cc.xy(1, 5));
        builder.add(contactField, cc.xy(3, 5));
        builder.add(new JLabel(bundle.getString("Version2")), cc.xy(1, 7));
        builder.add(versionField, cc.xy(3, 7));
        builder.add(new JLabel(bundle.getString(conclusion ? "Conclusion" : "Introduction")), cc.xyw(1, 9, 3));
        builder.add(new JScrollPane(textArea), cc.xyw(1, 11, 3));
        builder.add(ButtonBarFactory.buildOKCancelBar(okButton, cancelButton), cc.xyw(1, 13, 3));
        // Enter in one of the single-line fields acts like OK, and so saves into the database.
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    /** true when the dialog was closed with OK */
    public boolean isOK() {
        return ok;
    }

    @Override
    public String getWinPosName() {
        return "PositionDBComment";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any source other than OK, namely Cancel, closes the dialog without writing back.
        finish(e.getSource() == okButton);
    }

    @Override
    public void finish(boolean save) {
        // ok is set on every close, so isOK reflects the way the dialog was last finished.
        ok = save;
        if (save) {
            db.title = titleField.getText();
            db.author = authorField.getText();
            db.contact = contactField.getText();
            db.version = versionField.getText();
            // Only the shown text is written; the other of introduction and conclusion keeps its
            // value.
            if (conclusion) {
                db.conclusion = textArea.getText();
            } else {
                db.introduction = textArea.getText();
            }
        }
        // Dispose comes before the callback, so the parent sees a closed dialog whose edits are
        // already in db and can then save it.
        dispose();
        if (parent instanceof DialogCallback) {
            ((DialogCallback) parent).dialogFinished(this);
        }
    }
}
