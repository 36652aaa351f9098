package zennenix.cube;

/**
 * The state of the cube for one side of a cube decision.
 */
public enum CubeState {
  /**
   * Each index equals the ordinal. Keep indexes, order and names in step, since the index is also
   * the value CubeDecision.write stores.
   */
  NO_STATE(0), NO_DOUBLE(1), DOUBLE(2), RE_DOUBLE(3), TO_GOOD(4), ACCEPT(5), REJECT(6), BEAVER(7);

  /** descriptions, indexed by {@link #index}; callers append the other side's name, so the
   *  states of the side on move end with a separator */
  public static final String[] names = { "-", "No double / ", "Double / ", "Redouble / ", "Too good / ", "Accept", "Reject", "Beaver" };

  /** position in {@link #names}, also the value written by CubeDecision.write */
  public final int index;

  CubeState(int index) {
    this.index = index;
  }
}
