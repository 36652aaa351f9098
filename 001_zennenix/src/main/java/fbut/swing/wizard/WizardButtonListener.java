/*
 * Handles clicks from a WizardDialog's four buttons by reading and writing the dialog's fields
 * directly. Prev and Next ask the dialog's controller for a page title and show that card in the
 * card layout. Finish copies input from every page into the dialog's results map, while Cancel
 * replaces that map with an empty one. Both then hide the dialog, which returns control to the
 * caller of the modal dialog.
 */
package fbut.swing.wizard;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/** ActionListener for Wizards. */
final class WizardButtonListener implements ActionListener
{
	private WizardDialog dialog;
	
	WizardButtonListener(WizardDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		String show = null;
		
		Object source = e.getSource();
		// Sources are compared by reference with the dialog's own button fields, so only those
		// four buttons are handled and any other source throws.
		if(source == dialog.prevButton)
		{
			System.out.println("prev");
			show = dialog.controller.previous();
			// CardLayout finds the card by this title string, so each page's title must match the
			// name it was added to cardPanel under.
			dialog.cardLayout.show(dialog.cardPanel, show);
		}
		else if(source == dialog.nextButton)
		{
			System.out.println("nextButton");
			show = dialog.controller.next();
			dialog.cardLayout.show(dialog.cardPanel, show);
		}
		else if(source == dialog.finishButton)
		{
			System.out.println("finishButton");
			closeWizard(true);
		}
		else if(source == dialog.cancelButton)
		{
			System.out.println("cancelButton");
			closeWizard(false);
		}
		else
		{
			throw new IllegalStateException(	"ActionEvent from something unexpected" + source);
		}
		
		// Also runs after Finish or Cancel hide the dialog, and queries the controller, which
		// throws if no pages were set.
		dialog.updateButtons();
	}	
	

	/** Close Wizard, retrieve values from all pages if 'save' and make call return
	 * 
	 * @param save the user decision (finish hit - yes?)
	 */
	private void closeWizard(boolean save) 
	{
		if( save )
		{
			// traverse all pages and collect results 
			for( Iterator pIter = dialog.pages.iterator(); pIter.hasNext(); ) 
			{
				WizardPage page = (WizardPage)pIter.next();
				// All pages write into one map keyed by component name, so a name that appears on
				// two pages keeps the value from the later page in list order.
				collectValues( page, dialog.results );
			}
		}
		else
		{			
			// new empty Map - discards old
			dialog.results = new HashMap();
		}
		// call returns
		dialog.setVisible(false);
	}

	// traverse GUI and collect all values - put them into map

	private void collectValues(Container parent, Map map)
	{
		// Walks parent's children depth first; each recognised component adds one value under its
		// getName(), and other containers are searched rather than stored.
		Component comps[] = parent.getComponents();
		int compct = comps.length;
		for(int i=0; i<compct; i++)
		{
			Component c = comps[i];
			Object value = null;
			String name = c.getName();

			// JFormattedTextField is a JTextComponent, so it is excluded here and handled by the
			// later getValue branch.
			if(c instanceof JTextComponent && !(c instanceof JFormattedTextField))
			{
				value = ((JTextComponent) c).getText();
			}
			else if(c instanceof JRadioButton || c instanceof JCheckBox ||
			c instanceof JToggleButton)
			{
				AbstractButton b = (AbstractButton) c;
				ButtonModel m = b.getModel();
				// An unselected button still yields Boolean.FALSE, so every named toggle, check
				// box or radio button is stored whether it is on or off.
				value = m.isSelected() ? Boolean.TRUE : Boolean.FALSE;
			}
			else if(c instanceof JTree)
			{
				JTree tree = (JTree) c;
				TreePath path = tree.getSelectionPath();
				if(path != null) value = path.getLastPathComponent();
			}
			else if(c instanceof JFormattedTextField)
			{
				value = ((JFormattedTextField) c).getValue();
			}
			else if(c instanceof JList)
			{
				value = ((JList) c).getSelectedValues();
			}
			else if(c instanceof JComboBox)
			{
				value = ((JComboBox) c).getSelectedItem();
			}
			else if(c instanceof JColorChooser)
			{
				JColorChooser cc = (JColorChooser)c;
				ColorSelectionModel csm = cc.getSelectionModel();
				Color color = csm.getSelectedColor();
				value = color;
			}
			else if(c instanceof JSpinner)
			{
				JSpinner spinner = (JSpinner)c;
				value = spinner.getValue();
			}
			else if(c instanceof JSlider)
			{
				JSlider slider = (JSlider)c;
				value = slider.getValue();
			}
			else if(c instanceof Container)
			{
				// recurse
				collectValues((Container) comps[i], map);
				// Every JComponent is a Container, so an unmatched Swing component such as a
				// JLabel or a plain JButton lands here and only its children are examined.
				continue; // don't do anything more with this component!
			}

			// A value is kept only if the component has a non-empty name and the value is not
			// null; an unnamed JTextField, for example, contributes nothing.
			if(name != null && name.length() > 0 && value != null)
			{
				map.put(name, value);
			}
		}
	}	
}
