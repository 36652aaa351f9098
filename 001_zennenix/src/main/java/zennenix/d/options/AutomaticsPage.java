/*
 * Builds a wizard page from the controls of a non-full AutomationSettingsDialog. The constructor
 * creates that dialog and rejects it if it is in full-dialog mode. It then lays out a bold
 * heading, a separator and the dialog's component list, two entries per row. The public settings
 * field keeps the dialog reachable together with the controls placed here.
 */
package zennenix.d.options;

import zennenix.AutomationSettingsDialog;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;

import fbut.swing.wizard.WizardPage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AutomaticsPage extends WizardPage
{
	private static Logger log;
	private static ResourceBundle bundle;
	public AutomationSettingsDialog settings;
    
    public AutomaticsPage()
    {
        super("Automatics");
    	setup();
    }

    private final void setup()
    {
    	/*create */ settings= new AutomationSettingsDialog(null, false);
    	// Only the reduced form is accepted; a full dialog makes construction fail with
    	// IllegalStateException.
    	if (settings.fullDialog)
    		throw new IllegalStateException();
    	final List components= settings.components;

        String msg= bundle.getString("Automation_Settings");
        msg= msg.replace("|", "<BR/>");

		// Nine content rows: the heading is at 1, the separator at 3, and rows 5 to 17 hold at
		// most seven control pairs.
		FormLayout layout= new FormLayout("l:p, 2dlu, l:p:g",
            			                  "p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p"+
            			                  ", 2dlu, p, 2dlu, p, 2dlu, p");
		CellConstraints cc= new CellConstraints();
        PanelBuilder builder= new PanelBuilder(layout, this);
		builder.setDefaultDialogBorder();

		JLabel l= new JLabel(msg);
		builder.add(l, cc.xywh(1, 1, 3, 1));
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		builder.addSeparator(" ", cc.xywh(1, 3, 3, 1));

    	// the components come in pairs of (control, label); a missing label lets the control span the row
    	int r= 5;
        // The list length must be even, because get(i+1) is read on every pass; for example,
        // indices 4 and 5 form the third pair and land on row 9.
        for  (int i= 0; i < components.size(); i+= 2)
        {
        	JComponent c1= (JComponent) components.get(i);
        	JComponent c2= (JComponent) components.get(i+1);
        	if (c2 != null)
        		builder.add(c2, cc.xy(1, r));
        	if (c1 != null)
        		builder.add(c1, cc.xywh(c2 == null ? 1 : 3, r, c2 == null ? 3 : 1, 1));
        	r+= 2;
        }
    }

    /**
     * This runs when the class loads, before any constructor, so bundle is already set when setup
     * reads it.
     */
    static
    {
    	log= LoggerFactory.getLogger("AutomaticsPage");
        bundle= ResourceBundle.getBundle("zennenix.Res");
    }
}
