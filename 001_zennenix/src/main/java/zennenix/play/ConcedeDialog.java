/*
 * Modal dialog asking how to concede: a single game, a gammon or a backgammon, or to play on.
 * Showing it blocks until a button or the window's close runs finish, which hides and disposes it;
 * the caller then reads choice.
 */
package zennenix.play;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.MessageDialog;
import fbut.swing.EscapeDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ConcedeDialog extends EscapeDialog implements
                                                     ActionListener
{
  private static ResourceBundle bundle =
    ResourceBundle.getBundle("zennenix.play.Res");
  
  private JButton singleGameButton;
  private JButton gammonButton;
  private JButton backGammonButton;
  private JButton playOnButton;
  private Icon icon;
  /**
   * 1 single game, 2 gammon, 3 backgammon; -1 means play on, and it also stays -1 when the window
   * is closed, since finish does not touch it.
   */
  public int choice = -1;
  
  public ConcedeDialog(JFrame parent)
  {
    super(parent, bundle.getString("concedeTitle"), true);
    
    // Columns: icon, 7dlu gap, growing message; rows: message, 6dlu gap, then the button bar
    // spanning all three columns.
    FormLayout layout =
      new FormLayout("left:pref, 7dlu, center:pref:grow", "top:pref, 6dlu, pref");
    PanelBuilder pb = new PanelBuilder(layout);
    pb.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();
    
    JLabel message = new JLabel(bundle.getString("concedeHow"));
    icon = MessageDialog.unknownIcon();
    singleGameButton = new JButton(bundle.getString("SingleGame"));
    gammonButton = new JButton(bundle.getString("Gammon"));
    backGammonButton = new JButton(bundle.getString("BackGammon"));
    playOnButton = new JButton(bundle.getString("playOn"));
    
    JPanel interiorButtonPanel = ButtonBarFactory.buildCenteredBar(new JButton[] {
      singleGameButton, gammonButton, backGammonButton, playOnButton});
    
    pb.add(new JLabel(icon), cc.xy(1, 1));
    pb.add(message, cc.xy(3, 1));
    pb.add(interiorButtonPanel, cc.xywh(1, 3, 3, 1));
    
    getContentPane().add(pb.getPanel());
    
    // Enter selects play on.
    this.getRootPane().setDefaultButton(playOnButton);
    
    addWindowListener(new DialogCloseListener2(this));
    singleGameButton.addActionListener(this);
    gammonButton.addActionListener(this);
    backGammonButton.addActionListener(this);
    playOnButton.addActionListener(this);
    
    pack();
  }
  
  protected final String getWinPosName()
  {
    return "ConcedeHowBox";
  }
  
  public final void setVisible(boolean show)
  {
    if(show)
    {
      // Centred on the parent and focus given to play on before the modal show blocks.
      fbut.awt.ScreenUtils.centerWindow(this, parent);
      playOnButton.requestFocus();
    }
    
    super.setVisible(show);
  }
  
  public final void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    if(singleGameButton == source)
    {
      choice = 1;
    }
    else if(gammonButton == source)
    {
      choice = 2;
    }
    else if(backGammonButton == source)
    {
      choice = 3;
    }
    else if(playOnButton == source)
    {
      choice = -1;
    }
    finish(true);
  }
  
  /**
   * ok is ignored: every path hides and disposes the same way.
   */
  protected final void finish(boolean ok)
  {
    setVisible(false);
    dispose();
  }
}
