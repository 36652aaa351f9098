package zennenix.hecke;

import java.awt.GraphicsEnvironment;
import java.awt.MenuShortcut;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * A menu or toolbar action named by a resource bundle key. Subclasses do their work in
 * performAction.
 */
public class BundleAction extends AbstractAction
{
  private final String id;

  public BundleAction(String id)
  {
    // Without a bundle, the id itself becomes the action's name.
    super(id);
    this.id = id;
  }

  public BundleAction(ResourceBundle bundle, String id)
  {
    this(bundle, id, null);
  }

  public BundleAction(ResourceBundle bundle, String id, MenuShortcut sc)
  {
    super(bundle.getString(id));
    this.id = id;
    if (sc != null)
    {
      // A headless toolkit has no menu shortcut mask, so Ctrl is used instead.
      int mask = GraphicsEnvironment.isHeadless() ? InputEvent.CTRL_DOWN_MASK
          : Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
      if (sc.usesShiftModifier())
      {
        mask |= InputEvent.SHIFT_DOWN_MASK;
      }
      // Only the key and modifiers of the MenuShortcut carry over to the accelerator.
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(sc.getKey(), mask));
    }
  }

  /** the bundle key the action was made with */
  public String getID()
  {
    return id;
  }

  @Override
  public void actionPerformed(ActionEvent ev)
  {
    performAction(ev);
  }

  /**
   * Does nothing here; subclasses override it to do their work.
   */
  public void performAction(ActionEvent ev)
  {
  }
}
