/*
 * Asks the player what to do after the tutor flags a move, showing the given score in the message
 * with four choices. Each button stores its PlayerDecision in the public result field and closes
 * the modal dialog, so a caller reads result after the dialog is gone. Closing the window instead
 * leaves result as it was, null for a new dialog. The window's saved position is applied when the
 * dialog is built, and it is stored again on close if the bounds changed.
 */
package zennenix.play.tutor;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.MessageDialog;
import fbut.swing.EscapeDialog;

import zennenix.play.human.PlayerDecision;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tutor warning dialog; the option chosen by the player is stored in
 * <tt>result</tt>.
 *
 */
public final class TutorWarningBox
  extends EscapeDialog
  implements ActionListener {
  //~ Static fields/initializers ---------------------------------------------- ------------------------------------------

  /**
   * Logger.
   */
  private static Logger log =
    LoggerFactory.getLogger("TutorWarning");

  private static ResourceBundle messages =
    ResourceBundle.getBundle("zennenix.play.Res");

  private static ResourceBundle mainMessages =
    ResourceBundle.getBundle("resource.BgbmainBundle");

  /**
   * Always three decimals: 0.12345 is shown as "0.123" and 2 as "2.000".
   */
  private static DecimalFormat scoreFormat = new DecimalFormat("0.000");
  //~ Instance fields --------------------------------------------------------- ------------------------------------------

  private JButton tryAgainButton;

  private JButton undoButton;

  private JButton lookAtItButton;

  private JButton noHintButton;

  /** The option chosen by the player. */
  public PlayerDecision result;

  /**
   * Bounds read back at construction; finish compares against them to decide whether to store the
   * position again.
   */
  private Rectangle windowPos; // keeps the window's size and position
  //~ Constructors ------------------------------------------------------------ ------------------------------------------

  /**
   * Creates the warning dialog.
   *
   * @param score value shown in the message
   */
  public TutorWarningBox(JFrame parent, double score) {
    super(parent, messages.getString("ZenneNix Tutor Warning"), true);

    FormLayout layout =
      new FormLayout("left:pref, 7dlu, left:pref:grow", "top:pref, 7dlu, pref");
    PanelBuilder builder;
    builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();

    CellConstraints cc = new CellConstraints();

    Icon infoIcon = MessageDialog.infoIcon();
    builder.add(new JLabel(infoIcon), cc.xy(1, 1));

    StringBuffer buf = new StringBuffer();
    buf.append("<html>");
    // The formatted score fills the first placeholder of the regard_move_inf2 pattern, and the
    // html wrapper lets the JLabel wrap the long sentence.
    buf.append(new MessageFormat(messages.getString("regard_move_inf2")).format(new Object[] {scoreFormat
                                                                                                .format(score)

                                                                                  }))
       .append(" ")
       .append(messages.getString("whatDoYouWant"))
       .append("</html>");

    JLabel instruction = new JLabel(buf.toString());

    builder.add(instruction, cc.xy(3, 1));

    tryAgainButton = new JButton(messages.getString("tryAgain"));
    undoButton = new JButton(mainMessages.getString("MI_undo"));
    lookAtItButton = new JButton(messages.getString("lookAtIt"));
    noHintButton = new JButton(messages.getString("noHint"));
    builder.add(
      ButtonBarFactory.buildCenteredBar(
        new JButton[] {
          tryAgainButton,
          undoButton,
          lookAtItButton,
          noHintButton
        }),
      cc.xywh(1, 3, 3, 1));

    // Pressing Enter chooses LOOK_AT_IT.
    getRootPane().setDefaultButton(lookAtItButton);
    getContentPane().add(builder.getPanel());
    pack();

    windowPos = getWinPos();

    // Only the location is restored; the size comes from pack(), and with no stored bounds the
    // default placement is kept.
    if (windowPos != null) {
      setLocation(windowPos.x, windowPos.y);
    }

    // Closing through the window frame calls finish without setting result.
    addWindowListener(new TutorWarningCloseListener(this));
    tryAgainButton.addActionListener(this);
    undoButton.addActionListener(this);
    lookAtItButton.addActionListener(this);
    noHintButton.addActionListener(this);
  }
  //~ Methods ----------------------------------------------------------------- ------------------------------------------

  protected final String getWinPosName() {
    return "TutorWarning";
  }

  public final void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();

    // This test is separate from the chain below, but each source matches just one button, so a
    // single decision is set per click.
    if (source == tryAgainButton) {
      result = PlayerDecision.TRY_AGAIN;
      finish(true);
    }

    if (source == undoButton) {
      result = PlayerDecision.TRY_AGAIN_UNDO;
      finish(true);
    } else if (source == lookAtItButton) {
      result = PlayerDecision.LOOK_AT_IT;
      finish(true);
    } else if (source == noHintButton) {
      result = PlayerDecision.STICK_WITH_IT;
      finish(true);
    }
  }

  protected final void finish(boolean confirmed) {
    // When windowPos is null, equals returns false, so a window without stored bounds always saves
    // its position on close.
    if (!getBounds().equals(windowPos)) {
      saveWinPos();
    }

    dispose();
  }
}
