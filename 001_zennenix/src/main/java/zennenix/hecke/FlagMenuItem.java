package zennenix.hecke;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;

/**
 * A check box menu item named by a resource bundle key (also its action command, by which its
 * toolbar icon is found), optionally with a flag icon.
 */
public class FlagMenuItem extends JCheckBoxMenuItem
{
  public FlagMenuItem(ResourceBundle bundle, String key)
  {
    // getString throws MissingResourceException for a key the bundle lacks.
    super(bundle.getString(key));
    setActionCommand(key);
  }

  public FlagMenuItem(ResourceBundle bundle, String key, File flag)
  {
    this(bundle, key);
    if (flag != null)
    {
      // The icon is read from the file path, not from the classpath.
      setIcon(new ImageIcon(flag.getPath()));
    }
  }

  /** item events of an item that is not active are ignored */
  public boolean isActive()
  {
    return isEnabled();
  }
}
