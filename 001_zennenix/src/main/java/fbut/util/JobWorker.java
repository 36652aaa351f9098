/*
 * Loops taking jobs from a ThreadPool, marking the pool busy while a job runs and idle afterwards,
 * until stopped or interrupted.
 */
package fbut.util;

/**
 * helper class for thread pool
 */
final class JobWorker extends Thread {

  private ThreadPool queue;
  private volatile boolean running = true;

  public JobWorker(ThreadPool q) {
    queue = q;
    queue.markIdle();
  }

  @Override
  public final void run() {
    while (running && !isInterrupted()) {
      Runnable job = queue.take();
      try {
        if (job != null) {
          queue.markBusy();
          job.run();
        }
      } catch (Exception e) {
        ThreadPool.log.error(Thread.currentThread().getName() + " Problem in Job:" + job, e);
      }
      queue.markIdle();
    }
  }

} // end of class JobWorker
