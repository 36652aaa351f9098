package zennenix.hecke;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A menu action that the licence may limit: it runs only when FlagProbe allows it, else it shows
 * its visual message.
 */
public class BundleMenuEntry extends BundleAction implements Protectable
{
  private static final Logger log = LoggerFactory.getLogger("BundleMenuEntry");

  /** shown when the licence refuses the action */
  public VisualMessage visualMessage;

  public BundleMenuEntry(ResourceBundle bundle, String id)
  {
    super(bundle, id);
  }

  public BundleMenuEntry(ResourceBundle bundle, String id, MenuShortcut sc)
  {
    super(bundle, id, sc);
  }

  /** @return true if the licence allows the action now; shows the visual message if not */
  public boolean isUsable()
  {
    try
    {
      // FlagProbe.check counts each call against the session limit, so isUsable must be called
      // once per real use and not just to test.
      if (FlagProbe.check(this))
      {
        return true;
      }
      if (visualMessage != null)
      {
        visualMessage.run();
      }
    }
    catch (ProbeException e)
    {
      // A licence that cannot be read refuses the action without showing the message.
      log.error("check", e);
    }
    return false;
  }

  @Override
  public void actionPerformed(ActionEvent ev)
  {
    if (isUsable())
    {
      performAction(ev);
    }
  }
}
