/*
 * Modal dialog that shows a Match's date, location, event, round and comment, plus each player's
 * name, rating and rank, in a two-column form whose fields are read-only unless editable is true.
 * OK, Cancel and closing the window all lead to finish. When asked to save, finish compares every
 * field with the match and writes all of them back only if at least one differs. It records the
 * result in changed, notifies dialogListener and disposes the dialog, so callers read changed from
 * the callback.
 */
package zennenix;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.DialogCallback;
import fbut.awt.ScreenUtils;
import fbut.swing.EscapeDialog;
import fbut.swing.IntegerField;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog for displaying Match informations. Contains information like location,
 * date and the names of the players
 * @see Match
 */
public final class MatchInfoDialog extends EscapeDialog {

    private static Logger log = LoggerFactory
            .getLogger("InfoBox");

    // ~ Static fields/initializers
    // *************************************************************
    private static ResourceBundle strings = ResourceBundle
            .getBundle("zennenix.Res");

    private static ResourceBundle playStrings = ResourceBundle
            .getBundle("zennenix.play.Res");

    private JTextField eventField = new JTextField(40);

    private JTextField roundField = new JTextField(40);

    private JTextField dateField = new JTextField(12);

    /**
     * The date text as first shown, or null when the match has no date; finish compares the field
     * against this and not against match.date, so an unedited reformatted date is not a change.
     */
    private String shownDate;

    private JTextField locationField = new JTextField(40);

    private JTextArea commentArea = new JTextArea(3, 40);

    private JTextField nameGreenField = new JTextField(25);

    private IntegerField ratingGreenField = new IntegerField();

    private IntegerField rankGreenField = new IntegerField();

    private JTextField nameRedField = new JTextField(25);

    private IntegerField ratingRedField = new IntegerField();

    private IntegerField rankRedField = new IntegerField();

    private Match match;

    JButton okButton;

    private JButton cancelButton;

    /**
     * Set by finish: true only when saving found at least one field different from the match.
     */
    boolean changed;

    DialogCallback dialogListener;

