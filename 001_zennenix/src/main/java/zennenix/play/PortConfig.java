/*
 * Static table of base ports chosen by index; getNextPort gives base+1, which is used for the RMI
 * export. getPortRange formats both ports, e.g. index 0 gives "1371, 1372"; indexes outside 0..7
 * throw ArrayIndexOutOfBoundsException.
 */
package zennenix.play;

public final class PortConfig
{
  private static int portIndex;
  private static int[] ports = {
    1371,
    23461, 46507, 13182,
    11268, 64507, 32791,
    52449
  };
  
  public static void setPortIndex(int portIndex)
  {
    PortConfig.portIndex = portIndex;
  }
  
  public static int getPortIndex()
  {
    return PortConfig.portIndex;
  }
  
  
  public static int getPort()
  {
    return ports[portIndex];
  }
  
  public static int getNextPort()
  {
    return ports[portIndex] + 1;
  }
  
  
  public static String getPortRange(int index)
  {
    StringBuffer tmp;
    (tmp = new StringBuffer()).append(ports[index]);
    tmp.append(", ");
    tmp.append(ports[index] + 1);
    return tmp.toString();
  }
}
