package zennenix.cube;

/**
 * The three match winning chances of a cube decision, filled by
 * {@link CubeEvaluation#evaluate(int, int, int, EvaluationResult)}.
 */
final class EvaluationResult {
  /** no double */
  double maxValue;
  /** double, take */
  double minValueB;
  /** double, drop */
  double minValueD;
}
