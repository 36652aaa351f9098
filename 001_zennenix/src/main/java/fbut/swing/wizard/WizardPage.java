package fbut.swing.wizard;

import javax.swing.JPanel;

/**
 * A wizard step; the controller and CardLayout find it by title.
 */
public class WizardPage extends JPanel {
	/** external name of this page - used as component ID in CardLayout */
	public String title;
	
	public WizardPage(String title) {
		this.title = title;
	}
}
