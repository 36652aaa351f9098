package zennenix.play;

import zennenix.Board;
import zennenix.Move;
import zennenix.Position;
import zennenix.bot.tachiai.MoveEvaluator;
import zennenix.cube.GameState;
import fbut.util.IntHashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps a tachiai search engine so that it can be used as a PositionEvaluator.
 */
public class TachiAIPosEvaluator extends PositionEvaluator{
	private static Logger logger = LoggerFactory.getLogger("TachiAIPosEvaluator");

	private zennenix.bot.tachiai.Evaluator searcher;

	//number of plys to move on
	private int ply;

	private zennenix.cube.CubeEvaluator              cubeModel = zennenix.BoardListenerImpl.getCubeService();

	/**
	 * Cubeless table built with parameter 0.24, used in match play when the cube is off.
	 */
	private zennenix.cube.MatchEquityTable cublessEvaluator =
		zennenix.cube.CubeEvaluatorFactory.getInstance().createTable(zennenix.cube.EquityModel.CUBELESS, 0.24);

	/* members for caching */
	private zennenix.cube.MatchEquityTable  cubeEvaluator;
	/**
	 * Cached by prepareMatch and reused by rankMoves and evaluate until the next call.
	 */
	private int leftGreen, leftRed;
	private boolean matchMode, oneAway;

	/**
	 * creates a default evaluator for the tachiai alg.
	 */
	public TachiAIPosEvaluator() {
		searcher = createSearcher();
		configure(searcher);
	}

	/**
	 * creates a TachiPosEvaluator that uses the given searcher as engine
	 *
	 * @param searcher search engine to be used
	 */
	public TachiAIPosEvaluator(zennenix.bot.tachiai.Evaluator searcher){
		this.searcher = searcher;
		configure(searcher);
	}

	private void configure(zennenix.bot.tachiai.Evaluator searcher){
		searcher.setUsedByEval(zennenix.ConfigStore.getBoolean("bebop", "usedByEval"));
		// Both objects are created and discarded at once; nothing keeps them.
		new ArrayList<RankedMoveCopy>(500);
		new IntHashSet();

		// Every instance starts with one ply of lookahead until setPly is called.
		setPly(1);
	}

	/**
	 * creates the tachiai search object this class wraps around; must be implemented by subclasses
	 */
	protected zennenix.bot.tachiai.Evaluator createSearcher(){
		// The no-argument constructor calls this, so a subclass that does not override it cannot
		// be constructed.
		throw new RuntimeException("must be implemented by subclass");
	}

	/**
	 * sets the lookahead of the search.
	 *
	 * @param  ply  ply of lookahead (2, 3 or 4; any other value means 1)
	 */
	@Override
	public final void setPly(int ply) {
		// Out-of-range values fall back to 1, e.g. setPly(0) or setPly(7) both give ply 1.
		switch(ply){
		case 2:
		case 3:
		case 4:
			this.ply = ply;
			break;
		default:
			this.ply = 1;
			break;
		}

	}

	/**
	 * sets the count that is passed to the search engine.
	 *
	 * @param num	a positive count
	 */
	@Override
	public final void setSearchWidth(int num){
		// Zero and negative counts are rejected before anything is stored.
		if (num <= 0) {
			throw new IllegalArgumentException("num <= 0");
		}
		this.searchWidth = num;
	}

