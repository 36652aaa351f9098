/*
 * Builds the page for the two player names: a bold heading, a separator, and two rows that each
 * pair an icon label with a text field. The fields start with the names the play controller
 * reports for side -1 and side +1, and they get the names in greenNameKey and redNameKey. When a
 * board theme is set, its bottom and top icons decorate the two row labels.
 */
package zennenix.d.options;

import zennenix.gboard.BoardTheme;
import zennenix.gboard.GraphBoardFactory;
import zennenix.menu.MainFrame;
import zennenix.play.AgentConstants;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import fbut.swing.wizard.WizardPage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PlayerNamePage extends WizardPage
{
	/**
	 * Public component names for the two fields: greenNameKey goes to the side -1 field and
	 * redNameKey to the side +1 field.
	 */
	public static String greenNameKey= "PL_NAME_GREEN";
	public static String redNameKey= "PL_NAME_RED";
	private JTextField greenNameField;
    private JTextField redNameField;

	private static Logger log;
	private static ResourceBundle bundle;
	private static ResourceBundle playBundle;
    
    public PlayerNamePage()
    {
        super("PlayerName");

		FormLayout layout= new FormLayout("l:p:g, 4dlu, l:p:g", "p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p");
		CellConstraints cc= new CellConstraints();
        PanelBuilder builder= new PanelBuilder(layout, this);
		builder.setDefaultDialogBorder();

        String msg= bundle.getString("DT_PLAYER_NAMES");
        msg= msg.replace("|", "<BR/>");

        int r= 1;
		JLabel l= new JLabel(msg);
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		builder.add(l, cc.xywh(1, r, 3, 1));
		
		r+= 2;
		builder.addSeparator(" ", cc.xywh(1, r, 3, 1));

		// The controller supplies the current names once; later edits in the fields are not
		// written back here.
		AgentConstants controller= MainFrame.getInstance().getPlayController();

        JLabel redIcon= new JLabel(playBundle.getString("Name"));
		// The text sits to the left of the icon, so each label reads as the name caption followed
		// by the side icon.
		redIcon.setHorizontalTextPosition(SwingConstants.LEFT);
        this.greenNameField= new javax.swing.JTextField(28);
        this.greenNameField.setName(greenNameKey);
        this.greenNameField.setText(controller.getPlayerName(-1));

        JLabel whiteIcon= new JLabel(playBundle.getString("Name"));
		whiteIcon.setHorizontalTextPosition(SwingConstants.LEFT);
        this.redNameField= new javax.swing.JTextField(28);
        this.redNameField.setName(redNameKey);
        this.redNameField.setText(controller.getPlayerName(+1));

        // With no theme, the labels show text only.
        BoardTheme theme= GraphBoardFactory.getTheme();
        if (theme != null)
        {
			redIcon.setIcon(theme.getBottomIcon());
			whiteIcon.setIcon(theme.getTopIcon());
        }

		// Row 5 holds the side -1 pair with the bottom icon; row 7 holds the side +1 pair with the
		// top icon.
		r= 5;
        builder.add(redIcon, cc.xy(1, r));
        builder.add(this.greenNameField, cc.xy(3, r));

		r+= 2;
        builder.add(whiteIcon, cc.xy(1, r));
        builder.add(this.redNameField, cc.xy(3, r));
        
        builder.getPanel();
    }

    /**
     * Set up when the class loads, before any constructor reads the bundles.
     */
    static
    {
    	log= LoggerFactory.getLogger("PlayerNamePage");
        bundle= ResourceBundle.getBundle("resource.BgbmainBundle");
        playBundle= ResourceBundle.getBundle("zennenix.play.Res");
    }
}
