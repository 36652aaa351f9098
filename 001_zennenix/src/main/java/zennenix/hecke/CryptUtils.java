/*
 * Wraps serialized objects in RC4 encryption keyed by the MD5 digest of a password, optionally
 * with a DSA signature, and reads them back. writeSigned and readSigned share one stream layout:
 * an int length, then the serialized bytes, then an int length, then the signature, all encrypted
 * together. readSigned returns null when the signature does not verify. readEncrypted instead
 * decodes a file through KeyStream, keyed with the file's own name. Checked crypto exceptions
 * surface as IOException.
 */
package zennenix.hecke;

import cryptix.provider.cipher.RC4;
import cryptix.provider.key.RawSecretKey;

import fbut.util.IoUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.KeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import xjava.security.CipherInputStream;
import xjava.security.CipherOutputStream;

/** 
 * manage cryptographic operations
 */

public final class CryptUtils
		{
  private static Logger log = LoggerFactory.getLogger("CryptUtils");
  /**
   * The raw key is the 16-byte MD5 digest of the password bytes in the platform default charset,
   * so writer and reader need matching charsets for non-ASCII passwords.
   */
  private static RawSecretKey createKey(String password,String algorithm)
    throws NoSuchAlgorithmException
  {
    MessageDigest md = MessageDigest.getInstance("MD5");
    md.update(password.getBytes());
    return new RawSecretKey(algorithm,md.digest());
  }

  /**
   * Read a file that was written with "writeSigned"
   * @param publicKey  the corresponding public key
   * @param password the password that was used to write the file
   */
  static Object readSigned(InputStream in, PublicKey publicKey, String password)
  throws IOException, ClassNotFoundException
  {
    try
    {
      RC4 rc4 = new RC4();
      rc4.initDecrypt(createKey(password,"RC4"));
      CipherInputStream cis = new CipherInputStream(in,rc4);
      DataInputStream dis = new DataInputStream(cis);

      // The read order mirrors writeSigned: the data length and bytes come first, then the
      // signature length and bytes.
      int len = dis.readInt();
      byte[] data = new byte[len];
      dis.readFully(data);

      len = dis.readInt();
      byte[] signature = new byte[len];
      dis.readFully(signature);
      dis.close();

      Signature sig = Signature.getInstance("DSA");
      sig.initVerify(publicKey);
      sig.update(data);
      // A failed verification returns null rather than throwing, so callers must check the result.
      if (!sig.verify(signature))
        return null;

      // Deserialization happens only after the signature has been checked against the plain bytes.
      return (IoUtil.fromBytes(data));
    }
    catch (SignatureException se)
    {
      log.info("SignatureException",se);
      throw new IOException(se.toString());
    }
    catch (KeyException ke)
    {
      log.info("KeyException",ke);
      throw new IOException(ke.toString());
    }
    catch (NoSuchAlgorithmException nsa)
    {
      throw new IOException(nsa.toString());
    }
  }

  static void writeSigned
    (File        file ,
     Serializable object,
     PrivateKey  privateKey,
     String      password)
     throws IOException
       { 
         BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
         try
         {
           Signature sig = Signature.getInstance("DSA");
           byte[] data = IoUtil.toBytes(object);
           sig.initSign(privateKey);
           sig.update(data);
           // The signature covers the plain serialized bytes, not the ciphertext, which matches
           // what readSigned verifies after decrypting.
           byte[] signature = sig.sign();

           RC4 rc4 = new RC4();
           rc4.initEncrypt(createKey(password,"RC4"));
           CipherOutputStream cos = new CipherOutputStream(bos,rc4);
           DataOutputStream   dos = new DataOutputStream(cos);

           dos.writeInt(data.length);
           dos.write(data);

           dos.writeInt(signature.length);
           dos.write(signature);
           // Closing flushes the data through the cipher and buffered streams into the file.
           dos.close();
         }
         catch (SignatureException se)
         {
           throw new IOException(se.toString());
         }
         catch (KeyException ke)
         {
           throw new IOException(ke.toString());
         }
         catch (NoSuchAlgorithmException nsa)
         {
           throw new IOException(nsa.toString());
         }
       }

  /**
   * Read an encrypted file.
   * Encryption is done with a "KeyStream" encryption
   */
  
  static Object readEncrypted(String f, String key) 
  throws IOException, ClassNotFoundException
  {
    File file = new File(f);
    BufferedInputStream   bis = new BufferedInputStream(new FileInputStream(file));
    // Skips a prefix as long as the file named by key; the remaining bytes are the encoded
    // payload.
    bis.skip(new File(key).length());
    KeyStream ks = new KeyStream();
    // The keystream is seeded with the file name alone, without its directory.
    ks.setKey(file.getName().getBytes());
   
    // reading arbitrarily long objects requires much space
    ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
    byte buf[] = new byte[2048];
    int  len;
    // Only len bytes of each processed chunk are kept, so a short final read adds no stray bytes.
    while ( (len=bis.read(buf)) > 0)
      {
	byte out[] = ks.process(buf,0,len);
	baos.write(out,0,len);
      }
    bis.close();
    return ( IoUtil.fromBytes(baos.toByteArray()));
    }
}
