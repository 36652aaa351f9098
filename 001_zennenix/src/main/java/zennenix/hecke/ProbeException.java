package zennenix.hecke;

/**
 * The licence data behind a check could not be read.
 */
public class ProbeException extends Exception
{
  /**
   * Takes only a message, so FlagProbe.check hands over the cause as text and its stack trace is
   * lost.
   */
  public ProbeException(String msg)
  {
    super(msg);
  }
}
