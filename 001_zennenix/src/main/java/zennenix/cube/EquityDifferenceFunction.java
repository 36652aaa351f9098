package zennenix.cube;

/**
 * Double/take less no double: zero where giving the cube starts to pay.
 */
final class EquityDifferenceFunction extends RootFunction {

  @Override
  public final double evaluate(double parameter) {
    EvaluationResult result = CubeEvaluation.evaluateScaled(parameter);
    // Positive once doubling and a take is worth more than holding the cube at this probability.
    return result.minValueB - result.maxValue;
  }
}
