/*
 * Static wrappers for sleeping with a nanosecond part and for reading System.nanoTime; an
 * interrupted sleep is logged and returns early.
 */
package fbut.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * timer implementation (uses nanosecond resolution)
 */

public final class NanoTimer {

  private static Logger log = LoggerFactory.getLogger("NanoTimer");

  public static void sleep(long millis, int nanos ) {
    try {
      Thread.sleep(millis, nanos);
    } catch (InterruptedException e) {
      log.warn("interrupted");
    }
  }

  public static long nanoTime() {
    long nanoTime;
    nanoTime = System.nanoTime();
    return nanoTime;
  }

  public static long nanosPerSecond() {
    // 1,000,000,000 fits in int, so the product does not overflow before widening.
    long nanos = 1000 * 1000 * 1000;
    return nanos;
  }
}
