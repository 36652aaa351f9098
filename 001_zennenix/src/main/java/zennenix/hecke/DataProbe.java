package zennenix.hecke;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.security.SignatureException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fbut.awt.AppPaths;

/**
 * The licence. A licence is a signed "*.license" file in the user directory (in local mode also
 * in the working directory), holding a DataProbe written with CryptUtils.writeSigned. Without
 * such a file the program is the evaluation version (licence type 1).
 * Licence types: 1 evaluation, 2 Player, 3 Expert, 17 Player+, 63 Developer, 79 Master.
 */
public final class DataProbe implements Serializable
{
  private static final long serialVersionUID = 1L;
  private static final Logger log = LoggerFactory.getLogger("DataProbe");
  private static DataProbe instance;

  public String userName = "";
  public String infoLine1 = "";
  public String infoLine2 = "";
  public String infoLine3 = "";
  /** both carried by a signed licence; TamperChecker compares them */
  public byte value;
  public byte expected;
  /**
   * Starts at 1, so a DataProbe made without a licence file is the evaluation licence.
   */
  private byte type = 1;
  private int number;

  public DataProbe()
  {
  }

  /** the licence in use, loaded once */
  public static synchronized DataProbe getInstance() throws SignatureException
  {
    if (instance == null)
    {
      instance = load();
    }
    return instance;
  }

  /** loads the licence again, after a licence file was installed */
  public static synchronized void reloadLicense() throws SignatureException
  {
    // Cleared first so that getInstance loads again. If load throws, instance stays null and the
    // next getInstance tries again.
    instance = null;
    getInstance();
  }

  /**
   * Reads the licence file; the evaluation licence when there is none.
   * @throws SignatureException when a licence file is there but its signature does not verify
   */
  public static DataProbe load() throws SignatureException
  {
    File f = findLicenseFile();
    if (f == null)
    {
      return new DataProbe();
    }
    try (InputStream in = new FileInputStream(f))
    {
      // Any exception while reading or verifying is logged here. Like an object that is no
      // DataProbe, it ends in the SignatureException below.
      Object o = CryptUtils.readSigned(in, FlagProbe.publicKey, TamperChecker.getJavaVersion());
      if (o instanceof DataProbe)
      {
        return (DataProbe) o;
      }
    }
    catch (Exception e)
    {
      log.warn("license " + f, e);
    }
    throw new SignatureException("license not valid: " + f);
  }

  private static File findLicenseFile()
  {
    // The data directory is searched first. The working directory is searched only in local mode,
    // and only when the data directory has none.
    File f = findLicenseFile(new File(AppPaths.getDataDir()));
    if (f == null && AppPaths.isLocalMode())
    {
      f = findLicenseFile(new File("."));
    }
    return f;
  }

  private static File findLicenseFile(File dir)
  {
    // listFiles gives null for a missing or unreadable directory. Its order is not fixed, so with
    // several .license files it is not defined which one is used.
    File[] files = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".license"));
    return (files == null || files.length == 0) ? null : files[0];
  }

  /** the licence type, see the class comment */
  public byte getLicenseType()
  {
    return type;
  }

  /** the licence number */
  public int getNumber()
  {
    return number;
  }
}
