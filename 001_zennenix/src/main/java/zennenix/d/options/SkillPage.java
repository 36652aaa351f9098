/*
 * Builds the skill page: a bold heading, a separator, and five check boxes that are identified
 * only by their component names. The heading text is a format pattern, and onWidthChanged refills
 * it with 70 percent of the page's new width.
 */
package zennenix.d.options;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SkillPage extends ResizablePage
{
    private static Logger log= LoggerFactory.getLogger("SkillPage");
    private static ResourceBundle bundle= ResourceBundle.getBundle("resource.BgbmainBundle");

	/**
	 * Kept unformatted so that each width change formats from the original pattern rather than
	 * from the previous result.
	 */
	private String skillText= bundle.getString("DT_ADJ_SKILL");
	private JLabel skillLabel;

    public SkillPage()
    {
        super("Skill");

		FormLayout layout= new FormLayout("fill:pref:grow",
                "p, 2dlu, p, 2dlu, p, 2dlu,"+
                " p, 2dlu, p, 2dlu, p, 2dlu, p");
		CellConstraints cc= new CellConstraints();
        PanelBuilder builder= new PanelBuilder(layout, this);
        builder.setDefaultDialogBorder();

        int r= 1;
        // The label shows the raw pattern until the first size or bounds call supplies a width.
        skillLabel= new JLabel(bundle.getString("DT_ADJ_SKILL"));
        skillLabel.setFont(skillLabel.getFont().deriveFont(java.awt.Font.BOLD));
        builder.add(this.skillLabel, cc.xy(1, r));
        
        r+= 2;
        builder.addSeparator(" ", cc.xy(1, r));
        r+= 2;

    	JCheckBox jcb= new JCheckBox(bundle.getString("DT_ADJ_EXP_PLAYER"));
    	// jcb is reused for each box, so the name is the only way to reach a box afterwards.
    	jcb.setName("experience");
    	builder.add(jcb, cc.xy(1, r));

    	r+= 2;
    	jcb= new JCheckBox(bundle.getString("DT_ADJ_USE_CUBE"));
    	jcb.setName("cubeUse");
    	builder.add(jcb, cc.xy(1, r));

    	r+= 2;
    	jcb= new JCheckBox(bundle.getString("DT_ADJ_KNOW_EQTY"));
    	jcb.setName("equity");
    	builder.add(jcb, cc.xy(1, r));
    	
    	r+= 2;
    	jcb= new JCheckBox(bundle.getString("DT_ADJ_USE_JACOBY"));
    	jcb.setName("jacoby");
    	builder.add(jcb, cc.xy(1, r));
    	
    	r+= 2;
    	jcb= new JCheckBox(bundle.getString("DT_ADJ_FREE_DROP"));
    	jcb.setName("freeDrop");
    	builder.add(jcb, cc.xy(1, r));
    }

    @Override
    protected final void onWidthChanged(int width)
    {
    	// For example, a width of 500 gives (int)(0.7*500) = 350 as the single format argument.
    	this.skillLabel.setText(String.format(this.skillText, (int) (0.7*width)));
    }
}
