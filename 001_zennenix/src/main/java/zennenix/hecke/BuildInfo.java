package zennenix.hecke;

/**
 * The build of the running program.
 */
final class BuildInfo
{
  /**
   * Fixed at compile time; current always returns it.
   */
  private static final int BUILD = 284;

  private BuildInfo()
  {
  }

  static int current()
  {
    return BUILD;
  }
}
