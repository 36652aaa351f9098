package zennenix.cube;

/**
 * A function of a win probability whose zero {@link CubeEvaluation#solve(RootFunction, boolean)}
 * finds; it reads the shared context that CubeEvaluation.setContext sets.
 */
public abstract class RootFunction {

  /**
   * @param parameter the win probability, 0..1
   * @return the value whose sign change marks the point looked for
   */
  public abstract double evaluate(double parameter);
}
