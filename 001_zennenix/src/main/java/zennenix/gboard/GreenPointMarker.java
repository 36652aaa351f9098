package zennenix.gboard;

import java.awt.Graphics;

/**
 * Draws the green point markers.
 */
final class GreenPointMarker extends BoardLayer {
  /**
   * Creates a new GreenPointMarker
   *
   * @param vm the associated view model
   */
  GreenPointMarker(BoardView vm) {
    super(vm);
    imageKey = "POINTGREEN";
  }

  /**
   * @param g the graphics to use
   */
  final void paint(Graphics g) {
    super.drawPoints(g, false);
  }
}
