/*
 * A Runnable that also reports through isComplete whether its work has finished.
 */
package fbut.awt;

public interface CancellableTask extends Runnable{
	boolean isComplete();
}
