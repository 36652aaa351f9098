/*
 * Modal dialog for picking an existing color set from a list or typing a new name. OK uses a
 * non-empty typed name ahead of the list selection, and an action from the list takes its selected
 * entry. Every way of closing it (OK, a list action, Cancel or the window closing) ends in finish.
 * finish hides and disposes the dialog and then passes it to the parent as a DialogCallback, which
 * reads the choice from selectedName.
 */
package zennenix.gboard;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fbut.swing.ActionList;
import fbut.swing.EscapeDialog;
import fbut.swing.SeparatorFilterField;

/**
 * dialog to select a colorset
 */
public final class SelectColorSetDialog extends EscapeDialog implements ActionListener, ListSelectionListener {
  private static Logger logger = LoggerFactory.getLogger("SelectColorSet");
  private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.gboard.Res");
  private ActionList colorSetList;
  private JButton okButton;
  private JButton cancelButton;
  private SeparatorFilterField nameField;
  /**
   * Read by the parent after finish. It is null after Cancel or closing the window, and also after
   * OK with an empty field and nothing selected.
   */
  public String selectedName;

  /**
   * create a new SelectColorSet dialog
   *
   * @param parent the parent window
   */
  public SelectColorSetDialog(javax.swing.JFrame parent) {
    super(parent, bundle.getString("Zennenix_Select"), true);
    // One stretching column; the rows hold the label, list, label, name field and button bar,
    // separated by gaps.
    FormLayout layout = new FormLayout("f:p:g", "p, 2dlu, p, 2dlu, p, 2dlu, p, 5dlu, p");
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();

    JLabel first = new JLabel(bundle.getString("Select_a_ColorSet"), JLabel.LEFT);
    colorSetList = new ActionList();
    JScrollPane scrollpane = new JScrollPane(colorSetList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollpane.setPreferredSize(new Dimension(220, 120));
    // Runs before the selection listener is registered, so setting the initial selection here does
    // not reach valueChanged, which uses nameField.
    populateList();

    JLabel second = new JLabel(bundle.getString("Or_enter_a_new_name"), JLabel.LEFT);
    nameField = new SeparatorFilterField(12);
    nameField.separators = ",; \t/\\:=";
    okButton = new JButton(bundle.getString("OK"));
    cancelButton = new JButton(bundle.getString("Cancel"));
    // Pressing Enter in the dialog acts as OK.
    getRootPane().setDefaultButton(okButton);

    JPanel buttons = ButtonBarFactory.buildOKCancelBar(okButton, cancelButton);

    builder.add(first, cc.xy(1, 1));
    builder.add(scrollpane, cc.xy(1, 3));
    builder.add(second, cc.xy(1, 5));
    builder.add(nameField, cc.xy(1, 7));
    builder.add(buttons, cc.xy(1, 9));
    getContentPane().add(builder.getPanel());

    // Register a window listener for handling window events
    this.addWindowListener(new DialogCloseListener(this));
    colorSetList.addActionListener(this);
    colorSetList.addListSelectionListener(this);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    pack();
  }

  /**
   * @see fbut.swing.EscapeDialog#getWinPosName()
   */
  protected final String getWinPosName() {
    return "SelectColorSet";
  }

  /**
   * @see java.awt.Dialog#setVisible(boolean)
   */
  public final void setVisible(boolean showUp) {
    if (showUp) {
      // Recentred over the parent each time it is shown.
      fbut.awt.ScreenUtils.centerWindow(this, parent);
    }
    super.setVisible(showUp);
  }

  private void populateList() {
    // Stays 0 when no manager instance exists; otherwise it is the current set's position in
    // names, or -1 if the name is not there.
    int c = 0;
    ColorSetManager pt = ColorSetManager.getInstance();
    if (pt != null) {
      c = ColorSetManager.names.indexOf(pt.name);
    }

    DefaultListModel model = new DefaultListModel();
    for (int i = 0; i < ColorSetManager.names.size(); i++) {
      model.addElement((String) ColorSetManager.names.elementAt(i));
    }
    colorSetList.setModel(model);
    colorSetList.setSelectedIndex(c);
    colorSetList.ensureIndexIsVisible(c);
  }

  /**
   * @see fbut.swing.EscapeDialog#finish(boolean)
   */
  protected final void finish(boolean escape) {
    // The dialog is closed and disposed before the parent is notified.
    setVisible(false);
    dispose();

    // If the parent is missing or not a DialogCallback, the exception is logged and no callback
    // happens.
    try {
      fbut.awt.DialogCallback tmp = (fbut.awt.DialogCallback) parent;
      tmp.dialogFinished(SelectColorSetDialog.this);
    } catch (Exception ex) {
      logger.warn("parent is no DialogCaller?", ex);
    }
  }

  /**
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public final void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();
    if (source == okButton) {
      // A trimmed, non-empty typed name wins, e.g. "  blue " becomes "blue".
      String text = nameField.getText().trim();
      if (text.length() > 0) {
        selectedName = text;
      } else {
        selectedName = (String) colorSetList.getSelectedValue();
      }
    } else if (source == colorSetList) {
      selectedName = (String) colorSetList.getSelectedValue();
    }
    // Every action source, including Cancel, closes the dialog; Cancel leaves selectedName
    // unchanged.
    finish(false);
  }

  /**
   * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
   */
  public final void valueChanged(ListSelectionEvent e) {
    // Choosing from the list clears any typed name, so OK then returns the list choice.
    nameField.setText("");
  }
}
