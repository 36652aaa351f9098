/*
 * Mutable holder for two ints, filled by XmlUtil from green and red attributes.
 */
package zennenix.xml;

public final class IntPair 
{
  public int red;
  public int green;	
}