    /**
     * Creates a dialog to edit a Match
     * @param frame the owner frame
     * @param m the match to show
     * @param editable whether the fields may be edited
     */
    public MatchInfoDialog(JFrame frame, Match m, boolean editable) {
        super(frame, strings.getString("Zennenix_Match_Info"), true);
        this.match = m;
        // Column 1 holds labels, column 3 the growing fields. Of the 23 rows, the odd ones 1 to 23
        // hold components and the even ones are gaps, with wider 4dlu gaps before the last two
        // rows; row 23 holds the button bar across all three columns.
        FormLayout layout = new FormLayout(
                "l:p, 3dlu, f:p:g",
                "t:p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, "
                        + "p, 2dlu, p, 2dlu, p, 2dlu, p, 4dlu, p, 4dlu, p");

        PanelBuilder builder = new PanelBuilder(layout,
                (JPanel) getContentPane());
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        commentArea.setLineWrap(true);
        commentArea.setWrapStyleWord(true);

        String sd = "";

        if (m.date != null && m.date.length() > 0) {
            // Dates containing "." or "/" are shown unchanged.
            if (!m.date.contains(".") && !m.date.contains("/")) {
                // compact date: yymmdd or yyyymmdd, shown as dd.mm.yy(yy)
                if (m.date.length() == 6) {
                    // Six characters "abcdef" become "ef.cd.ab": the three two-character groups
                    // are joined in reverse order.
                    sd = m.date.substring(4, 6) + "." + m.date.substring(2, 4)
                            + "." + m.date.substring(0, 2);
                } else if (m.date.length() != 8) {
                    // Any other length without separators is shown raw and logged.
                    sd = m.date;
                    log.warn("date length not in (6,8):" + m.date);
                } else {
                    // Eight characters "abcdefgh" become "gh.ef.abcd", keeping the four leading
                    // characters as the last group.
                    sd = m.date.substring(6, 8) + "." + m.date.substring(4, 6)
                            + "." + m.date.substring(0, 4);
                }
            } else {
                sd = m.date;
            }
        }

        dateField.setText(sd);
        shownDate = m.date == null ? null : sd;
        // Null text fields of the match are shown as empty text.
        String w = "";
        if (m.location != null)
            w = m.location;
        locationField.setText(w);
        w = "";
        if (m.event != null)
            w = m.event;
        eventField.setText(w);
        w = "";
        if (m.round != null)
            w = m.round;
        roundField.setText(w);
        w = "";
        if (m.comment != null)
            w = m.comment;
        commentArea.setText(w);
        nameGreenField.setText(m.nameGreen);
        ratingGreenField.setValue(m.ratingGreen);
        rankGreenField.setValue(m.rankGreen);
        nameRedField.setText(m.nameRed);
        ratingRedField.setValue(m.ratingRed);
        rankRedField.setValue(m.rankRed);

        builder.add(new JLabel(strings.getString("Played")), cc.xy(1, 1));
        builder.add(dateField, cc.xy(3, 1));

        builder.add(new JLabel(strings.getString("Location") + " :"), cc.xy(1,
                3));
        builder.add(locationField, cc.xy(3, 3));

        builder.add(new JLabel(strings.getString("Tournament") + " :"), cc.xy(
                1, 5));
        builder.add(eventField, cc.xy(3, 5));

        builder.add(new JLabel(strings.getString("Round") + " :"), cc.xy(1, 7));
        builder.add(roundField, cc.xy(3, 7));

        builder.add(new JLabel(strings.getString("Comment") + " :"), cc.xy(1, 9));
        JScrollPane sp = new JScrollPane(commentArea,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The comment pane is fixed at 120 pixels high and takes its width from the 40-column text
        // area.
        sp.setPreferredSize(new Dimension(commentArea.getPreferredSize().width,
                120));
        builder.add(sp, cc.xy(3, 9));

        builder.add(new JLabel(playStrings.getString("Name") + " :"), cc
                .xy(1, 11));
        builder.add(nameGreenField, cc.xy(3, 11));
        builder.add(new JLabel(strings.getString("Rating")), cc.xy(1, 13));
        builder.add(ratingGreenField, cc.xy(3, 13));
        builder.add(new JLabel(strings.getString("Rank")), cc.xy(1, 15));
        builder.add(rankGreenField, cc.xy(3, 15));

        builder.add(new JLabel(playStrings.getString("Name") + " :"), cc
                .xy(1, 17));
        builder.add(nameRedField, cc.xy(3, 17));
        builder.add(new JLabel(strings.getString("Rating")), cc.xy(1, 19));
        builder.add(ratingRedField, cc.xy(3, 19));
        builder.add(new JLabel(strings.getString("Rank")), cc.xy(1, 21));
        builder.add(rankRedField, cc.xy(3, 21));

        okButton = new JButton(strings.getString("OK"));
        cancelButton = new JButton(strings.getString("Cancel"));
        JPanel jp;
        // A read-only dialog places only the OK button; cancelButton is still created and gets a
        // listener below.
        if (editable) {
            jp = ButtonBarFactory.buildOKCancelBar(okButton, cancelButton);
        } else {
            jp = ButtonBarFactory.buildOKBar(okButton);
        }
        
        // Enter triggers OK and so finish(true); in read-only mode the fields cannot change, so
        // this saves nothing.
        this.getRootPane().setDefaultButton(this.okButton);

        builder.add(jp, cc.xywh(1, 23, 3, 1));
        
        // Includes the IntegerFields, so setEditable below covers every input of the form.
        JTextComponent[] fields = { eventField, roundField, dateField,
                locationField, commentArea, nameGreenField, ratingGreenField,
                rankGreenField, nameRedField, ratingRedField, rankRedField };

        for (int i = 0; i < fields.length; i++) {
            fields[i].setEditable(editable);
        }
        this.pack();
        // Both buttons share one listener class, which tells them apart by the event source.
        okButton.addActionListener(new DialogOkCancelListener(this));
        cancelButton.addActionListener(new DialogOkCancelListener(this));
        this.addWindowListener(new DialogCloseListener(this));
    }

    public final String getWinPosName() {
        return "InfoBox";
    }

    /**
     * Centers the dialog on its parent each time it is shown.
     */
    public final void setVisible(boolean b) {
        if (b)
            ScreenUtils.centerWindow(this,parent);
        super.setVisible(b);
    }

    /**
     * Compares two strings allowing null: a null a matches only a null b, so null against empty
     * text counts as a difference.
     */
    private static boolean differs(String a, String b) {
        if (a == null) {
            if (b != null)
                return true;
            else
                return false;
        }
        if (!a.equals(b)) {
            return true;
        }

        return false;
    }

    /**
     * changed is reset on every call, so Cancel or closing the window always reports no change.
     */
    public final void finish(boolean save) {
        changed = false;
        if (save) {
            changed |= differs(shownDate, dateField.getText());
            changed |= differs(match.location, locationField.getText());
            changed |= differs(match.event, eventField.getText());
            changed |= differs(match.round, roundField.getText());
            changed |= differs(match.comment, commentArea.getText());
            changed |= differs(match.nameGreen, nameGreenField.getText());
            changed |= differs(match.nameRed, nameRedField.getText());
            changed |= match.ratingGreen != ratingGreenField.getValue();
            changed |= match.rankGreen != rankGreenField.getValue();
            changed |= match.ratingRed != ratingRedField.getValue();
            changed |= match.rankRed != rankRedField.getValue();

            if (changed) {
                // The date is stored as the field text, so after any other edit it keeps the
                // reformatted form, e.g. "ef.cd.ab".
                match.date = dateField.getText();
                match.location = locationField.getText();
                match.event = eventField.getText();
                match.round = roundField.getText();
                match.comment = commentArea.getText();
                match.setGreenName(nameGreenField.getText());
                match.ratingGreen = ratingGreenField.getValue();
                match.rankGreen = rankGreenField.getValue();
                match.setRedName(nameRedField.getText());
                match.ratingRed = ratingRedField.getValue();
                match.rankRed = rankRedField.getValue();
            }
        }
        // The callback runs before dispose, so the listener can still read changed and the match.
        if (dialogListener != null) {
            dialogListener.dialogFinished(this);
        }
        dispose();
    }

}
