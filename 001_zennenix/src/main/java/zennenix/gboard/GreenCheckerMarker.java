/*
 * Unthemed checker sprite for colour -1, with colour name CHECKERGREEN.
 */
package zennenix.gboard;

final class GreenCheckerMarker extends CheckerMarker {
  @Override final String getColorName() {
    return "CHECKERGREEN";
  }
}
