/*
 * Lets callers ask whether something has completed without knowing its type.
 */
package zennenix.play.rollout;

public interface Finishable
{
  public abstract boolean isFinished();
}
