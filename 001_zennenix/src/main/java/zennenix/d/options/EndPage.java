/*
 * Builds the closing wizard page: a bold multi-line message, a separator and a second message.
 * When an image can be created from the resource directory, a picture goes below them.
 * EndPageLinkListener handles clicks and hovering on that picture and reuses this class's logger.
 */
package zennenix.d.options;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import fbut.awt.AppPaths;
import fbut.swing.wizard.WizardPage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EndPage extends WizardPage
{
    /**
     * Protected and static so that EndPageLinkListener can log through it.
     */
    protected static Logger log= LoggerFactory.getLogger("SetupWizard");
    private static ResourceBundle bundle= ResourceBundle.getBundle("resource.BgbmainBundle");

    private ImageIcon icon;

    public EndPage()
    {
        super("EndPage");

        // getInstance is called before the static directory lookup, and its result is discarded.
        AppPaths.getInstance();
        String path= AppPaths.getResourceDir();
        path+= File.separator + "wizard" + File.separator;
        // A failure is only logged; icon then stays null and the picture row is left out.
        try {
        	this.icon= new ImageIcon(path + "dc_backgammon.jpg");
        } catch (Exception e) {
        	log.error("creating icons for the UI wizard page", e);
        }

		// One column: rows 1, 3 and 5 hold the heading, the separator and the second text, and the
		// growing row 7 takes the picture.
		FormLayout layout= new FormLayout("f:p:g", "top:pref, 2dlu, p, 2dlu, p, 2dlu, pref:grow");
		CellConstraints cc= new CellConstraints();

        PanelBuilder builder= new PanelBuilder(layout, this);
        builder.setDefaultDialogBorder();
        
        int r= 1;
        String text= bundle.getString("DT_WIZARD_END");
        // A '|' in the bundle text marks a line break.
        text= text.replace("|", "<BR/>");
        JLabel jl= new JLabel(text);
        jl.setFont(jl.getFont().deriveFont(java.awt.Font.BOLD));
        builder.add(jl, cc.xy(1, r));

        r+= 2;
        builder.addSeparator(" ", cc.xy(1, r));

        r+= 2;
        text= bundle.getString("DT_WIZARD_END2");
        jl= new JLabel(text);
        builder.add(jl, cc.xy(1, r));

        if (icon != null) {
            r+= 2;
        	JLabel iconLabel= new JLabel(icon, SwingConstants.CENTER);
        	builder.add(iconLabel, cc.xy(1, r));
        	// The listener changes the cursor for the whole page, not just for the picture.
        	iconLabel.addMouseListener(new EndPageLinkListener(this));
        }
        
        builder.getPanel();

    }
}
