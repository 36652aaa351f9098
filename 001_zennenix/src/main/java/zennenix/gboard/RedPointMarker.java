package zennenix.gboard;

import java.awt.Graphics;

/**
 * Draws the red point markers.
 */
final class RedPointMarker extends BoardLayer {
  /**
   * Creates a new RedPointMarker
   *
   * @param vm the associated view model
   */
  RedPointMarker(BoardView vm) {
    super(vm);
    imageKey = "POINTRED";
  }

  /**
   * @param g the graphics to use
   */
  final void paint(Graphics g) {
    super.drawPoints(g, true);
  }
}