	/**
	 * function to nail the given position and the evaluation returned by the underlying engine
	 * together: this makes sure that the doubling decisions are valid
	 *
	 *
	 * @param position the position to evaluate
	 * @param returnedEquity the online evaluation of that position
	 * @return a CubeDecision which is an evaluation of the given position and returnedEquity
	 */
	private zennenix.cube.CubeDecision evaluateTurn(Position position, zennenix.bot.Equity returnedEquity){
		zennenix.cube.CubeDecision decision;
		zennenix.bot.Equity equity = returnedEquity;
		GameState state = GameState.PRE_CRAWFORD;

		// Rolled with moves means the decision is computed for the opponent after the best move
		// and flipped back below.
		boolean rolled = false;
		boolean noMoves = false;
		if(position.isMatch()){
			state = position.getGameState();
		}else{
			cubeModel.setJacoby(position.jacoby);
		}

		if(position.hasDiceSet()){
			rolled = true;
			// With dice set, the best move is played first and the cube is judged on the resulting
			// position.
			List allRankedMoves = rankMoves(position, null, 0);

			if(allRankedMoves != null && !allRankedMoves.isEmpty()){
				// continue with the position after the best move, seen from the opponent
				position = position.clone();
				position.whosOn = (short) Board.negate(position.whosOn);
				RankedMove rankedMove = (RankedMove) allRankedMoves.get(0);

				position.board.applyMove(rankedMove.move);

				equity = rankedMove.eval;
				// The move evaluation is from the mover's side; flipping gives the opponent's view
				// of the new position.
				equity.flipped();
			}else{
				noMoves = true;
			}
		}
		if(position.isMatch()){
			// The side can decide on the cube if it is centered (value below 2) or it owns the
			// cube.
			if(isOnTurn(position.board, position.whosOn)){
				decision = cubeModel.decideMatch(
						position.board, equity, position.whosOn,
						position.matchLength, position.scoreRed, position.scoreGreen, position.board.getCube(), state);
			}else {
				// Otherwise the owner decides; the equity is flipped to the owner's view, and the
				// results are flipped back.
				int opponent = Board.negate(position.whosOn);
				zennenix.bot.Equity inverted = equity.copy();
				inverted.flipped();
				decision = cubeModel.decideMatch(
						position.board, inverted, opponent,
						position.matchLength, position.scoreRed, position.scoreGreen, position.board.getCube(), state);

				// Match equities are probabilities, so the other side's view is 1 minus the value,
				// e.g. 0.7 becomes 0.3.
				decision.setEqCubeLess(1 - decision.getEqCubeLess());
				decision.eqCubeFul = 1 - decision.eqCubeFul;
			}
			equity.setCubeDecision(decision);
		}else{
			boolean jacoby = cubeModel.isJacoby();
			cubeModel.setJacoby(jacoby);
			if(isOnTurn(position.board, position.whosOn)){
				decision = cubeModel.decideMoney(position.board, equity, position.whosOn,
						position.board.getCube());
			}else{
				int opponent = Board.negate(position.whosOn);
				zennenix.bot.Equity inverted = equity.copy();
				inverted.flipped();
				decision = cubeModel.decideMoney(position.board, inverted, opponent,
						position.board.getCube());
				// Money equities are symmetric around zero, so the other side's view is the
				// negation, e.g. 0.4 becomes -0.4.
				decision.setEqCubeLess(- decision.getEqCubeLess());
				decision.eqCubeFul = - decision.eqCubeFul;
			}
			equity.setCubeDecision(decision);
		}

		decision = equity.getCubeDecision();
		// Undoes the view change made when the best move was applied, returning the equity to the
		// roller's side.
		if(rolled && !noMoves){
			// the decision was made from the opponent's view after the best move
			if(position.isMatch()){
				decision.setEqCubeLess(1 - decision.getEqCubeLess());
				decision.eqCubeFul = 1 - decision.eqCubeFul;
			}
			else{
				decision.setEqCubeLess(- decision.getEqCubeLess());
				decision.eqCubeFul = - decision.eqCubeFul;
			}
		}
		return decision;
	}

