package zennenix.play;

/**
 * Interrupts the controller's thread and wakes any threads waiting on this object. After 100 ms it
 * forcibly stops the thread if it is still alive; an interrupt of the stopper itself ends it
 * quietly.
 */
final class ThreadStopper implements Runnable {
    private BoardController owner;

    public ThreadStopper(BoardController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.thread.interrupt();
            synchronized (this) {
				notifyAll();
			}
            Thread.currentThread().sleep(100);
            if (owner.thread.isAlive()) {
                owner.thread.stop();
            }
        } catch (InterruptedException e) {
        }
    }
}
