package zennenix.gboard;

/**
 * Checker marker using the red checker color.
 */
final class RedCheckerMarker extends CheckerMarker {

  /**
   * @see zennenix.gboard.CheckerMarker#getColorName()
   */
  @Override
  final String getColorName() {
    return "CHECKERRED";
  }
}
