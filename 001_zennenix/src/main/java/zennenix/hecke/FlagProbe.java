package zennenix.hecke;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fbut.util.FileLocator;

/**
 * Decides, from the licence, whether a protected resource may be used.
 * Each entry is {ID, limit}: a licensed program may use every listed resource; the evaluation
 * version may use one with an Integer limit that many times per session, and one with a Double
 * limit is refused at random with that probability. Unlisted IDs are refused.
 */
public final class FlagProbe
{
  public static final Logger log = LoggerFactory.getLogger("FlagProbe");

  /**
   * The maker's DSA key that licence files and /system/int.rty are signed with, read from the
   * classpath resource /system/key.pub (X.509) that an installation carries. Without it no
   * signed file verifies.
   */
  public static final PublicKey publicKey = readKey("/system/key.pub");

  private static FlagProbe instance;

  /**
   * Only IDs listed here are ever allowed. Integer 0 refuses the evaluation version every time,
   * and Integer.MAX_VALUE never runs out. A Double is the chance of refusal: 1/6 refuses about one
   * use in six.
   */
  private static final Object[][] LIMITS = {
    { "GAME_CONTEXT", new Double(1.0 / 6.0) },
    { "DGUtil", new Integer(0) },
    { "MI_evalPos", new Integer(3) },
    { "MI_bestMove", new Integer(3) },
    { "MI_reRoll", new Integer(Integer.MAX_VALUE) },
    { "MI_editCurPos", new Integer(Integer.MAX_VALUE) },
    { "MI_distOfRolls", new Integer(Integer.MAX_VALUE) },
    { "MI_quitGame", new Integer(Integer.MAX_VALUE) },
    { "MI_doubleGame", new Integer(Integer.MAX_VALUE) },
    { "MI_undoMove", new Integer(Integer.MAX_VALUE) },
    { "MI_freezeMatch", new Integer(Integer.MAX_VALUE) },
    { "MI_exportCont", new Integer(Integer.MAX_VALUE) },
    { "MI_finishGame", new Integer(Integer.MAX_VALUE) },
    { "MI_concedeGame", new Integer(Integer.MAX_VALUE) },
  };

  public Hashtable entries = new Hashtable();
  /** the build and the class-file checksums this probe was issued for; set by the maker's build */
  public int build;
  public long dataChecksum;
  public long flagChecksum;
  public long seedChecksum;
  public long selfChecksum;
  private Hashtable uses = new Hashtable();

  public FlagProbe()
  {
    for (Object[] row : LIMITS)
    {
      // The whole row is stored, so check finds the limit as row[1].
      entries.put(row[0], row);
    }
  }

  public static synchronized FlagProbe getInstance() throws ProbeException
  {
    if (instance == null)
    {
      instance = new FlagProbe();
    }
    return instance;
  }

  /**
   * @return true if the licence allows this use of the resource
   * @throws ProbeException if the licence cannot be read
   */
  public static boolean check(Protectable p) throws ProbeException
  {
    // Unknown IDs are refused before the licence is read, so they never cause a ProbeException.
    FlagProbe fp = getInstance();
    String id = p.getID();
    Object[] row = (Object[]) fp.entries.get(id);
    if (row == null)
    {
      return false;
    }
    try
    {
      // Every type above 1 (evaluation) allows every listed resource, with no count.
      if (DataProbe.getInstance().getLicenseType() > 1)
      {
        return true;
      }
    }
    catch (SignatureException e)
    {
      // Only the text of the cause is kept.
      throw new ProbeException(e.toString());
    }
    if (row[1] instanceof Double)
    {
      // With a limit of 1/6, a random value below about 0.1667 refuses.
      return Math.random() >= ((Double) row[1]).doubleValue();
    }
    // Threads share one count per ID.
    synchronized (fp.uses)
    {
      Integer n = (Integer) fp.uses.get(id);
      // The count goes up even on a refused use. With limit 3, the fourth and every later call
      // fail for the rest of the session.
      int used = (n == null) ? 1 : n.intValue() + 1;
      fp.uses.put(id, new Integer(used));
      return used <= ((Integer) row[1]).intValue();
    }
  }

  private static PublicKey readKey(String resource)
  {
    try (InputStream in = FlagProbe.class.getResourceAsStream(resource))
    {
      if (in == null)
      {
        // A missing resource gives a null key instead of an error while the class loads.
        return null;
      }
      return KeyFactory.getInstance("DSA").generatePublic(
          new X509EncodedKeySpec(FileLocator.readAll(in)));
    }
    catch (Exception e)
    {
      log.warn("key", e);
      return null;
    }
  }
}
