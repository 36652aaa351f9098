/*
 * Builds the wizard page for an online account. It shows a logo loaded from the resource
 * directory, a bold intro, a separator, and a panel from MiscConfigDialog that wraps a user field
 * and a password field. The two fields get the names held in the public static fields below.
 */
package zennenix.d.options;

import zennenix.MiscConfigDialog;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import fbut.awt.AppPaths;
import fbut.swing.wizard.WizardPage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoginPage extends WizardPage
{
	/**
	 * These are public so other code can match component names against them; changing a value
	 * renames the matching field.
	 */
	public static String userFieldName= "DG_USER";
	public static String passwordFieldName= "DG_PASSWORD";

    private static Logger log= LoggerFactory.getLogger("SetupWizard");
    private static ResourceBundle bundle= ResourceBundle.getBundle("resource.BgbmainBundle");

    private ImageIcon icon;
    private JLabel iconLabel;
    private JTextField userField;
    private JTextField passwordField;

    public LoginPage()
    {
        super("DailyGammon");

        AppPaths.getInstance();
        String path= AppPaths.getResourceDir();
        path+= File.separator +"wizard"+ File.separator;
        // If creation throws, the error is logged and icon stays null, which leaves row 1 empty.
        try {
        	this.icon= new ImageIcon(path + "dglogo.png");
        } catch (Exception e) {
        	log.error("creating icons for the UI wizard page", e);
        }

		// Rows used: 1 for the logo, 3 for the intro, 5 for the separator and 7 for the account
		// panel; rows 9 to 13 stay empty.
		FormLayout layout= new FormLayout("fill:pref:grow", "p, 6dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p");
		CellConstraints cc= new CellConstraints();
        PanelBuilder builder= new PanelBuilder(layout, this);
        builder.setDefaultDialogBorder();

        int r= 1;
        if (this.icon != null) {
            this.iconLabel= new JLabel(icon, SwingConstants.LEFT);
            builder.add(iconLabel, cc.xy(1, r));
        }
        // This advances even without a logo, so the intro always sits on row 3.
        r+= 2;
        JLabel intro= new JLabel(bundle.getString("DT_USE_DG"));
        intro.setFont(iconLabel.getFont().deriveFont(java.awt.Font.BOLD));
        builder.add(intro, cc.xy(1, r));
        
        r+= 2;
        builder.addSeparator(" ", cc.xy(1, r));
        r+= 2;
        
        userField= new javax.swing.JTextField(28);
        userField.setName(userFieldName);
        // A JPasswordField held in a JTextField variable, so typed text is masked.
        passwordField= new javax.swing.JPasswordField(28);
        passwordField.setName(passwordFieldName);

        // The fields are created here and passed in, so this page keeps its own references to
        // them.
        javax.swing.JComponent p= MiscConfigDialog.createDailyGammonPanel(userField, passwordField, false);
        builder.add(p, cc.xy(1, r));
    }
}
