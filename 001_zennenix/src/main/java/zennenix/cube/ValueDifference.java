package zennenix.cube;

  /**
 * Goal is to get a cube decision near the threshold
 */
final class ValueDifference extends RootFunction  {

    /**
     * get the diff of maxValue- min of taking&passing
     * @param parameter scaling parameter
     * @return maxValue-min(taking,passing)
     */
    @Override
    public final double evaluate(double parameter) {
        EvaluationResult result  = new EvaluationResult();
        CubeEvaluation  egenNew = new CubeEvaluation(CubeEvaluation.current.size);
        egenNew.scaleFrom(parameter,CubeEvaluation.current);
        
        // Evaluates the position scaled by the parameter using the shared static cube state, so
        // the value is zero where no double and the worse of take or pass are equal.
        egenNew.evaluate(CubeEvaluation.cubeValue, CubeEvaluation.awayScore, CubeEvaluation.homeScore,result);
        double noDouble_takeIdea = result.maxValue; // noDouble
        // The smaller of the take and pass values.
        double payDoubleTakeIdea = Math.min(result.minValueB,result.minValueD); // Take&PassDoubles

        double difference = noDouble_takeIdea -payDoubleTakeIdea ; 
        return  difference;
    }
    

}
