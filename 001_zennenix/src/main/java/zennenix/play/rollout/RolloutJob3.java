/*
 * Plays one rollout game from a position with no dice set, splitting it into trials held in
 * `JobKey` objects. In cubeless mode (`mode == 1`) there is one trial. Without a cube decision
 * there is one cubeful trial. With a cube decision there are two trials: "NoDouble", and
 * "DoubleTake", which starts with the cube already turned. The first trial draws fresh dice and
 * stores them in `rolls`, and the second replays the same dice in order. Each turn may make a cube
 * decision, then rolls, plays the analyzer's top-ranked move, optionally accumulates luck, and
 * stops at the horizon or a win, adding the result to the trial's accumulators. The getters expose
 * the accumulators of the single entry in `evals`.
 */
package zennenix.play.rollout;

import zennenix.Board;
import zennenix.Position;
import zennenix.Roll;
import zennenix.bot.Equity;
import zennenix.bot.tachiai.MoveEvaluator;
import zennenix.cube.CubeDecision;
import zennenix.cube.CubefulEquityDecision;
import zennenix.play.PositionEvaluator;
import zennenix.play.RankedMove;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RolloutJob3 extends RolloutJob2{

	private static Logger log = LoggerFactory.getLogger("RolloutJob2");

	private JobKey[] trials;
	
	public RolloutJob3(final Position pos, RolloutConfig config) {
		this(pos, config,null);		
	}

	public RolloutJob3(final Element el) {
		super(el);
	}
	
	RolloutJob3(final Position pos, RolloutConfig config, RankedMove[] moves) {
		super(pos,config,moves);
	}

	/**
	 * Shared by all trials of one game. It is cleared at the start of every `playGame` call and
	 * filled only when there is more than one trial.
	 */
	private ArrayList rolls = new ArrayList();
	
	
	@Override
	protected final void playGame(RolloutJob parent,Position initial) {
		
		log.error("======= NEW GAME =======");
		
		final Roll roll = new Roll();
		boolean vr = config.useVarianceReduction;
		
		Equity expectedEquity = null;
		Equity equityAfterRoll = null;
		
		boolean cf = config.useCube;
		
		rolls.clear(); // rolls replayed by the later trials of this game
		
		
		// Bit flags passed to `rankMoves`: 4 marks match play and 1 marks that the cube is in use,
		// so a cubeful match gives 5.
		int analysisFlags = 0;
		if (initial.isMatch()) {
			analysisFlags |= 4; // match play
		}
		if (config.useCube) {
			analysisFlags |= 1; // cube in use
		}

		
		if (initial.diceGreen > 0 || initial.diceRed > 0) {
			throw new IllegalArgumentException("internal error: No dice allowed!");
		}
		
		if (initial.whosOn == 0) { 
			throw new RuntimeException("Huh. Who should cube??");
		}
		if (initial.whosOn == 0 && initial.board.isInitial())  {
			throw new IllegalArgumentException("no rollout of start position");
		}
		
		// set the parent's ply depth 
		parent.analyzer.setPly(getPly()); 
		
		
		// INIT:
		// the parent job is set up for the trials of this game
		RolloutJob r = parent;
		// Both `ignoreMatchScore` and `useCube` on the parent job take the value of
		// `cubeDecision`.
		r.ignoreMatchScore = r.useCube = cubeDecision;
		
		if (mode == 1) { // cubeless
			
			r.truncated = false;
			r.cubeful = null;
			r.cubeDoublePass = null; 
			r.cubeNoDouble = null;
			r.cubeDoubleTake = null; 
					
			JobKey x = new JobKey("dummy", initial.clone(), null, r.cubeless, false); 
			// The trial's starting cube value is used as the weight for every cubeless result of
			// this trial.
			x.count = x.position.getCube(); 
			trials = new JobKey[] { x };
			
			
		} else {		
		
			r.truncated = true;
			
			JobKey k1 = new JobKey("NoDouble", initial.clone(), null, r.cubeless, true); 
			k1.count = k1.position.getCube(); 
			
			
			if (!cubeDecision) {
				k1.firstPlayer = r.cubeful;
				k1.name = "cubeful";
				trials = new JobKey[] { k1 };
			} else {
				
				k1.firstPlayer = r.cubeNoDouble;
				k1.skipFirstCube = true;
	
				// Double/Take: the cube is turned in the initial position
				//
				JobKey k2 = new JobKey("DoubleTake", initial.clone(), r.cubeDoubleTake, r.cubeless2,true); 
				// The player on roll in the initial position turns the cube, so this trial starts
				// from the doubled cube, and `count` below picks up the doubled value.
				k2.position.doubleVal(initial.whosOn);
				k2.count = k2.position.getCube(); 
				if (k2.position.isMatch()) {
					// In match play, the evaluator for this trial's cubeless accumulator is built
					// from the doubled position, so it sees the raised cube.
					k2.secondPlayer.tachiaiCalculator = new MoveEvaluator(k2.position);
				}
								
				trials = new JobKey[] { k1, k2 }; 
				
			}
		}
	
		
		// The trials run one after another on their own cloned positions. Only trial 0 draws new
		// dice; the later trial replays them.
		for (int jjj = 0 ; jjj < trials.length; ++jjj) {
			
			boolean newRoll = jjj == 0;
		
			// The counter is incremented once per move played. For example, with `truncated` set
			// and a horizon of 7, the seventh move ends the game. Starting at -99999 means a game
			// in practice ends only by a win.
			int max = config.truncated ? 0 : -99999; // only truncated rollouts reach the horizon
		
			LuckAccumulator luckAcc =  new LuckAccumulator();
		
		
			JobKey k  = trials[jjj];
			Position pos = k.position;
			Board b = pos.board;
		
			log.debug("PLAYGAME:{} ", k.name);
		
		
			while (running){

			if (mode != 1) {
				// cube decision
			
				final PositionEvaluator analyzer = parent.analyzer;
				
				// Cube decisions stop once a pass has been recorded in this trial, because
				// `enabled` is then false.
				if (k.enabled && pos.hasCubeAccess(pos.whosOn)) {
										
					// In the NoDouble trial the first cube opportunity is the decision being
					// rolled out, so it is skipped exactly once.
					if (k.skipFirstCube) {
											
						// first turn: no cube decision
						k.skipFirstCube = false;
					
					} else {
					
						// cube decision positions
						//
						pos.diceRed = 0;
						// Dice are cleared so that the analyzer judges the position before the
						// roll, which is where a cube decision is made.
						pos.diceGreen = 0;
					
						Equity eq = analyzer.evaluate(pos, true);
						CubeDecision cd = eq.getCubeDecision();
					
					
						if (cd.isDoubled()) {
						
							// cube onto board 
							//
							if (cd.isAccepted()) {
								pos.doubleVal(pos.whosOn);
							} else {
						
								//
								// CUBE DECISION: the double is passed
								Equity x = null;
							
								// A passed double ends the game for the cubeful accumulator only.
								// After `enabled` is set to false the loop does not break, so play
								// continues for the cubeless result.
								RolloutEquity2 y = k.firstPlayer;
							
								log.warn("TTTT 2 : pos.whosOn:"+pos.whosOn+"  initialOn:"+initialOn);
						
								if (pos.isMatch()) {
									if (pos.whosOn == initialOn) {  
										// One of the cube positions is terminal
										unitWin.evaluate(pos);
										unitWin.setCubeDecision(new CubefulEquityDecision(unitWin.matchEquity(true)));
										x = unitWin;	// cube played - somebody doubled
									} else { 
										unitLose.evaluate(pos);
										unitLose.setCubeDecision(new CubefulEquityDecision(unitLose.matchEquity(true)));
										x = unitLose;
									}
								} else {
									// In money play, a pass is worth +1 if the player on roll is
									// `initialOn` and -1 otherwise. In match play the match equity
									// of the evaluated position is used instead.
									if (pos.whosOn == initialOn) {  
										unitWin.setCubeDecision(new CubefulEquityDecision(1.0));
										x = unitWin;
									} else {
										unitLose.setCubeDecision(new CubefulEquityDecision(-1.0)); 
										x = unitLose;
									}

								}
							
								// The cube is expressed relative to the trial's base cube. For
								// example, a cube of 4 over a base of 2 gives 2.
								x.cubeValue = pos.getCube()/y.baseCube;
							
								if (pos.matchLength > 0) {									
									Position pxx = pos.clone();
									pxx.whosOn = (short) initialOn;
									MoveEvaluator evaluator = new MoveEvaluator(pxx);
									evaluator.applyTo(x); // replace cubeDecision
								}
							
								// Weighted by the current cube. Disabling the trial afterwards
								// keeps the game's end from adding to `firstPlayer` a second time.
								y.addGame(x,pos.getCube());
								k.enabled = false;
							
								log.info("ZZYY CF RJ curr win eq adj:"+x+"  /cube:"+pos.getCube());
								log.info("ZZYY CF RJ curr accu eq   :"+k.firstPlayer.average());
							}
						
							log.info("CCC2 DOUBLE:"+k.name+"  "+k.enabled+"  pos cube:"+pos.getCube()+"  cd:"+cd );
							
						}
						
					}
				}
			}
		
		
			// ROLL
			//	
			if (newRoll) {
				parent.state.nextRoll(roll);
				// A clone is stored because `roll` is reused and overwritten on every turn.
				if (trials.length > 1) { // keep the roll for the other trials 
					rolls.add(roll.clone());					
				}
			} else {
				// Replayed rolls are taken from the front of the list, in the order trial 0 drew
				// them. Once they run out, fresh dice are drawn.
				if (rolls.size() > 0) {  // take another unplayed roll and replay it
					roll.copyFrom((Roll) rolls.remove(0));
				} else {
					parent.state.nextRoll(roll);
				}
			}


			// analyzeRoll best play
			//
		
			log.debug("RRR roll:{}   whoson: {}",roll,pos.whosOn);
		
			if (vr) { // variance reduction
			
				// With variance reduction on, the pre-roll equity and the equity for this
				// particular roll are both passed to `luckAcc` after the move.
				expectedEquity = computeEquity(pos,parent.analyzer,cf); // equity of the position before roll			
				log.debug("expectedEquity :" + expectedEquity);
			
				equityAfterRoll = lookupEquity(roll);
			
			
				log.debug("equityAfterRoll :" + equityAfterRoll);
			}
		
			pos.diceGreen = (short) roll.green;
			pos.diceRed = (short) roll.red;
			
		
			List ml = parent.analyzer.rankMoves(pos, analysisFlags);

		
			Equity eq;

		
			// With no legal move the board is left unchanged. The position is evaluated with the
			// opponent on roll and flipped, and `whosOn` is restored before the normal side switch
			// below.
			if (ml == null || ml.size() <= 0) {
				// no legal move: pass
				// the position is evaluated for the opponent and flipped
				pos.whosOn = (short) Board.negate(pos.whosOn);
				Equity dup = parent.analyzer.evaluate(pos, true); 
				dup.flip(true);
				pos.whosOn = (short) Board.negate(pos.whosOn);
			
				eq = dup;
			} else {
											
				// Only the top-ranked move is played. Its evaluation becomes the game value if the
				// game ends on this turn.
				b.applyMove(((RankedMove) ml.get(0)).move);
			
				eq = ((RankedMove) ml.get(0)).eval;
			
				log.debug(" move("+pos.whosOn+"):"+ ((RankedMove) ml.get(0)).move.plainMoveText()+"  eq:"+eq.dump());
			}
		

			if (vr) {
				luckAcc.accumulate(expectedEquity,equityAfterRoll,pos.whosOn == initialOn);
			}
		
		
			//early end for truncated rollouts
		
			if (++max >= config.horizon || b.hasWon(pos.whosOn)) {
			
				// adjust game value to original player perspective
				if (pos.whosOn != initialOn) {
					eq.flip(cf);
				}
			
				if (vr) {
				
					// Win and loss probabilities are summed before the luck adjustment is applied.
					won += eq.winProb(true);
					lost += eq.winProb(false);
				
					eq = luckAcc.adjustEquity(eq,pos,pos.whosOn == initialOn);

					log.debug("ZZZ win after:"+eq);
				
					Equity luckEq = luckAcc.toEquity();
				
					// Luck is measured in match equity in match play and in money equity
					// otherwise.
					double luck = pos.isMatch() ? luckEq.matchEquity(true): luckEq.equity(true);

					sumLuck += luck;
					log.info("ZZZ game: sumLuck:"+sumLuck+" won:"+won+" lost:"+lost+" luckInThisGame:"+luck);
					
					
				}
			

				// accumulate the cubeless result
				k.secondPlayer.addGame(eq,k.count); 
				log.debug("ZZZ CL curr win eq adj:"+eq.dump()+"  /cube:"+ k.count );
				log.debug("ZZZ CLcurr accu eq   :"+k.secondPlayer.average().dump());
			
				if (mode != 1 && k.enabled) {
					k.firstPlayer.addGame(eq,pos.getCube()); 
					log.debug("ZZZ CF curr win eq adj:"+eq.dump()+"  /cube:"+pos.getCube()  );
					log.debug("ZZZ CF curr accu eq   :"+k.firstPlayer.average().dump());
				}
			
			
				break;			
			}
		
			// Reached only when the game goes on, so the next pass of the loop plays for the other
			// side.
			pos.whosOn = (short) Board.negate(pos.whosOn); // switch sides	
			
			}		
		}		
		
	}	
	

	/**
	 * Each getter reads the first entry of `evals` and throws when there is more than one.
	 */
	@Override
	public final RolloutEquity2 getCubefulEval() {
		if (evals.size() > 1) {
			throw new IllegalStateException("Has several Positions");
		}
		
		return ((RolloutJob) evals.get(0)).cubeful;		
	}

	@Override
	public final RolloutEquity2 getDoubleTakeEval() {
		if (evals.size() > 1) {
			throw new IllegalStateException("Has several Positions");
		}
		
		return ((RolloutJob) evals.get(0)).cubeDoubleTake;
		
	}	

	@Override
	public final RolloutEquity2 getDoublePassEval() {
		if (evals.size() > 1) {
			throw new IllegalStateException("Has several Positions");
		}
		
		return ((RolloutJob) evals.get(0)).cubeDoublePass;		
	}
	

	@Override
	public final RolloutEquity2 getNoDoubleEval() {
		if (evals.size() > 1) {
			throw new IllegalStateException("Has several Positions");
		}
	
		return ((RolloutJob) evals.get(0)).cubeNoDouble;
	}


	@Override
	public final RolloutEquity2 getCubeEval() {
		if (evals.size() > 1) {
			throw new IllegalStateException("Has several Positions");
		}
		
		// `cubeless2` is the cubeless accumulator that the DoubleTake trial fills.
		return ((RolloutJob) evals.get(0)).cubeless2;		
	}		



}
