package zennenix.hecke;

/**
 * Stands for the key-stream cipher of CryptUtils.readEncrypted, which is not in the tree and which
 * no file needs (readEncrypted has no caller): process hands back the bytes it is given.
 */
final class KeyStream
{
  void setKey(byte[] key)
  {
  }

  byte[] process(byte[] buf, int off, int len)
  {
    // The result is a new array, so changing it leaves buf as it was.
    byte[] out = new byte[len];
    System.arraycopy(buf, off, out, 0, len);
    return out;
  }
}
