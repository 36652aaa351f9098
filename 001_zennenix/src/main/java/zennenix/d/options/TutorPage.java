/*
 * Builds a wizard page from the component list of a non-modal TutorConfigBox. The constructor
 * creates the box and rejects a modal one. It then places a bold heading, a separator and the
 * components, two per row. The public tutor field keeps the box reachable together with the
 * controls placed here.
 */
package zennenix.d.options;

import zennenix.play.tutor.TutorConfigBox;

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

public final class TutorPage extends WizardPage
{
	private static Logger log;
	private static ResourceBundle bundle;
	public TutorConfigBox tutor;
    
    public TutorPage()
    {
        super("Tutor");
    	setup();
    }

    private final void setup()
    {
    	/*create */ tutor= new TutorConfigBox(null, false);
    	// A modal box makes construction fail with IllegalStateException.
    	if (tutor.modal)
    		throw new IllegalStateException();
    	final List components= tutor.components;

        String msg= bundle.getString("SetupTutor");
        msg= msg.replace("|", "<BR/>");

		// Twelve content rows: the heading is at 1, the separator at 3, and rows 5 to 23 hold at
		// most ten pairs.
		FormLayout layout= new FormLayout("l:p, 2dlu, l:p:g",
            			                  "p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p"+
            			                  ", 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p, 2dlu, p"+
            			                  ", 2dlu, p");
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
        // indices 6 and 7 form the fourth pair and go on row 11.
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
     * Both statics are set when the class loads, before setup uses the bundle.
     */
    static
    {
    	log= LoggerFactory.getLogger("SetupWizard");
        bundle= ResourceBundle.getBundle("zennenix.play.Res");
    }
}
