/*
 * Collects the length, both starting scores and a post-Crawford flag for a new match, checks them
 * when OK is pressed, and writes them into the shared AgentConstants. The constructor fills in the
 * match length from the constants, else from the last length saved in ConfigStore, else 3. When
 * one of the three number fields loses focus, MatchFocusListener calls updateControls.
 * updateControls enables the post-Crawford checkbox only when Crawford is in use and exactly one
 * player is one point short. The caller reads the public accepted flag after the dialog closes.
 */
package zennenix.play;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import zennenix.ConfigStore;
import fbut.awt.MessageDialog;
import fbut.awt.ScreenUtils;
import fbut.swing.EscapeDialog;
import fbut.swing.IntegerField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Fenster das offnet, wenn der User versucht, einen neuen Match zu erzeugen
 */
public final class NewMatchDialog extends EscapeDialog implements ActionListener {
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.play.Res");

    private JButton okButton;
    private JButton cancelButton;
    private IntegerField matchLengthField;
    private JCheckBox postCrawfordBox;
    private JLabel scoreLabel1;
    private JLabel scoreLabel2;
    private IntegerField score1Field;
    private IntegerField score2Field;
    private JLabel postCrawfordLabel;

    /**
     * finish assigns this before checking the input. After an OK press it is true even if an error
     * kept the dialog open.
     */
    public boolean accepted = false;
    /**
     * Supplies player names and the preset match length, and receives the scores, length and
     * Crawford state on a valid OK.
     */
    private AgentConstants constants;

    /**
     * Erzeuge Instanz des Dialogs
     */
    public NewMatchDialog(JFrame parent, AgentConstants a_constants) {
        super(parent, true);
        this.constants = a_constants;
        setTitle(bundle.getString("New_Match"));
        FormLayout layout = new FormLayout
                (
                        "left:pref, 9dlu, left:pref:grow",
                        "pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 5dlu, pref");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();

        CellConstraints cc = new CellConstraints();

        okButton = new JButton(bundle.getString("OK1"));
        cancelButton = new JButton(bundle.getString("Cancel1"));

        matchLengthField = new IntegerField(2, 0);
        postCrawfordBox = new JCheckBox();
        scoreLabel1 = new JLabel();
        scoreLabel2 = new JLabel();
        score1Field = new IntegerField(2, 0);
        score2Field = new IntegerField(2, 0);
        matchLengthField.clearOnType = true;
        score1Field.clearOnType = true;
        score2Field.clearOnType = true;
        postCrawfordLabel = new JLabel(bundle.getString("PostCrawford"));


        // Must follow the creation of postCrawfordBox and postCrawfordLabel, which updateControls
        // changes.
        updateControls();

        // -1 and 1 identify the two players here and in the setScore calls in finish.
        scoreLabel1.setText(bundle.getString("Score") + constants.getPlayerName(-1));
        scoreLabel2.setText(bundle.getString("Score") + constants.getPlayerName(1));
        int matchLength = constants.matchLength;
        // Falls back in order. With matchLength 0 and a stored lastMatchlength of 7 the field
        // shows 7. With no stored value, or a stored 0, it shows 3.
        if (matchLength == 0) {
            Integer tmpLen = ConfigStore.getInteger("Status", "lastMatchlength");
            if (tmpLen != null) {
                matchLength = tmpLen.intValue();
            }
            if (matchLength == 0) {
                // Default-value ist 3
                matchLength = 3;
            }
        }
        matchLengthField.setValue(matchLength);

        builder.add(new JLabel(bundle.getString("MatchLength")), cc.xy(1, 1));
        builder.add(matchLengthField, cc.xy(3, 1));
        builder.add(scoreLabel1, cc.xy(1, 3));
        builder.add(score1Field, cc.xy(3, 3));
        builder.add(scoreLabel2, cc.xy(1, 5));
        builder.add(score2Field, cc.xy(3, 5));
        builder.add(postCrawfordLabel, cc.xy(1, 7));
        builder.add(postCrawfordBox, cc.xy(3, 7));
        // The OK/Cancel bar spans all three columns of row 9.
        builder.add(ButtonBarFactory.buildOKCancelBar(okButton, cancelButton), cc.xywh(1, 9, 3, 1));

        getRootPane().setDefaultButton(okButton);

        getContentPane().add(builder.getPanel());

        pack();

        // Closing the window counts as Cancel through finish(false).
        addWindowListener(new NewMatchWindowListener(this));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // One listener serves all three number fields, so leaving any of them re-evaluates the
        // post-Crawford checkbox.
        FocusListener foc = new MatchFocusListener(this);
        score1Field.addFocusListener(foc);
        score2Field.addFocusListener(foc);
        matchLengthField.addFocusListener(foc);
    }

