package integrity;

import zennenix.hecke.BundleAction;
import zennenix.hecke.DataProbe;
import zennenix.hecke.FlagProbe;
import zennenix.hecke.TextDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.zip.Adler32;

import javax.swing.SwingUtilities;

/**
 * Computes class-file checksums, or runs a static method found by reflection, on one of three
 * randomly chosen paths.
 */
public final class IntegrityChecker implements Runnable {
  private static int mode;
  
  /**
   * @param context Should point to an arbitrary class. Might be a class object,
   *     or an instance.
   * @return The stream to the class file.
   */
  private static InputStream openClassStream(Object context) {
    final String className;
    if (context instanceof Class) {
      className = ((Class) context).getName();
    } else {
      className = context.getClass().getName();
    }
    final StringBuilder sb = new StringBuilder(
        className.replace('.', '/')).insert(0, '/');
    final String n = sb.append(".class").toString();
    return context.getClass().getResourceAsStream(n);
  }
  
  /**
   * Reads until read() returns 0 or less, so an empty stream yields the Adler-32 initial value 1.
   */
  private static long checksum(InputStream is) throws IOException {
    final Adler32 a = new Adler32();
    final byte[] buf = new byte[1024];
    int n;
    while ((n = is.read(buf)) > 0) {
      a.update(buf, 0, n);
    }
    return a.getValue();
  }
  
  /**
   * Used only by launch(), which needs a Runnable. It does not compute checksums.
   */
  private IntegrityChecker() {}
  
  /**
   * Collects the checksums of class files.
   * 
   * @param unused Only selects this constructor.
   */
  public IntegrityChecker(byte unused) {
    try {
      // Checksums of the probe classes and of this class.
      InputStream is = openClassStream(new DataProbe());
      this.dataChecksum = checksum(is);
      is.close();
      is = openClassStream(new FlagProbe());
      this.flagChecksum = checksum(is);
      is.close();
      is = openClassStream(new BundleAction("1"));
      this.seedChecksum = checksum(is);
      is.close();
      is = openClassStream(this);
      this.selfChecksum = checksum(is);
      is.close();
    } catch (Exception e) {
      System.out.println("Problem" + e);
      return;
    }
  }
  
  /**
   * Invokes a static method, looked up by encoded names, with the argument 1.
   * Any failure is ignored.
   */
  private static void invokeReflective() {
    try {
      final Class c = Class.forName(TextDecoder.decode("ulGl!wlyr!3JDEpx"));
      final String mn = TextDecoder.decode("pItE");
      final Method m = c.getMethod(mn, new Class[] { Integer.TYPE });
      final Object[] args = { new Integer(1)};
      m.invoke(null, args);
    } catch (Exception e) {
    }
  }
  
  @Override
  public void run() {
    // Only the separate-thread path sleeps for 8 seconds. The EDT path must not sleep, because
    // that would freeze the UI.
    if (mode == 1) {
      try {
        Thread.sleep(8000);
      } catch (InterruptedException e) {
      }
    }
    invokeReflective();
  }
  
  /**
   * Runs the reflective call at random: in a new, delayed thread, later on the
   * event dispatch thread, or right away.
   */
  public static void launch() {
    final double x = Math.random();
    // When called on the event dispatch thread, this always takes the thread path, so the call
    // never blocks the EDT. The static mode field is shared, so the last launch decides whether
    // run() sleeps.
    if (x <= 0.33 || SwingUtilities.isEventDispatchThread()) {
      mode = 1;
      final IntegrityChecker ic = new IntegrityChecker();
      final Thread checkerThread = new Thread(ic);
      checkerThread.start();
    } else if (x <= 0.66) {
      mode = 2;
      final IntegrityChecker ic = new IntegrityChecker();
      SwingUtilities.invokeLater(ic);
    } else {
      invokeReflective();
    }
  }
  
  /** The checksum of a DataProbe class file. */
  public long dataChecksum;
  
  /** The checksum of a FlagProbe class file. */
  public long flagChecksum;
  
  /** The checksum of the IntegrityChecker class file. */
  public long selfChecksum;
  
  /** The checksum of the BundleAction class file. */
  public long seedChecksum;
}
