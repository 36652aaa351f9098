/*
 * Edits the tutor settings held in the shared TutorConfig instance through five check boxes and
 * two decimal fields. The constructor loads each control from TutorConfig, except the best-move
 * box, which is read from ConfigStore. It then either lays the controls out in a modal dialog with
 * OK and Cancel, or, when makeContainer is false, only collects them in components for another
 * container to show. OK, Cancel, window closing and confirmSettings all end in finish. When finish
 * is passed true, it copies the controls into TutorConfig, writes them to the tutor section of
 * ConfigStore, saves once, and notifies a DialogCallback parent.
 */
package zennenix.play.tutor;

import zennenix.ConfigStore;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.DialogCallback;
import fbut.awt.ScreenUtils;
import fbut.swing.DoubleField;
import fbut.swing.EscapeDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog for configuring the behaviour of the Tutor Expansion.
 *
 */
public final class TutorConfigBox
  extends EscapeDialog
  implements ActionListener, ItemListener {
  /**
   * Logger.
   */
  private static Logger log =
    LoggerFactory.getLogger("TutorConfigBox");
  private static ResourceBundle messages =
    ResourceBundle.getBundle("zennenix.play.Res");
  //~ Instance fields --------------------------------------------------------- ------------------------------------------

  /**
   * Label of <tt>commentMovesBox</tt>.
   */
  private JLabel commentOnMovesLabel = new JLabel(messages.getString("commentOnMoves"));

  /**
   * Label of <tt>hintBeforeSolutionBox</tt>.
   */
  private JLabel hintBeforeSolutionLabel =
    new JLabel(messages.getString("hintBeforeSolution"));

  /**
   * Label of <tt>showTutorRatingBox</tt>.
   */
  private JLabel showTutorRatingLabel = new JLabel(messages.getString("showTutorRating"));

  /**
   * Label of <tt>commentCubesBox</tt>.
   */
  private JLabel commentOnCubesLabel = new JLabel(messages.getString("commentOnCubes"));

  /**
   * Label of <tt>bestMoveAlwaysBox</tt>.
   */
  private JLabel showBestMovesAlwaysLabel = new JLabel(messages.getString("showBestMovesAlways"));

  /**
   * Label of <tt>errToleranceField</tt>.
   */
  private JLabel toleranceErrorLabel = new JLabel(messages.getString("toleranceError"));

  /**
   * Label of <tt>errQuestionableField</tt>.
   */
  private JLabel toleranceQuestionableLabel =
    new JLabel(messages.getString("toleranceQuestionable"));

  /**
   * Only this box has an item listener; selecting or clearing it enables or disables
   * hintBeforeSolutionBox through itemStateChanged.
   */
  private JCheckBox commentMovesBox;

  private JCheckBox hintBeforeSolutionBox;

  private JCheckBox commentCubesBox;

  private JCheckBox bestMoveAlwaysBox;

  private JCheckBox showTutorRatingBox;

  private DoubleField errToleranceField;

  private DoubleField errQuestionableField;

  private JButton okButton;

  private JButton cancelButton;
  /**
   * Shared object from TutorConfig.getInstance(); finish writes the edited values straight into
   * it, so other holders of the instance see them without reloading.
   */
  private TutorConfig options;
  //~ Constructors ------------------------------------------------------------ ------------------------------------------

  /**
   * Creates the dialog with its panel.
   *
   * @param parent owner frame
   */
  public TutorConfigBox(JFrame parent) {
    // The one-argument form always builds the panel, so the dialog is modal and finishes through
    // its own buttons.
    this(parent, true);
  }

  /**
   * If makeContainer is false, doesn't build the panel. The components are
   *  then only collected in <tt>components</tt> so they can be used elsewhere.
   */
  public TutorConfigBox(JFrame parent, boolean makeContainer) {
    super(parent, messages.getString("SetupTutor"), makeContainer);
    // modal mirrors makeContainer, and confirmSettings uses it to reject calls on an instance that
    // owns its buttons.
    this.modal = makeContainer;
    this.options = TutorConfig.getInstance();

    // Seven label/control rows sit at odd rows 1 to 13 with 2dlu gaps, row 15 holds either the
    // demo label or the button bar, and row 17 after a 7dlu gap holds the buttons only when the
    // demo label is shown.
    FormLayout layout =
      new FormLayout(
        "left:pref, 5dlu, left:pref",
        "pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref,  7dlu, pref");
    PanelBuilder builder = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    commentMovesBox = new JCheckBox();
    commentMovesBox.setSelected(options.commentMoves);
    commentMovesBox.addItemListener(this);
    this.components.add(commentOnMovesLabel);
    this.components.add(commentMovesBox);

    hintBeforeSolutionBox = new JCheckBox();
    hintBeforeSolutionBox.setSelected(options.hintBeforeSolution);
    this.components.add(hintBeforeSolutionLabel);
    this.components.add(hintBeforeSolutionBox);

    showTutorRatingBox = new JCheckBox();
    showTutorRatingBox.setSelected(options.showTutorRating);
    this.components.add(showTutorRatingLabel);
    this.components.add(showTutorRatingBox);

    commentCubesBox = new JCheckBox();
    commentCubesBox.setSelected(options.commentCubes);
    this.components.add(commentOnCubesLabel);
    this.components.add(commentCubesBox);

    bestMoveAlwaysBox = new JCheckBox();
    // This box starts from the stored best_move_always key rather than from options, while finish
    // still writes its value back into options.bestMoveAlways.
    bestMoveAlwaysBox.setSelected(ConfigStore.getBoolean("tutor", "best_move_always"));
    this.components.add(showBestMovesAlwaysLabel);
    this.components.add(bestMoveAlwaysBox);

    errToleranceField = new DoubleField(6, options.errTolerance, "%7.5f");
    errToleranceField.positiveOnly = false;
    errQuestionableField = new DoubleField(6, options.errQuestionable, "%7.5f");
    errQuestionableField.positiveOnly = false;
    this.components.add(toleranceErrorLabel);
    this.components.add(errToleranceField);
    this.components.add(toleranceQuestionableLabel);
    this.components.add(errQuestionableField);

    // Row for the button bar; it stays at 15 when the tutor is disabled, and becomes 17 when the
    // demo label takes row 15.
    int lastLine = 15;

    if (TutorConfig.isTutorDisabled()) {
      // alles ok
    } else {
      // it is demo
      JLabel demoLabel = new JLabel(messages.getString("only_2_IN_DEMO"));

      if (makeContainer) {
        builder.add(demoLabel, cc.xy(1, lastLine));
      }

      lastLine += 2;
      this.components.add(demoLabel);
      // The null pads the list after the lone demo label, so components keeps its
      // label-then-control pairing: 7 pairs plus this pair make 16 entries.
      components.add(null);
    }

    okButton = new JButton(messages.getString("OK"));
    cancelButton = new JButton(messages.getString("Cancel"));

    // Without a container, nothing is placed in the builder and the controls exist only in
    // components.
    if (makeContainer) {
      builder.setDefaultDialogBorder();
      builder.add(commentOnMovesLabel, cc.xy(1, 1));
      builder.add(commentMovesBox, cc.xy(3, 1));

      builder.add(hintBeforeSolutionLabel, cc.xy(1, 3));
      builder.add(hintBeforeSolutionBox, cc.xy(3, 3));

      builder.add(showTutorRatingLabel, cc.xy(1, 5));
      builder.add(showTutorRatingBox, cc.xy(3, 5));

      builder.add(commentOnCubesLabel, cc.xy(1, 7));
      builder.add(commentCubesBox, cc.xy(3, 7));

      builder.add(showBestMovesAlwaysLabel, cc.xy(1, 9));
      builder.add(bestMoveAlwaysBox, cc.xy(3, 9));

      builder.add(toleranceErrorLabel, cc.xy(1, 11));
      builder.add(errToleranceField, cc.xy(3, 11));

      builder.add(toleranceQuestionableLabel, cc.xy(1, 13));
      builder.add(errQuestionableField, cc.xy(3, 13));
      // cc.xywh spans the bar over all three columns so it is centred under both the labels and
      // the controls.
      builder.add(
        ButtonBarFactory.buildOKCancelBar(okButton, cancelButton),
        cc.xywh(1, lastLine, 3, 1));
    }

    JPanel temp = null;

    if (makeContainer) {
      temp = builder.getPanel();
    }

    if (makeContainer) {
      getContentPane().add(temp);
      this.getRootPane().setDefaultButton(okButton);

      pack();

      // Listeners are attached only for the built dialog; a bare component set never fires OK or
      // Cancel and is finished through confirmSettings.
      addWindowListener(new TutorConfigCloseListener(this));
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);
    }
  }
  //~ Methods ----------------------------------------------------------------- ------------------------------------------

  protected final String getWinPosName() {
    return "TutorConfigBox";
  }

  /**
   * Centers on the parent each time the dialog is shown, before the base class displays it.
   */
  public final void setVisible(boolean makeVisible) {
    if (makeVisible) {
      ScreenUtils.centerWindow(this, this.parent);
    }

    super.setVisible(makeVisible);
  }

  /**
   * Finishes the dialog; the settings are stored only if OK was pressed.
   *
   * @param evt event whose source is checked against the OK button
   */
  public final void actionPerformed(ActionEvent evt) {
    // Cancel is the only other button wired here, so any source other than okButton counts as a
    // cancel and nothing is saved.
    finish(evt.getSource() == okButton);
  }

  protected final void finish(boolean confirmed) {
    // The window is hidden and released before the values are read; the Swing controls still
    // answer isSelected and getValue after dispose.
    this.setVisible(false);
    this.dispose();

    if (confirmed) {
      // Any exception in this block is logged and not rethrown, and options fields copied before
      // the failure keep their new values.
      try {
        options.commentMoves = commentMovesBox.isSelected();
        options.hintEnabled = true;

        options.hintBeforeSolution = hintBeforeSolutionBox.isSelected();
        options.hintEnabled = true;

        options.commentCubes = commentCubesBox.isSelected();
        options.hintEnabled = true;

        options.bestMoveAlways = bestMoveAlwaysBox.isSelected();
        options.hintEnabled = true;

        options.errTolerance = errToleranceField.getValue();
        options.hintEnabled = true;

        options.errQuestionable = errQuestionableField.getValue();
        options.hintEnabled = true;

        options.showTutorRating = showTutorRatingBox.isSelected();

        // hintEnabled was just set true, so this block runs on each confirmed finish; the flag is
        // cleared again before writing.
        if (options.hintEnabled) {
          options.hintEnabled = false;

          // Each setting is stored as its String.valueOf text under the tutor section, for example
          // a tolerance of 0.05 as "0.05".
          ConfigStore.putString("tutor", "comment_moves", String.valueOf(options.commentMoves));
          ConfigStore.putString("tutor", "comment_cubes", String.valueOf(options.commentCubes));
          ConfigStore.putString(
            "tutor",
            "hintBeforeSolution",
            String.valueOf(options.hintBeforeSolution));
          ConfigStore.putString(
            "tutor",
            "best_move_always",
            String.valueOf(options.bestMoveAlways));
          ConfigStore.putString("tutor", "err_tolerance", String.valueOf(options.errTolerance));
          ConfigStore.putString(
            "tutor",
            "err_questionable",
            String.valueOf(options.errQuestionable));
          ConfigStore.putString(
            "tutor",
            "showTutorRating",
            String.valueOf(options.showTutorRating));

          // One save after all puts, so the stored file gets every key from this dialog together.
          ConfigStore.save();
        }

        // The parent is told only after a confirmed finish; cancel or close leaves it without a
        // callback.
        if (this.parent instanceof DialogCallback) {
          ((DialogCallback) parent).dialogFinished(this);
        }
      } catch (Exception ex1) {
        log.error("Problem saving Tutor settings", ex1);
      }
    }
  }

  /**
   * Handle checkbox selection.
   *
   * @param evt
   */
  public final void itemStateChanged(ItemEvent evt) {
    // Ignores events from any other source, which cannot occur since no other box registers this
    // listener.
    if (evt.getSource() == commentMovesBox) {
      hintBeforeSolutionBox.setEnabled(commentMovesBox.isSelected());
    }
  }

  /**
   * Normally this would be invoked only if the modal flag in the constructor
   *  was false. In this case whatever "OK" does is passed to this method.
   *
   * @param ok The value for ok
   */
  public final void confirmSettings(boolean ok) {
    // Throws for a modal instance, which finishes through its own buttons instead. The settings
    // are saved only if ok is true.
    if (this.modal) {
      throw new IllegalStateException();
    }

    finish(ok);
  }

  //~ Instance fields --------------------------------------------------------
  public boolean modal;
  /**
   * Filled by the constructor in display order, each label followed by its control, so another
   * container can lay the pairs out itself.
   */
  public List components = new ArrayList();
}
