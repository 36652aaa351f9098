/*
 * Builds the information page, whose texts depend on a license level that DataProbe loads once for
 * the class. The static block prepares two sets of three strings, one plain and one with the
 * license text filled in. getText picks a set and turns '|' into line breaks. The constructor
 * stacks an optional banner and the first two texts, then puts the pro hint or a blank label in
 * the last row.
 */
package zennenix.d.options;

import zennenix.AboutDialog2;
import zennenix.hecke.DataProbe;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.security.SignatureException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import fbut.swing.wizard.WizardPage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InfoPage extends WizardPage
{
    private static Logger log= LoggerFactory.getLogger("SetupWizard");
    private static final ResourceBundle bundle= ResourceBundle.getBundle("resource.BgbmainBundle");

	private static final String []introTexts= new String[3];
	private static final String []licenseTexts= new String[3];
	private static DataProbe license;
	/**
	 * This block must stay below the log and bundle initializers, because static initializers run
	 * in source order and this block uses both.
	 */
	static
	{
	    try {
	    	license= DataProbe.load();
	    } catch (SignatureException e) {
	    	log.error("License error!!!", e);
	    }

     	introTexts[0]= "<html>" + bundle.getString("DT_INTRO") + "</html>";
     	introTexts[1]= bundle.getString("DT_ADJUST");
     	introTexts[2]= "";
		String lic= AboutDialog2.getLicenseText().trim();
		String pf= hasProLicense() ? "*" : "";
		// Argument 0 of the pattern is the trimmed license text; argument 1 is '*' for a pro
		// license and empty otherwise.
		MessageFormat mf= new MessageFormat(bundle.getString("DT_INTRO_LIC"));
     	licenseTexts[0]= "<html>" + mf.format(new Object[] {lic, pf}) + "</html>";
     	licenseTexts[1]= bundle.getString("DT_ADJUST");
     	licenseTexts[2]= hasProLicense() ? bundle.getString("DT_PRO_HINT") : "";
	}

	private static String getText(int i)
	{
		// Every level other than 1, not only level 2, takes the license texts.
		String s= (getLicenseLevel() == 1) ? introTexts[i] : licenseTexts[i];
		s= s.replace("|", "<BR/>");
		return s;
	}

	// level 1 is also used when no license could be loaded, level 2 is the pro license
	private static int getLicenseLevel()
	{
		return license == null ? 1 : license.getLicenseType();
	}

	private static boolean hasProLicense()
	{
		return getLicenseLevel() == 2 ? true : false;
	}

    private ImageIcon icon;

    public InfoPage()
    {
        super("Info");
    	icon= AboutDialog2.getBannerIcon();

		FormLayout layout= new FormLayout("fill:pref:grow",
                "top:pref, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, bottom:pref:grow");
		CellConstraints cc= new CellConstraints();
        PanelBuilder builder= new PanelBuilder(layout, this);
        builder.setDefaultDialogBorder();

        // Without a banner the two texts move up to rows 1 and 3; with a banner they sit at rows 5
        // and 7.
        int r= 1;
        if (icon != null) {
        	builder.add(new JLabel(icon, SwingConstants.LEFT), cc.xy(1, r, "l, t"));
        	r+= 2;
        	builder.addSeparator(" ", cc.xy(1, r));
        	r+= 2;
        }

        builder.add(new JLabel(getText(0)), cc.xy(1, r));
        r+= 2;
        builder.add(new JLabel(getText(1)), cc.xy(1, r));

        // Row 11 is the bottom-aligned growing row, and it is filled whether or not a hint exists.
        r= 11;
        if (hasProLicense())
        {
            builder.add(new JLabel(getText(2)), cc.xy(1, r));
        } else
        {
            builder.add(new JLabel(" "), cc.xy(1, r));
        }

        builder.getPanel();
    }
}
