/*
 * Mutable holder for two strings, filled by XmlUtil from green and red attributes.
 */
package zennenix.xml;

public final class StringPair 
{
  public String red;
  public String green;	
}
