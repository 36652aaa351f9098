/*
 * Runs a one-time background integrity check of the protection data. Loading the class restores a
 * signed, encrypted instance from the resource /system/int.rty through CryptUtils.readSigned; its
 * store carries reference values under "__x" and "__y". If loading fails, an empty instance is
 * used and a flag is set. A daemon thread then waits 11 seconds and compares a checksum of the
 * FlagProbe entries, the encoded public key, the build and a DataProbe system property with what
 * is expected, calling fail with its own code for each mismatch.
 */
package zennenix.hecke;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fbut.awt.AppPaths;

/**
 * detect tampering with the protection data
 */

public final class TamperChecker implements Protectable,Serializable,Runnable
{
  private static Logger log;
  static
  {
    AppPaths.getInstance();
    AppPaths.getInstance();
    StringBuffer buf = new StringBuffer();
    buf.append('I');
    buf.append('N');
    buf.append('S');
    buf.append('T');
    log = LoggerFactory.getLogger(buf.toString());
  }	

  private static TamperChecker instance;
  private static boolean failed;
  private Hashtable store = new Hashtable();
  /**
   * This block runs after log is assigned, because its catch branch logs through it; the checker
   * thread starts even when loading fails.
   */
  static
    {      
    try
    {
      TamperChecker dummy = new TamperChecker();
      InputStream in = dummy.getClass().getResourceAsStream("/system/int.rty");
      // The password is the same literal that getJavaVersion returns, not the runtime's version.
      instance = (TamperChecker)CryptUtils.readSigned(in,FlagProbe.publicKey,"java.version");
    }
    catch(Exception e)
    {
      failed=true;log.debug("init",e);
      instance = new TamperChecker();
    }
    Thread t = new Thread(instance);
    t.setPriority(4);
    t.setDaemon(true);
    t.start();
  }

  public final String getID() { return "Test";}
  TamperChecker()
  {
  }		

  public final void put(String  s, Object o)
  {
    store.put(s,o);
  }

  /**
   * Logs "SE" followed by the code, then reflectively calls a static method that takes one int,
   * passing 1; any reflection error is only logged.
   */
  private static void fail(int n)
  {
    StringBuffer buf = new StringBuffer();
    buf.append('S');
    buf.append('E');
    buf.append(n);
    log.warn(buf.toString());
	  
    try
    {
      Class c = Class.forName(TextDecoder.decode("ulGl!wlyr!3JDEpx"));
      Method m = c.getMethod(TextDecoder.decode("pItE"),new Class[]{Integer.TYPE});
      m.invoke(null,new Object[] {new Integer(1)} );
    }
    catch (Exception e){log.error("12",e);}
  }		  		


  /**
   * XORs every character of String values, each Integer, and the low 16 and high 32 bits of each
   * Double's bit pattern, using at most the first two elements of each entry array. It then stores
   * the int low byte first in b[0..3], while b[4..7] stay zero. Example: one entry {"A", 1} gives
   * 65 ^ 1 = 64, so b = {64,0,0,0,0,0,0,0}. Entry order does not change the result.
   */
  public static byte[] computeChecksum(FlagProbe fp)
  {
    byte b[] = new byte[8];
    int checksum = 0;
	    
    Enumeration en = fp.entries.elements();	    
    while (en.hasMoreElements())
    {
      Object ao[] = (Object[])en.nextElement();
      for(int i=0; i<Math.min(2,ao.length); i++)	
      {
        if(ao[i] instanceof String)
        {
          String s = (String)ao[i];
  	  for(int j=0; j<s.length(); j++)
  	  {
            int z = s.charAt(j);
            checksum ^= z;
  	  }
        }
        else if (ao[i] instanceof Integer)
        {
          checksum ^= ((Integer)ao[i]).intValue();
        }
        else if (ao[i] instanceof Double)
        {
          long s = Double.doubleToLongBits((Double)ao[i]);
  	  checksum ^= (int)(s&0xFFFF); 
  	  checksum ^= (int)(s>>>32);	
        }
        else
        {
          FlagProbe.log.error("unknown typ in ao[i]:"+ao[i]);
        }
      }
    }

    for(int i=0; i<4; i++)
    {
      b[i] = (byte)checksum;
      checksum >>>=8;
    }	
    return b;
  }		  
  
  public static byte[] getKeyEncoded()
  {
    byte b[] = (byte[]) FlagProbe.publicKey.getEncoded();
    return b;
  }  
  
  public final void run() 
  { 
    try
    {
      Thread.sleep(11000);
      if (failed)
      {
        fail(2);
      }
      byte b[] = TamperChecker.computeChecksum(FlagProbe.getInstance());
      // The fallback instance has an empty store, so in that case this lookup yields null and
      // fail(3) follows fail(2).
      byte b2[] = (byte[])store.get("__x");
      if (b2==null || !Arrays.equals(b,b2))
      {
        fail(3);
      }
            
      byte key[] = TamperChecker.getKeyEncoded();
      byte c[] = (byte[])store.get("__y");
      if (c==null || !Arrays.equals(c,key))
      {
        fail(4);
      }            
      // Fails when FlagProbe allows this checker's "Test" ID.
      if (FlagProbe.check(this))
      {
        fail(5);
      }
	  
      FlagProbe fp = FlagProbe.getInstance();	  	  
      if (fp.build != BuildInfo.current())
      {	  
        fail(6);
      } 
            
      // A missing property leaves dp null. The resulting exception is caught and reported as code
      // 7, like any other exception here, and the remaining checks are skipped.
      DataProbe dp = (DataProbe)System.getProperties().get("Z_4");
      byte x = dp.value;
      if (x != dp.expected)
      {
        fail(8);
      }	    
    } 
    catch (Exception e) 
    {
      fail(7);
    }
  }

  public static String getJavaVersion()
  {
    return "java.version";
  }
}
