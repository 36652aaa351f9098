/*
 * Three no-argument callbacks a listener must implement: prepare, complete, cancel.
 */
package zennenix;

public interface GameEventListener
{
    public void prepare();
    public void complete();
    public void cancel();
}
