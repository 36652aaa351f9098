package zennenix.bot.tachiai;

import zennenix.Board;
import zennenix.bot.Equity;
import zennenix.cube.CubeDecision;
import zennenix.cube.CubeEvaluator;
import zennenix.cube.GameState;
import zennenix.play.RankedMove;

import fbut.neuralnet.NeuralNetBase;

/**
 * An evaluation engine: scores positions, ranks the plays of a roll and makes cube decisions.
 * Sides are -1 (green) and 1 (red); equities are from the view of the side "me".
 */
public interface Evaluator {

	/**
	 * Evaluates a position.
	 * 
	 * @param board the position
	 * @param turn the side on roll
	 * @param me the side whose view eq takes
	 * @param eq receives the evaluation
	 * @param ply search depth, 1 for the static evaluation
	 * @param ctx match context, or null for money play
	 */
	void evaluatePosition(Board board, int turn, int me, Equity eq, int ply, MoveEvaluator ctx);

	/**
	 * Evaluates a position of the side on roll and decides on the cube.
	 * 
	 * @param cube the cube value the decision is made at
	 */
	CubeDecision evaluateCube(Board board, int turn, int cube, Equity eq, int ply, MoveEvaluator ctx,
			CubeEvaluator cubeEvaluator, GameState gameState);

	/**
	 * Ranks the plays of a roll by a static evaluation.
	 * 
	 * @param keepMoves number of plays to return; 0 or less only fills best
	 * @return the best plays, best first, or null when there is no legal play
	 */
	RankedMove[] findMoves(Board board, int turn, int me, int die1, int die2, Equity best, int keepMoves,
			MoveEvaluator ctx);

	/**
	 * Ranks the plays of a roll, searching the best candidates to the given depth.
	 * 
	 * @param moveCount number of plays to return
	 * @return the best plays, best first, or null when there is no legal play
	 */
	RankedMove[] findMovesDepth(Board board, int turn, int me, int die1, int die2, Equity eq, int ply, int moveCount,
			MoveEvaluator ctx);

	/** @return the number of evaluations per ply since the last reset */
	int[] getCounts();

	/** clears the evaluation counts */
	void reset();

	/**
	 * @param index 0 for the race net, 1 for the contact net
	 */
	NeuralNetBase getNetwork(int index);

	/** @return an independent engine of the same kind (for another thread) */
	Evaluator copy();

	/** stops the worker threads */
	void shutdown();

	/** the amplitude of the random noise added to evaluations; 0 plays best */
	void setNoise(double amplitude);

	/** the candidate filter level of the search (zennenix.bot.FilterSet.select) */
	void setLevel(int level);

	/** turns caching of evaluations on or off */
	void setCaching(boolean caching);

	/** turns the use of the bear-off database for races in the home boards on or off */
	void setUsedByEval(boolean useBearoffDatabase);

	/** turns the spreading of 2-ply evaluations over the processors on or off */
	void setUseBook(boolean multithreaded);

	/** false: backgammons are not counted */
	void setRandomized(boolean backgammons);

	/** false: neither gammons nor backgammons are counted */
	void setVerbose(boolean gammons);

	/** @return fill ratios of the evaluation caches */
	double[] getCacheStats();
}
