package zennenix.hecke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A resource whose use is checked before it may be accessed.
 */

public abstract class AbstractProtectedResource implements Protectable
{
  private static Logger log = LoggerFactory.getLogger("AbstrProtRes");
  private VisualMessage vm;
	      
  /** 
   * check if the resource may be accessed.
   * If the resource is disabled, the visual message is shown.
   * @return true if the resource may be used, false otherwise
   */
  public boolean isAllowed()
  {
    try
    {
      // Access depends only on FlagProbe.check. A ProbeException denies access instead of
      // propagating to the caller.
      if (FlagProbe.check(this))
      {
        return true;
      }
      else
      {
        // A null message is allowed. The denial is then only logged.
        if (vm != null)
        {
          vm.run();
        }
        else
        {
          log.error("Disabled and no VisualMessage");
        }
       return false;
      }
    }
    catch(ProbeException pe)
    {
      log.error("something strange happened",pe);
      return false;
    }
  }
  
  /** 
   * set the message that describes the disabled functionality 
   */
  public void setVisualMessage(VisualMessage vm)
  {
    this.vm = vm;
  }
}
