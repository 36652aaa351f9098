/*
 * Base panel for dashboard entries, whose subclasses supply the zone and the compareTo ordering.
 */
package zennenix.dashboard;

import org.slf4j.LoggerFactory;

public abstract class Plugin extends javax.swing.JPanel implements Comparable
{
  abstract int getZone();

  private static final org.slf4j.Logger LOG = LoggerFactory
              .getLogger("Plugin");

}
