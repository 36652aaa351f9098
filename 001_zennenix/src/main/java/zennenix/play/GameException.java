/*
 * Unchecked exception with an optional message, so callers need not declare it.
 */
package zennenix.play;

public final class GameException extends RuntimeException
{
  public GameException(String msg)
  {
    super(msg);
  }

  public GameException()
  {
    super();
  }
}