	/**
	 * the emg fields have to be set up.
	 * @param pos
	 */
	private void prepareMatch(Position pos){
		// When match is ignored the cached fields keep their previous values.
		if(isMatchIgnored()){
			return;
		}
		matchMode = pos.isMatch();
		if(matchMode){
			if(pos.useCube){
				cubeEvaluator = zennenix.cube.CubeEvaluatorFactory.getMatchEquityTable();
			}else{
				cubeEvaluator = cublessEvaluator;
			}

			cubeEvaluator.setMatchLength(pos.matchLength);

			// The left-to-win counts are assigned from the scores in a swapped way depending on
			// which side is on roll.
			if(pos.whosOn == -1){
				leftGreen = pos.matchLength - pos.scoreGreen;
				leftRed = pos.matchLength - pos.scoreRed;
			}else{
				leftGreen = pos.matchLength - pos.scoreRed;
				leftRed = pos.matchLength - pos.scoreGreen;
			}

			// A score at or above the match length, or a negative score, would give an impossible
			// count.
			if(leftGreen <= 0 || leftRed <= 0 ||
					leftGreen > pos.matchLength || leftRed > pos.matchLength){
				matchMode = false;
				logger.warn("data are inconsistent; fall back to moneygame");
			}

			// Computed even after falling back to money play; then only matchMode false takes
			// effect.
			oneAway = (leftGreen == 1 || leftRed == 1);
		}
	}

	@Override
	public final List rankMoves(Position pos) {
		return rankMoves(pos, null, 0);
	}

	@Override
	public final List rankMoves(Position pos, int maxwin) {
		return rankMoves(pos, null, maxwin);
	}

	/**
	 *  ranks the possible moves of the given position
	 *  @param pos		the board that is to evaluate
	 * @param chosenMove	a move that has to be evaluated, or null
	 * @param cacheDepth	flags: 1 evaluates the payoff of each move, 4 sets the emg in match mode
	 * @return List of moves and evaluations, or null if the search found none;
	 * 		the chosen move is contained as a copy
	 */
	@Override
	public final List rankMoves(Position pos, Move chosenMove, int cacheDepth){
		zennenix.bot.Equity equity = new zennenix.bot.Equity();

		MoveEvaluator moveEvaluator = null;
		zennenix.cube.CubeContext cc = null; // initialized below

		int whosOn = pos.getWhosOn();

		prepareMatch(pos);

		if(matchMode){
			moveEvaluator = new MoveEvaluator(cubeEvaluator, oneAway, leftGreen, leftRed, pos.getCube());
			// Bit 4 requests the context that later converts match equity into emg values.
			if( (cacheDepth & 4) >0){
				cc = moveEvaluator.getCubeContext();//create the context
			}

		}

		RankedMove[] rankedMoves = null;
		List list = null;
		// Noise is cleared on every call so the rankings are deterministic.
		searcher.setNoise(0.0);
		if((rankedMoves = searcher.findMovesDepth(pos.getPosBoard(), whosOn, whosOn, pos.diceRed, pos.diceGreen,
					equity, ply, searchWidth, moveEvaluator)) == null){
			return null;
		}
		// A chosen move is matched by equivalence on the board, not identity, against the found
		// moves.
		if(chosenMove != null ){// find the move in the found moves
			zennenix.Board board = pos.getPosBoard();
			int indexOfChosen = -1;


			for(int i = 0; i < rankedMoves.length; i++){
				if(rankedMoves[i] != null && chosenMove.areMovesEquivalent(rankedMoves[i].move, board)){
					indexOfChosen = i;
					break;
				}
			}

			if(indexOfChosen < 0){
				// evaluate if not already known
				Board boardAfterMove = pos.getPosBoard().clone();
				boardAfterMove.applyMove(chosenMove);
				RankedMoveCopy rm = new RankedMoveCopy();
				rm.move = chosenMove.clone();
				rm.eval = new zennenix.bot.Equity();

				int onTurnAfterMove = Board.negate(whosOn);

				searcher.evaluatePosition(boardAfterMove, onTurnAfterMove, whosOn,
						rm.eval, Math.max(1, ply - 1), moveEvaluator);
				// the chosen move follows the found moves
				int slot = 0;
				while(slot < rankedMoves.length && rankedMoves[slot] != null){
					slot++;
				}
				if(slot == rankedMoves.length){
					rankedMoves = Arrays.copyOf(rankedMoves, slot + 1);
				}
				rankedMoves[slot] = rm;
			}else{
				// for move and cube info
				rankedMoves[indexOfChosen] = new RankedMoveCopy(rankedMoves[indexOfChosen]);
			}
		}

		// the number of possible moves + space for the move to attempt
		list = new ArrayList(rankedMoves.length + 1);
		for(int i = 0; i < rankedMoves.length; i++){
			// The array may be padded with nulls; the first null ends the list.
			if(rankedMoves[i] == null){
				break;
			}

			// Bit 1 clears the dice so evaluateTurn treats the moved position as before the roll.
			if(( cacheDepth & 1) > 0){
				Position movedPos = new Position(pos);
				movedPos.board.applyMove(rankedMoves[i].move);
				movedPos.diceRed = 0;
				movedPos.diceGreen = 0;

				evaluateTurn(movedPos, rankedMoves[i].eval);

			}

			if(matchMode && ( cacheDepth & 4) >0 ){
				zennenix.bot.Equity value = rankedMoves[i].eval;
				// Converting to emg requires a match equity; its absence is treated as an error.
				if(!value.hasMatchEquity){
					throw new RuntimeException("matchequity not set");
				}
				value.hasEmg = true;
				value.emg = cc.toEmg(value.matchEquity);
			}

			// Identity test: only an inserted chosen move matches, found moves were matched by
			// equivalence.
			if(chosenMove != null && rankedMoves[i].move == chosenMove){
				list.add(new RankedMoveCopy(rankedMoves[i]));
			}else{
				list.add(rankedMoves[i]);
			}
		}

		return list;
	}

