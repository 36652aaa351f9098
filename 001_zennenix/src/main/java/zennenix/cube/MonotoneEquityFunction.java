package zennenix.cube;

/**
 * Double/take less double/drop: zero where the taker should start to drop, so the cube must be
 * given before it.
 */
final class MonotoneEquityFunction extends RootFunction {

  @Override
  public final double evaluate(double parameter) {
    EvaluationResult result = CubeEvaluation.evaluateScaled(parameter);
    return result.minValueB - result.minValueD;
  }
}
