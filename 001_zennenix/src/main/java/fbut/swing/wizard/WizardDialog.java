/*
 * Builds a modal dialog that holds the wizard's shared state: the page list, a controller tracking
 * the current page, the card panel that shows pages, and the results map filled on Finish. The
 * constructor creates the controller and four localized buttons, wires them all to one listener
 * and lays them out in buttonPanel. setPages must run before any button is used.
 */
package fbut.swing.wizard;

import com.jgoodies.forms.builder.ButtonBarBuilder2;

import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/** Modal Wizard dialog built from WizardPage instances
 * 
 */
final public class WizardDialog extends JDialog
{	
	/**
	 * Looked up once for the default locale when the class loads; a key missing from the locale
	 * bundle falls back to Res.
	 */
	private static ResourceBundle bundle 
		= ResourceBundle.getBundle("fbut.swing.wizard.Res");

	public JFrame owner;
	
	public WizardController controller;
	public List pages;
	
	public JPanel buttonPanel;
	public JPanel contentPanel;
	public JPanel cardPanel;
	public CardLayout cardLayout;
	
	public Map results;
	
	// button
	//---------------------------------------------------------------
	
	JButton prevButton;
	JButton nextButton;
	JButton finishButton;
	JButton cancelButton;

	public WizardDialog(JFrame owner, String title)
	{
		// true makes the dialog modal, so setVisible(true) blocks the caller until the listener
		// hides the dialog.
		super(owner, title, true);
		
		this.owner = owner;
		results = new HashMap();
		
		controller = new SimpleWizardController();
     		
		prevButton = new JButton(bundle.getString("Prev"));
    	nextButton = new JButton(bundle.getString("Next"));
    	finishButton = new JButton(bundle.getString("Finish"));
    	cancelButton = new JButton(bundle.getString("Cancel"));
    	
    	WizardButtonListener listener = new WizardButtonListener(WizardDialog.this);    	
       	prevButton.addActionListener(listener);
       	nextButton.addActionListener(listener);
       	finishButton.addActionListener(listener);
       	cancelButton.addActionListener(listener);    	
       	
       	ButtonBarBuilder2 builder = new ButtonBarBuilder2();
       	// Forms 1.2.1's builder methods return void, so each step is its own call.
       	builder.addButton(prevButton, nextButton);
       	builder.addUnrelatedGap();
       	builder.addButton(finishButton, cancelButton);
       	
       	buttonPanel = builder.getPanel();    	
	}

	public void updateButtons() 
	{
		finishButton.setEnabled(controller.isLastPage());
		nextButton.setEnabled(! controller.isLastPage());
		prevButton.setEnabled(! controller.isFirstPage());
	}
	
	public final void setPages(WizardPage[] wpages) {
		// Copies the array into a new list that the dialog and controller share, so navigation and
		// the Finish pass see pages in the same order.
		pages = new ArrayList();
		for(WizardPage page : wpages){
			pages.add(page);
		}	
		controller.setPages(pages);
		
	}
}