    /**
     * Wird fuer die Abspeicherung der Fensterposition benutzt
     *
     * @return ein String, der die Klasse eindeutig klassifiziert
     */
    protected final String getWinPosName() {
        return "NewMatchBox";
    }

    /**
     * wenn der User die Buttons klickt, wird finish aufgerufen
     */
    public final void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == okButton
                || source == cancelButton) {
            // Only OK triggers validation; Cancel closes at once.
            finish(source == okButton);
        }
    }

    /**
     * @see Window#setVisible
     */
    public final void setVisible(boolean flag) {
        if (flag) {
            // Centers the dialog over the parent each time it is shown.
            ScreenUtils.centerWindow(this, parent);
        }
        super.setVisible(flag);
    }

    /**
     * Anzeige eines Fehlerdialogs, falls die User-Eingabe fehlerhaft war
     *
     * @param aMsg die Fehlermeldung
     */
    private void showError(String aMsg) {
        // finish calls this once for each failed check, so one OK press can report several
        // problems.
        new MessageDialog(parent, 3, aMsg);
    }

    /**
     * Schliesst das Fenster
     *
     * @param aOK wurde OK oder CANCEL gedrueckt
     */
    protected final void finish(boolean aOK) {
        // keine Eingaben pruefen, wenn Cancel gedrueckt wurde
        accepted = aOK;
        if (aOK) {
            boolean inputOK = true;
            // getValue() reads the field's current integer value.
            int matchLength = matchLengthField.getValue();
            boolean postCrawford = postCrawfordBox.isSelected();
            int score1 = score1Field.getValue();
            int score2 = score2Field.getValue();
            if (matchLength == 0) {
                inputOK = false;
                showError(bundle.getString("Matchlength_0_not"));
            }
            // Both scores must stay strictly below the match length. With length 5, a score of 5
            // is rejected but 4 is allowed.
            if (score1 >= matchLength || score2 >= matchLength) {
                inputOK = false;
                showError(bundle.getString("Both_players_score"));
            }
            // wenn Postcrawford angegeben ist, mus Score1 oder Score2
            // um ein Punkt niedriger sein als die Matchlaenge
            if (postCrawford) {
                int pre = matchLength - 1;    // pos der score vor dem Gewinnpunkt
                // Exactly one score must equal length - 1. With length 5, scores 4 and 2 pass,
                // while 4 and 4 or 3 and 2 fail.
                if ((score1 == pre) ^ (score2 == pre)) {
                } else {
                    inputOK = false;
                    showError(bundle.getString("The_combination_of"));
                }
            }
            // On any error the method returns before setVisible(false). The dialog stays open and
            // the constants stay unchanged.
            if (!inputOK) {
                return;
            }
            // This is a Crawford game only if Crawford is in use, exactly one player is one point
            // short, and post-Crawford is not ticked. With length 5 and scores 4 and 2, an
            // unticked box gives true and a ticked box gives false.
            constants.crawfordGame = constants.useCrawford
                            && canBePostCrawford()
                            && !postCrawfordBox.isSelected();
            constants.setScore(-1, score1Field.getValue());
            constants.setScore(1, score2Field.getValue());
            constants.setMatchLength(matchLengthField.getValue());
            // Saves the length so the next dialog can start from it when the preset length is 0.
            if (matchLengthField.getValue() != 0) {
                ConfigStore.putString("Status", "lastMatchlength",
                        String.valueOf(matchLengthField.getValue()));
            }
        }
        setVisible(false);
        dispose();
    }

    /**
     * Anpassen der Kontrollen entsprechend der Einstellungen fuer match-play
     */
    final void updateControls() {
        boolean needPostCrawford = false;
        if (constants.useCrawford) {
            needPostCrawford = canBePostCrawford();
        }
        if (!needPostCrawford) {
            // The tick is cleared as well as disabled, so a box that is no longer allowed cannot
            // reach the post-Crawford check in finish.
            postCrawfordBox.setSelected(false);
        }
        postCrawfordBox.setEnabled(needPostCrawford);
        postCrawfordLabel.setEnabled(needPostCrawford);
    }

    /**
     * Zustand um Postcrawford Spiel anzubieten
     *
     * @return postcrawford moeglich?
     */
    private boolean canBePostCrawford() {
        int matchLen = matchLengthField.getValue();
        // XOR: exactly one player must be one point short. With length 3, scores 2 and 1 give
        // true, while 2 and 2 give false.
        return (score1Field.getValue() + 1 == matchLen) ^
                (score2Field.getValue() + 1 == matchLen);
    }
}