	/**
	 * function to get the evaluation of given position. it doesn't supply the ranked
	 * moves that lead to this position
	 * @param pos the position to evaluate
	 * @param payoff shall payoff probabilities be calculated too
	 */
	@Override
	public final zennenix.bot.Equity evaluate(Position pos, boolean payoff){
		int side = pos.whosOn;
		zennenix.bot.Equity eq = new zennenix.bot.Equity();
		searcher.setNoise(0.0);

		prepareMatch(pos);
		MoveEvaluator moveEvaluator = null;
		if(matchMode){
			moveEvaluator = new MoveEvaluator(cubeEvaluator, oneAway, leftGreen, leftRed, pos.board.getCube());
		}
		searcher.evaluatePosition(pos.board, side, pos.whosOn, eq, ply, moveEvaluator);

		if (payoff) {
			// Fills the payoff info in eq through evaluateTurn; the returned decision is not used.
			evaluateTurn(pos, eq);
		}
		return eq;
	}

	/**
	 * this is set to true if only a small effort should be put into finding
	 * good moves. Intended for the use in code instead of the UI.
	 *
	 * @param  mode  true if the evaluation should be made as fast as possible
	 */
	@Override
	public final void setFastMode(boolean mode) {
		// Fast mode is always turned off, whatever value is passed.
		searcher.setRandomized(false);
	}
	/**
	 * returns the equities of the search engine
	 */
	@Override
	public final double[] getValues() {
		return searcher.getCacheStats();
	}
	/**
	 * returns the counts of the search engine
	 */
	@Override
	public final int[] getCounts() {
		return searcher.getCounts();
	}
	/**
	 * This function is envoked if we want to start the search from the very
	 * beginning. It is not necessary to call this method at the beginning
	 * of a new game, but it may be.
	 */
	@Override
	public final void reset() {
		searcher.reset();
	}
	/**
	 * call this method to switch the verbose mode on or off
	 * @param verbose status binary truth value to switch on verbose mode
	 */
	@Override
	public final void setVerbose(boolean verbose) {
		searcher.setVerbose(verbose);
	}

	@Override
	public final void setCaching(boolean caching) {
		searcher.setCaching(caching);
	}

	private static boolean isOnTurn(Board board, int whosOn){
		// Centered cube, value below 2, or owned cube counts as on turn for cube decisions.
		return board.getCube() < 2 || board.cubeOwner == whosOn;
	}


	@Override
	public final void close() {
		if(searcher != null){
			searcher.shutdown();
		}
	}
}
