/*
 * Scores backgammon positions for the side given as `me`, as five outcome probabilities plus
 * equity, and ranks the legal plays for a dice roll. The one-ply score comes from one of several
 * neural nets, fed by input features that subclasses compute, or from the BebopEngine when both
 * sides are bearing in. Deeper plies average the best reply over the 21 distinct rolls, weighted
 * to 36. Results can be cached per ply and perturbed with random noise, and ply-2 work can be
 * spread over a worker pool. findMovesDepth re-scores a shrinking list of candidates at each
 * depth, and evaluateCube hands the evaluation to a cube decider.
 */
package zennenix.bot.tachiai;

import zennenix.Board;
import zennenix.ConfigStore;
import zennenix.Move;
import zennenix.bebop.BebopEngine;
import zennenix.bebop.Position2;
import zennenix.bot.Equity;
import zennenix.bot.FilterSet;
import zennenix.cube.CubeContext;
import zennenix.cube.CubeDecision;
import zennenix.cube.CubeEvaluator;
import zennenix.cube.GameState;
import zennenix.play.RankedMove;

import fbut.neuralnet.LearningNet;
import fbut.neuralnet.NeuralNetBase;
import fbut.numeric.FastMath;
import fbut.numeric.VarianceAccumulator;
import fbut.profiling.DisabledProfiler;
import fbut.util.CacheFactory;
import fbut.util.Container2;
import fbut.util.IntHashSet;
import fbut.util.SysInfo;
import fbut.worker.WorkerBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicIntegerArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base evaluator that holds the nets, the search settings and per-instance scratch state.
 * Subclasses provide the feature hooks, the net count and the per-ply caches.
 */
public abstract class FeatureEvaluator implements Evaluator {

   /**
    * Values compared against getNetCount() in the constructor: any nonzero count loads the ".knn"
    * net, and MODE_DUAL also loads the ".mnn" net.
    */
   private static int MODE_NONE = 0;
   public static int MODE_SINGLE = 1;
   private static int MODE_DUAL = 2;
   protected static ArrayList sharedEntries = new ArrayList();
   private FilterSet searchParams = FilterSet.current;
   /**
    * The two dice of each of the 21 distinct rolls; a roll index into these arrays also indexes
    * rollWeight, reachablePoints entries and the per-roll scratch arrays.
    */
   public static final int[] rollFirst = { 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 5, 5, 6 };
   public static final int[] rollSecond = { 1, 2, 3, 4, 5, 6, 2, 3, 4, 5, 6, 3, 4, 5, 6, 4, 5, 6, 5, 6, 6 };
   /**
    * Each doublet has weight 1 and each of the 15 mixed rolls has weight 2, so the weights sum to
    * 6 + 30 = 36; this is why lookahead sums are scaled by 1/36.
    */
   public static final int[] rollWeight = { 1, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 1, 2, 2, 2, 1, 2, 2, 1, 2, 1 };
   /**
    * Indexed by a pip distance; each row lists roll indices whose dice can cover that distance,
    * ending at -1 or at the end of the row. For example, distance 2 lists indices 0, 1 and 6–10:
    * (1,1) by two steps, (1,2) by its 2, and every roll containing a 2.
    */
   protected static final int[][] reachablePoints = { { -1 }, { 0, 1, 2, 3, 4, 5 }, { 0, 1, 6, 7, 8, 9, 10 }, { 0, 1, 2, 7, 11, 12, 13, 14 },
         { 0, 2, 3, 6, 8, 12, 15, 16, 17 }, { 3, 4, 7, 9, 13, 16, 18, 19 }, { 4, 5, 6, 8, 10, 11, 14, 17, 19, 20 }, { 5, 9, 12 }, { 6, 10, 13, 15 },
         { 11, 14, 16 }, { 17, 18 }, { 19 }, { 11, 15, 20 }, { -1 }, { -1 }, { 18 }, { 15 }, { -1 }, { 20 }, { -1 }, { 18 }, { -1 }, { -1 }, { -1 },
         { 20 } };
   private static Logger log = LoggerFactory.getLogger("TachiAIBase");
   protected String name;
   private boolean useBebop;
   protected LearningNet contactNet;
   protected LearningNet raceNet;
   private LearningNet contactNetB;
   private LearningNet contactNetC;
   private LearningNet activeNet;
   protected PointList ownCheckers;
   protected PointList oppCheckers;
   private BebopEngine bebopSolver;
   private boolean cachingEnabled;
   private DisabledProfiler evalTimer;
   private DisabledProfiler evalTimerDepth2;
   private DisabledProfiler evalTimerDepth3;
   private DisabledProfiler evalTimerDepth4;
   private DisabledProfiler inputsTimer;
   private DisabledProfiler prepareTimer;
   protected DisabledProfiler layerTimer;
   protected DisabledProfiler tailTimer;
   protected DisabledProfiler endgameTimer;
   protected DisabledProfiler pairTimer;
   protected DisabledProfiler weightedTimer;
   protected DisabledProfiler singleTimer;
   protected DisabledProfiler trendTimer;
   protected DisabledProfiler countTimer;
   protected DisabledProfiler runTimer;
   /**
    * Points at the active net's input array, so feature writes go straight into the net's inputs;
    * it is reassigned on each prepareInputs call.
    */
   protected double[] features;
   /**
    * The side to move in the position being evaluated; it is set before prepareInputs, which
    * derives `opponent` from it.
    */
   protected int player;
   protected int opponent;
   protected Board board;
   private List moves;
   /**
    * Hash codes of boards already reached within one findMoves call, used to skip plays that lead
    * to the same position; it is cleared at the start of every call.
    */
   private IntHashSet transpositionTable;
   protected int ownCount;
   protected int oppCount;
   protected int ownLastPoint;
   protected int oppLastPoint;
   protected int ownHomePoints;
   protected int oppHomePoints;
   protected int ownBackCheckers;
   protected int oppBackCheckers;
   protected int ownPips;
   protected int oppPips;
   protected int ownOuterPips;
   protected int oppOuterPips;
   protected int ownBlockPoint;
   protected int oppBlockPoint;
   protected int ownHomeBlots;
   protected int oppHomeBlots;
   /**
    * Per-roll counters rebuilt by computeContactFeatures, indexed like rollFirst. openPoints
    * counts direct hits, pairCount counts combination hits, blotCount counts hits that pass a
    * point with a single checker of the other side, and weightSum collects distance weights.
    */
   private int[] openPoints;
   private int[] pairCount;
   private int[] blotCount;
   private int[] weightSum;
   /**
    * Dice-use markers per roll: one slot for a doublet, counting up to 4 uses, or two 0/1 slots
    * for the two dice of a mixed roll.
    */
   private int[][] doubleUse;
   /**
    * Set from the negated arguments of setRandomized and setVerbose. When either is set, one-ply
    * results lose their backgammon probabilities, and the second also drops gammons.
    */
   private boolean hintsDisabledA;
   private boolean hintsDisabledB;
   /**
    * Five counters shared by every instance, one per ply level at index ply-1. The one-ply path
    * counts into index 0, so a single ply-3 evaluation increments several slots.
    */
   private static AtomicIntegerArray evalCounts;
   private boolean threaded;
   /**
    * Slot 0 stands for this evaluator and is never read through the array; the other slots hold
    * copies driven by pool workers, and every propagation loop starts at 1.
    */
   private Evaluator[] workers;
   private TachiAIScheduler workerPool;
   private TachiAIWorker poolMainTask;
   private Random random;
   /**
    * Amplitude of the uniform win-probability nudge; noiseThreshold is the smallest magnitude
    * addNoise tries to reach before accepting a draw.
    */
   private double noise;
   private double noiseThreshold;
   /** hidden units of the nets */
   protected int size;
   private static final String[] netSuffixes;

   static {
      new NetCacheThreadLocal();
      evalCounts = new AtomicIntegerArray(5);
      netSuffixes = new String[] { ".cnn", ".rnn", ".knn", ".mnn" };
   }

   /**
    * Takes a base name or any single net file name and loads the nets named from it. Each net has
    * `hidden` units and 5 outputs.
    */
   public FeatureEvaluator(String s, int cnnInputs, int raceInputs, int knnInputs, int hidden) {
      this.size = hidden;
      this.workers = new Evaluator[1];
      this.random = new Random();
      this.noise = (double)0.0F;
      this.noiseThreshold = (double)0.0F;
      String[] suffixes = netSuffixes;
      int suffixCount = suffixes.length;

      // Only the first matching suffix is removed. For example, "eval.rnn" becomes "eval", and
      // from it "eval.cnn" and "eval.rnn" are loaded.
      for(int i = 0; i < suffixCount; ++i) {
         String suffix = suffixes[i];
         if (s.endsWith(suffix)) {
            s = s.substring(0, s.lastIndexOf(suffix));
            break;
         }
      }

      this.name = s;

      try {
         this.contactNet = createNet(this.name + ".cnn", cnnInputs, hidden);
         // The race net is always built with 226 inputs.
         this.raceNet = createNet(this.name + ".rnn", 226, hidden);
         // getNetCount() is called on a subclass during construction, so an override must not
         // depend on subclass fields that are not yet initialised.
         if (this.getNetCount() != 0) {
            this.contactNetB = createNet(this.name + ".knn", knnInputs, hidden);
            if (this.getNetCount() == MODE_DUAL) {
               this.contactNetC = createNet(this.name + ".mnn", knnInputs, hidden);
            }
         }
      } catch (IOException e) {
         // A failed load is only logged. Nets created before the failure stay set, later ones stay
         // null, and initialize still runs.
         log.error("TachiAI", e);
      }

      this.initialize();
   }

   /**
    * This constructor loads no nets and does not call initialize.
    */
   public FeatureEvaluator() {
      this.workers = new Evaluator[1];
      this.random = new Random();
      this.noise = (double)0.0F;
      this.noiseThreshold = (double)0.0F;
   }

   /**
    * Returns the cache for the given ply. This class calls it with ply 1 for one-ply results and
    * with the lookahead ply (2 to 4) for deeper results, using CacheKey as both key and value.
    */
   protected abstract Container2 getCachedNet(int ply);

   /**
    * @return the number of hidden units of the nets, as given to the constructor (0 when the
    *         subclass loads its nets itself)
    */
   public int getSize() {
      return this.size;
   }

   /**
    * Allocates the scratch state that evaluation needs. It must run before any evaluation, which
    * is why the no-argument constructor leaves it to subclasses.
    */
   protected final void initialize() {
      this.evalTimer = DisabledProfiler.getInstance();
      this.evalTimerDepth2 = DisabledProfiler.getInstance();
      this.evalTimerDepth3 = DisabledProfiler.getInstance();
      this.evalTimerDepth4 = DisabledProfiler.getInstance();
      this.inputsTimer = DisabledProfiler.getInstance();
      this.prepareTimer = DisabledProfiler.getInstance();
      this.layerTimer = DisabledProfiler.getInstance();
      this.tailTimer = DisabledProfiler.getInstance();
      this.endgameTimer = DisabledProfiler.getInstance();
      this.pairTimer = DisabledProfiler.getInstance();
      this.weightedTimer = DisabledProfiler.getInstance();
      this.singleTimer = DisabledProfiler.getInstance();
      this.trendTimer = DisabledProfiler.getInstance();
      this.countTimer = DisabledProfiler.getInstance();
      this.runTimer = DisabledProfiler.getInstance();
      this.ownCheckers = new PointList();
      this.oppCheckers = new PointList();
      this.transpositionTable = new IntHashSet(89);
      this.moves = new ArrayList();
      this.openPoints = new int[rollFirst.length];
      this.pairCount = new int[rollFirst.length];
      this.blotCount = new int[rollFirst.length];
      this.weightSum = new int[rollFirst.length];
      // A doublet needs one use counter and a mixed roll one flag per die; see
      // computeContactFeatures.
      this.doubleUse = new int[rollFirst.length][];

      for(int i = 0; i < rollFirst.length; ++i) {
         this.doubleUse[i] = rollFirst[i] == rollSecond[i] ? new int[1] : new int[2];
      }

   }

   @Override
   public final void setRandomized(boolean val) {
      // The flag stores the negation of the argument; copies in worker slots receive the argument
      // unchanged, so they end up with the same flag.
      this.hintsDisabledA = !val;
      if (this.threaded) {
         for(int i = 1; i < this.workers.length; ++i) {
            this.workers[i].setRandomized(val);
         }
      }

   }

   @Override
   public final void setVerbose(boolean val) {
      this.hintsDisabledB = !val;
      if (this.threaded) {
         for(int i = 1; i < this.workers.length; ++i) {
            this.workers[i].setVerbose(val);
         }
      }

   }

   @Override
   public final void setUseBook(boolean useBook) {
      // Turns pooled ply-2 evaluation on or off. Turning it on resizes the workers to the CPU
      // count, with one pool worker wrapping this instance and the others wrapping copies.
      this.threaded = useBook;
      if (useBook) {
         int cpuCount;
         // With a single CPU the request is dropped and evaluation stays on the calling thread.
         if ((cpuCount = SysInfo.getCpuCount()) <= 1) {
            this.threaded = false;
            return;
         }

         // The pool is created once, and its first worker runs this evaluator itself; poolMainTask
         // remembers it so that shrinking never stops it.
         if (this.workerPool == null) {
            this.workerPool = new TachiAIScheduler();
            this.workerPool.addWorker(this.poolMainTask = new TachiAIWorker(this.workerPool, this));
         }

         List currentWorkers = this.workerPool.getWorkers();
         Evaluator[] oldWorkers = this.workers;
         // The new array always has one slot per CPU. Existing evaluators are copied over, and
         // only indices from the current pool size upward get fresh copies.
         this.workers = new Evaluator[cpuCount];
         // Growing: for example, a pool of 1 on a 4-CPU machine adds copies at indices 1, 2 and 3,
         // each with its own worker.
         if (currentWorkers.size() < cpuCount) {
            if (oldWorkers != null) {
               System.arraycopy(oldWorkers, 0, this.workers, 0, oldWorkers.length);
            }

            for(int i = currentWorkers.size(); i < cpuCount; ++i) {
               this.workers[i] = this.copy();
               this.workerPool.addWorker(new TachiAIWorker(this.workerPool, this.workers[i]));
            }
         } else if (currentWorkers.size() > cpuCount) {
            // Shrinking: the first cpuCount evaluators are kept, and workers are stopped from the
            // end of the pool list until its size matches the CPU count.
            if (oldWorkers != null) {
               System.arraycopy(oldWorkers, 0, this.workers, 0, this.workers.length);
            }

            int idx = currentWorkers.size() - 1;

            // the worker running this evaluator itself is never removed
            for(int i = currentWorkers.size(); i > cpuCount; --i) {
               WorkerBase w = (WorkerBase)currentWorkers.get(idx--);
               if (w == this.poolMainTask) {
                  w = (WorkerBase)currentWorkers.get(idx--);
               }

               this.workerPool.removeWorker(w);
               w.stop();
            }
         } else {
            // Same size: the existing array is kept unchanged.
            this.workers = oldWorkers;
         }

         // New copies start with default settings, so the current bebop, caching, randomized and
         // verbose settings are pushed to them here.
         for(int i = 1; i < SysInfo.getCpuCount(); ++i) {
            this.workers[i].setUsedByEval(this.useBebop);
            this.workers[i].setCaching(this.cachingEnabled);
            this.workers[i].setRandomized(!this.hintsDisabledA);
            this.workers[i].setVerbose(!this.hintsDisabledB);
         }
      }

   }

   /**
    * Evaluates a position at a given ply for side `me` with `turn` to move, and writes the result
    * into eq. Ply 2 to 4 averages over all 21 rolls, unless every checker of one side has been
    * borne off. Ply 1 or below, or a finished position, falls through to the one-ply net
    * evaluation. Any other ply throws IllegalArgumentException.
    */
   @Override
   public final void evaluatePosition(Board board, int turn, int me, Equity eq, int ply, MoveEvaluator moveCtx) {
      if (turn != -1 && turn != 1) {
         throw new RuntimeException("evaluate: turn invalid:" + turn);
      } else if (me != -1 && me != 1) {
         throw new RuntimeException("evaluate: me invalid:" + me);
      } else if (ply > 1 && !board.allBorneOff()) {
         int[] rolls = rollFirst;
         int oldCount = rolls.length;
         // Counts this deep evaluation in slot ply-1 before any cache hit, so cache hits are
         // counted too.
         evalCounts.incrementAndGet(ply - 1);
         eq.reset();
         Equity tmpEq = new Equity();
         CacheKey entry = null;
         // The key includes the ply and moveCtx, so the same board cached at another ply or under
         // another context is a separate entry.
         if (this.cachingEnabled) {
            entry = new CacheKey(me, turn, board, ply, moveCtx);
            CacheKey cached = (CacheKey)this.getCachedNet(ply).get(entry);
            if (cached != null) {
               eq.copyFrom(cached.evaluationFor(me));
               reportResult(moveCtx, eq);
               return;
            }
         }

         VarianceAccumulator vax = new VarianceAccumulator();
         // At ply 2 each roll takes its best play scored at one ply: keepMoves of -1 makes
         // findMoves write only that best equity into tmpEq.
         if (ply == 2) {
            this.evalTimerDepth2.getDisabledStopwatch();
            if (this.threaded) {
               // The pool runs the same per-roll search on its workers, and accumulateStats fills
               // eq and vax with the weighted sums in place of the sequential loop below.
               this.workerPool.dispatch();

               for(int i = 0; i < oldCount; ++i) {
                  int rollA = rolls[i];
                  int rollB = rollSecond[i];
                  this.workerPool.schedule(board, turn, me, rollA, rollB, moveCtx);
               }

               this.workerPool.awaitAll();
               this.workerPool.accumulateStats(eq, vax);
            } else {
               for(int i = 0; i < oldCount; ++i) {
                  this.findMoves(board, turn, me, rollFirst[i], rollSecond[i], tmpEq, -1, moveCtx);
                  eq.addScaled(tmpEq, rollWeight[i]);
                  vax.add(tmpEq.equity(true), rollWeight[i]);
               }
            }
         } else {
            DisabledProfiler depthTimer;
            // Ply 3 and 4 pick each roll's best play at one ply (keepMoves 1) and score the
            // resulting board at ply-1 with the other side on roll.
            switch (ply) {
               case 3:
                  depthTimer = this.evalTimerDepth3;
                  break;
               case 4:
                  depthTimer = this.evalTimerDepth4;
                  break;
               default:
                  throw new IllegalArgumentException("Must be 3 or 4");
            }

            depthTimer.getDisabledStopwatch();

            // When findMoves returns null (no legal play), the unchanged board is searched one ply
            // lower with the turn passed.
            for(int i = 0; i < oldCount; ++i) {
               Board newBoard = new Board();
               RankedMove[] moveList = this.findMoves(board, turn, me, rollFirst[i], rollSecond[i], tmpEq, 1, moveCtx);
               newBoard.copyFrom(board);
               if (moveList == null) {
                  this.evaluatePosition(newBoard, Board.negate(turn), me, tmpEq, ply - 1, moveCtx);
               } else {
                  newBoard.applyMove(moveList[0].move);
                  this.evaluatePosition(newBoard, Board.negate(turn), me, tmpEq, ply - 1, moveCtx);
               }

               eq.addScaled(tmpEq, rollWeight[i]);
               vax.add(tmpEq.equity(true), rollWeight[i]);
            }
         }

         // Turns the weighted sum into the probability-weighted mean, since the weights total 36.
         eq.scale(1.0 / 36.0);
         double variance = vax.variance();
         // Rounding in the accumulator can leave a tiny negative variance; clamping keeps
         // Math.sqrt from returning NaN.
         if (variance < (double)0.0F) {
            variance = (double)0.0F;
         }

         // The spread of the per-roll equities is stored as a standard deviation through
         // setCubelessEquity.
         eq.setCubelessEquity(Math.sqrt(variance));
         if (this.cachingEnabled && entry != null) {
            entry.evaluation = eq.copy();
            this.getCachedNet(ply).put(entry, entry);
         }

         reportResult(moveCtx, eq);
      } else {
         // The one-ply overload ignores ply and computes the net or bear-off result directly.
         this.evaluatePosition(board, turn, me, eq, moveCtx);
      }
   }

   /**
    * Lists the distinct positions reachable with dice d1 and d2 and scores each at one ply. With
    * keepMoves ≤ 0 only the best equity is written into bestEq and null is returned. With
    * keepMoves > 0 the best plays come back in descending order, and bestEq is not written. It
    * returns null when no play is legal, after scoring the unchanged board with the other side on
    * roll.
    */
   @Override
   public final RankedMove[] findMoves(Board b, int turn, int me, int d1, int d2, Equity bestEq, int keepMoves, MoveEvaluator me1) {
      int plays = 0;
      boolean isPlaying = turn == me;
      Equity tmpEq = new Equity();
      RankedMove[] ranks = null;
      double bestEqu = -999.9;
      Board newBoard = new Board();
      // The legal plays are written into the shared `moves` list, which is valid only until the
      // next call on this instance.
      int moveCount = b.countLegalPlays(turn, d1, d2, this.moves);
      this.transpositionTable.clear();
      // With no legal play, bestEq gets the position as it stands with the opponent to move, and
      // noise is applied as for any scored play.
      if (moveCount <= 0) {
         this.evaluatePosition(b, Board.negate(turn), me, bestEq, me1);
         this.addNoise(bestEq, b, me1);
         return null;
      } else {
         if (keepMoves > 0) {
            ranks = new RankedMove[keepMoves];
         }

         for(int i = 0; i < moveCount; ++i) {
            newBoard.copyFrom(b);
            Move m = (Move)this.moves.get(i);
            newBoard.applyMove(m);
            // Two plays that reach the same board hash count once, so moves in a different order
            // are not scored twice.
            int hashCode = newBoard.hashCode();
            // skip moves leading to an already evaluated position
            if (!this.transpositionTable.contains(hashCode)) {
               this.transpositionTable.add(hashCode);
               this.evaluatePosition(newBoard, Board.negate(turn), me, tmpEq, me1);
               this.addNoise(tmpEq, newBoard, me1);
               // Equity is read with currentEquity(turn == me), so the ranking maximises the value
               // for the side the evaluation is for.
               if (keepMoves <= 0) {
                  if (tmpEq.currentEquity(isPlaying) > bestEqu) {
                     bestEq.copyFrom(tmpEq);
                     bestEqu = tmpEq.currentEquity(isPlaying);
                  }
               } else {
                  // The last slot holds the weakest kept play: a new play enters only if that slot
                  // is empty or the new equity beats it.
                  RankedMove moveA = ranks[keepMoves - 1];
                  double equ2 = tmpEq.currentEquity(isPlaying);
                  if (moveA == null || equ2 > moveA.eval.currentEquity(isPlaying)) {
                     // While the array is not full, plays go to the next free index; once it is
                     // full, the weakest entry is overwritten in place.
                     if (moveA == null) {
                        moveA = new RankedMove();
                        moveA.move = m.clone();
                        moveA.eval = tmpEq.copy();
                        ranks[plays++] = moveA;
                     } else {
                        moveA.move = m.clone();
                        moveA.eval = tmpEq.copy();
                     }

                     // One backward pass of adjacent swaps moves the inserted entry to its rank,
                     // because the entries before it are already sorted. For example, [0.5, 0.3,
                     // null] plus 0.4 becomes [0.5, 0.4, 0.3].
                     int m1 = plays - 1;

                     for(int mm = m1; mm > 0; --mm) {
                        if (ranks[mm].eval.currentEquity(isPlaying) > ranks[mm - 1].eval.currentEquity(isPlaying)) {
                           RankedMove tmp = ranks[mm];
                           ranks[mm] = ranks[mm - 1];
                           ranks[mm - 1] = tmp;
                        }
                     }
                  }
               }
            }
         }

         RankedMove moveA;
         // This tie-break runs only with a move context, and repeats passes until nothing changes.
         if (ranks != null && ranks.length > 1 && me1 != null) {
            boolean moved;
            do {
               moved = false;

               for(int mm = 0; mm < ranks.length - 1 && ranks[mm + 1] != null; ++mm) {
                  double eqdiff = Math.abs(ranks[mm].eval.currentEquity(isPlaying) - ranks[mm + 1].eval.currentEquity(isPlaying));
                  // Plays within 1e-6 on currentEquity are reordered by equity(isPlaying), with
                  // the higher one first.
                  if (eqdiff < 1.0E-6 && ranks[mm].eval.equity(isPlaying) < ranks[mm + 1].eval.equity(isPlaying)) {
                     moveA = ranks[mm];
                     ranks[mm] = ranks[mm + 1];
                     ranks[mm + 1] = moveA;
                     moved = true;
                  }
               }
            } while(moved);
         }

         return ranks;
      }
   }

   /**
    * One-ply evaluation. It sets `board` and `player` for the feature hooks and picks a source for
    * the five outputs. Once one side has borne off all checkers the outcome is known; otherwise a
    * cache hit, the BebopEngine in a no-contact bear-in, or one of the nets is used. The output
    * order is: [0] backgammon win, [1] gammon win, [2] win, [3] gammon loss and [4] backgammon
    * loss, all for `side`.
    */
   private void evaluatePosition(Board board, int side, int me, Equity eq, MoveEvaluator moveCtx) {
      double[] v2 = null;
      this.evalTimer.getDisabledStopwatch();
      eq.reset();
      evalCounts.incrementAndGet(0);
      boolean contact = false;
      int other = Board.negate(me);
      this.board = board;
      this.player = side;
      CacheKey entry = null;
      // A finished game is scored exactly and never cached or sent through a net.
      if (board.allBorneOff()) {
         v2 = new double[5];
         int advSide;
         // `side` has all 15 checkers at point 0. It wins, wins a gammon if the other side has
         // none there, and wins a backgammon if the other side's highest checker is on point 19 or
         // above.
         if (board.countAt(side, 0) == 15) {
            v2[2] = (double)1.0F;
            v2[1] = board.countAt(advSide = Board.negate(side), 0) == 0 ? (double)1.0F : (double)0.0F;
            int topPoint = 25;

            while(Board.color(board.at(advSide, topPoint)) != advSide) {
               --topPoint;
            }

            v2[0] = (double)(topPoint < 19 ? 0 : 1);
            v2[4] = (double)0.0F;
            v2[3] = (double)0.0F;
         } else {
            // Otherwise `side` is the loser: a gammon loss if it has nothing at point 0, and a
            // backgammon loss if its own highest checker is on point 19 or above.
            v2[0] = (double)0.0F;
            v2[1] = (double)0.0F;
            v2[2] = (double)0.0F;
            v2[3] = board.countAt(side, 0) == 0 ? (double)1.0F : (double)0.0F;
            advSide = 25;

            while(Board.color(board.at(side, advSide)) != side) {
               --advSide;
            }

            v2[4] = (double)(advSide < 19 ? 0 : 1);
         }
      } else {
         // The one-ply cache key uses ply 1 and a null context, so it is shared by every caller
         // regardless of moveCtx.
         if (this.cachingEnabled) {
            entry = new CacheKey(me, side, board, 1, (MoveEvaluator)null);
            CacheKey cached = (CacheKey)this.getCachedNet(1).get(entry);
            if (cached != null) {
               eq.copyFrom(cached.evaluationFor(me));
               reportResult(moveCtx, eq);
               return;
            }
         }

         // The contact net is the default; the alternative contact nets are considered only when
         // they were loaded.
         if (contact = board.hasContact()) {
            int flags = 0;
            this.activeNet = this.contactNet;
            if (this.contactNetB != null) {
               // flags: bit 1 for the side to move, bit 2 for the other side
               int posSide = side;
               int min1 = 1;
               int max2 = 24;
               int cntOther = 0;
               int cntMe = 0;

               // Scanning points 1–25 from the numbering of side -1: min1 ends as the highest
               // point holding a -1 checker, and max2 as the lowest point of the other colour. The
               // checker totals of each colour are summed along the way.
               for(int i = 1; i <= 25; ++i) {
                  int nuColor;
                  if ((nuColor = board.at(-1, i)) != 0) {
                     if (Board.color(nuColor) == -1) {
                        cntOther += nuColor;
                        min1 = Math.max(min1, i);
                     } else {
                        cntMe += nuColor;
                        max2 = Math.min(max2, i);
                     }
                  }
               }

               // A checker of side 1 on its point 25 forces max2 to 0, so the canReach tests below
               // always run.
               if (board.at(1, 25) > 0) {
                  max2 = 0;
               }

               // When the highest -1 checker lies below the lowest opposing checker, no flag is
               // set and the default contact net stays.
               if (min1 < max2) {
                  flags = 0;
               } else {
                  int oside = Board.negate(posSide);
                  // Each side is tested with its own checker total; cntOther is a negative sum for
                  // colour -1 and is made positive first.
                  if (board.canReach(posSide, posSide == -1 ? FastMath.abs(cntOther) : cntMe)) {
                     flags |= 1;
                  }

                  if (board.canReach(oside, oside == -1 ? FastMath.abs(cntOther) : cntMe)) {
                     flags |= 2;
                  }
               }

               // Bit 2 selects the ".knn" net.
               if ((flags & 2) != 0) {
                  this.activeNet = this.contactNetB;
               }
            }

            // Bit 1 then overrides with the ".mnn" net. Flags stay 0 without contactNetB, so
            // contactNetC is only ever used when both extra nets exist.
            if (this.contactNetC != null && (flags & 1) != 0) {
               this.activeNet = this.contactNetC;
            }
         } else {
            // In a race the BebopEngine path is tried first, and only when setUsedByEval(true) has
            // created the solver.
            if (this.useBebop) {
               int i2 = 0;
               int i3 = 0;

               // Sums each colour's checkers on points 1–6; point 0 is added next to form totals
               // of 15.
               for(int i = 1; i <= 6; ++i) {
                  i2 += board.countAt(-1, i);
                  i3 += board.countAt(1, i);
               }

               int myBar;
               int totalNeg = i2 + (myBar = board.countAt(-1, 0));
               int oppBar;
               int totalPos = i3 + (oppBar = board.countAt(1, 0));
               // all checkers of both sides in their home boards: use the bear-off engine
               if (totalNeg == 15 && totalPos == 15 && (myBar > 0 && oppBar > 0 || FastMath.abs(myBar - oppBar) < 6)) {
                  try {
                     Position2 p1 = this.bebopSolver.playerPos;
                     Position2 p2 = this.bebopSolver.opponentPos;
                     boolean check_gammons = false;
                     int advSide = Board.negate(side);

                     // Points 1–6 are copied into the solver's reusable positions, side to move
                     // into p1 and the other side into p2; points held by the other colour are not
                     // written.
                     for(int i = 1; i <= 6; ++i) {
                        int nuColor;
                        if (Board.color(nuColor = board.at(side, i)) == side || nuColor == 0) {
                           p1.setPoint(i, FastMath.abs(nuColor));
                        }

                        if (Board.color(nuColor = board.at(advSide, i)) == advSide || nuColor == 0) {
                           p2.setPoint(i, FastMath.abs(nuColor));
                        }
                     }

                     int cntMe = p1.totalCheckers();
                     int cntOther = p2.totalCheckers();
                     double win;
                     // If `side` has no checkers left on board it wins outright, and gammons apply
                     // only if the other side still has all 15.
                     if (cntMe == 0) {
                        win = (double)1.0F;
                        check_gammons = cntOther == 15;
                     } else if (cntOther == 0) {
                        win = (double)0.0F;
                        check_gammons = cntMe == 15;
                     } else {
                        // Win chance comes from comparing the two sides' throw distributions,
                        // offset by their difference in numberOfThrows.
                        BebopEngine.loadDistribution(p1, this.bebopSolver.tempWeights1);
                        BebopEngine.loadDistribution(p2, this.bebopSolver.tempWeights2);
                        win = 100.0F * this.bebopSolver.tempWeights1.probabilityAtLeast(this.bebopSolver.tempWeights2, p1.numberOfThrows() - p2.numberOfThrows()) / 100.0;
                        if (win < (double)0.0F) {
                           win = (double)0.0F;
                        }

                        // A tiny bonus per opposing checker separates otherwise equal
                        // probabilities, for example 10 checkers add 5e-9.
                        win += (double)cntOther * 5.0E-10;
                     }

                     eq.reset();
                     // Results are stored from `me`'s viewpoint: the win probability is swapped
                     // when `side` is the opponent.
                     if (side == me) {
                        eq.setWinProb(win, (double)1.0F - win);
                        if (check_gammons) {
                           eq.setGammonPair((double)1.0F, (double)0.0F);
                        }
                     } else {
                        eq.setWinProb((double)1.0F - win, win);
                        if (check_gammons) {
                           eq.setGammonPair((double)0.0F, (double)1.0F);
                        }
                     }

                     eq.recomputeEquity();
                     if (this.cachingEnabled) {
                        entry.evaluation = eq.copy();
                        this.getCachedNet(1).put(entry, entry);
                     }

                     reportResult(moveCtx, eq);
                     return;
                  } catch (Exception e) {
                     // On any exception the engine result is abandoned and evaluation continues
                     // with the race net below.
                     log.error("TachiAI: bebop:", e);
                  }
               }
            }

            // The race net is also used when the BebopEngine path does not apply.
            this.activeNet = this.raceNet;
         }

         // prepareInputs fills activeNet's own input array, so activeNet must be chosen before
         // this call.
         this.prepareInputs(contact);
         v2 = this.activeNet.feedForward();
         // Race-only adjustment of near-certain results by checkers at point 0: a 0.02 win with 3
         // such checkers becomes 0.02003, while a 0.97 win drops by 1e-5 per opposing checker
         // there.
         if (!contact) {
            int fwd1 = FastMath.abs(board.at(side, 0));
            int fwd2 = FastMath.abs(board.at(Board.negate(side), 0));
            if (v2[2] < 0.05) {
               v2[2] += (double)fwd1 * 1.0E-5;
            }

            if (v2[2] > 0.95) {
               v2[2] -= (double)fwd2 * 1.0E-5;
            }
         }
      }

      // Clamps keep the outputs nested: backgammon ≤ gammon ≤ win on each side. For example, win
      // 0.6 and gammon 0.7 makes gammon 0.6, which then also caps backgammon.
      double v3 = (double)1.0F - v2[2];
      if (v2[2] < v2[1]) {
         v2[1] = v2[2];
      }

      if (v2[1] < v2[0]) {
         v2[0] = v2[1];
      }

      if (v3 < v2[3]) {
         v2[3] = v3;
      }

      if (v2[3] < v2[4]) {
         v2[4] = v2[3];
      }

      // These zeroings come after the clamps, so the zeroed entries stay 0.
      if (this.hintsDisabledA || this.hintsDisabledB) {
         v2[0] = (double)0.0F;
         v2[4] = (double)0.0F;
      }

      if (this.hintsDisabledB) {
         v2[1] = (double)0.0F;
         v2[3] = (double)0.0F;
      }

      // As in the bear-off branch, outputs for `side` are mapped to `me`'s viewpoint by swapping
      // win and loss entries.
      if (side == me) {
         eq.setWinProb(v2[2], v3);
         eq.setGammonPair(v2[1], v2[3]);
         eq.setBackgammonPair(v2[0], v2[4]);
      } else {
         eq.setWinProb(v3, v2[2]);
         eq.setGammonPair(v2[3], v2[1]);
         eq.setBackgammonPair(v2[4], v2[0]);
      }

      // A side with any checker at point 0 cannot be gammoned: the opposing side's gammon and
      // backgammon entries are zeroed.
      if (board.at(other, 0) != 0) {
         eq.setGammonProb((double)0.0F, true);
         eq.setBackgammonProb((double)0.0F, true);
      }

      if (board.at(me, 0) != 0) {
         eq.setGammonProb((double)0.0F, false);
         eq.setBackgammonProb((double)0.0F, false);
      }

      // In a race a backgammon is only possible while a side still has a checker on point 19 or
      // higher; each scan walks down from 25 to the highest point of that colour.
      if (!contact) {
         int topPoint;
         for(topPoint = 25; Board.color(board.at(other, topPoint)) != other; --topPoint) {
         }

         if (topPoint < 19) {
            eq.setBackgammonProb((double)0.0F, true);
         }

         for(topPoint = 25; Board.color(board.at(me, topPoint)) != me; --topPoint) {
         }

         if (topPoint < 19) {
            eq.setBackgammonProb((double)0.0F, false);
         }
      }

      eq.recomputeEquity();
      // entry is null for finished games, which are never cached.
      if (this.cachingEnabled && entry != null) {
         entry.evaluation = eq.copy();
         this.getCachedNet(1).put(entry, entry);
      }

      reportResult(moveCtx, eq);
   }

   /**
    * Applies the move context to the result. Without one, match equity for true is set to -999.0
    * instead.
    */
   private static void reportResult(MoveEvaluator moveCtx, Equity eq) {
      if (moveCtx != null) {
         moveCtx.applyTo(eq);
      } else {
         eq.setMatchEquity((double)-999.0F, true);
      }

   }

   /**
    * Number of input slots the hooks fill themselves; prepareInputs zeroes every input slot from
    * this index to the end.
    */
   protected abstract int getFeatureCount();

   protected abstract void loadCache();

   protected abstract void computeLayerFeatures(boolean contact);

   protected abstract void computeTailFeatures();

   protected abstract void addPairFeatures();

   protected abstract void computeEndgameFeatures(boolean contact);

   protected abstract void computeWeightedFeatures();

   protected abstract void addSingleFeatures();

   protected abstract void computeTrendFeatures();

   protected abstract void computeCountFeatures();

   protected abstract void computeRunFeatures();

   /**
    * Resets the shared counters and point lists, then calls the feature hooks in a fixed order.
    * Layer and tail features come first for every position, followed by the contact hooks or the
    * race hooks.
    */
   protected void prepareInputs(boolean contact) {
      this.inputsTimer.getDisabledStopwatch();
      this.prepareTimer.getDisabledStopwatch();
      // Only slots from getFeatureCount() onward are zeroed here.
      this.features = this.activeNet.getInputValues();
      // `player` must be set before this call; the one-ply evaluator does so.
      this.opponent = Board.negate(this.player);
      int tail = this.getFeatureCount();
      int count = this.features.length;

      for(int i = tail; i < count; ++i) {
         this.features[i] = (double)0.0F;
      }

      // The point lists are -1 terminated, so clearing stops at the first -1 or after 15 entries.
      for(int i = 0; i < 15 && this.ownCheckers.points[i] != -1; ++i) {
         this.ownCheckers.points[i] = -1;
      }

      for(int i = 0; i < 15 && this.oppCheckers.points[i] != -1; ++i) {
         this.oppCheckers.points[i] = -1;
      }

      // Last-point and block-point fields restart at -1 and counts at 0, so hooks can tell "none
      // found" from point 0.
      this.oppCount = 0;
      this.ownCount = 0;
      this.oppLastPoint = -1;
      this.ownLastPoint = -1;
      this.oppHomePoints = 0;
      this.ownHomePoints = 0;
      this.oppBackCheckers = 0;
      this.ownBackCheckers = 0;
      this.oppPips = 0;
      this.ownPips = 0;
      this.oppOuterPips = 0;
      this.ownOuterPips = 0;
      this.oppBlockPoint = -1;
      this.ownBlockPoint = -1;
      this.oppHomeBlots = 0;
      this.ownHomeBlots = 0;
      // The hooks run in this order, and each may rely on fields filled by an earlier one.
      this.computeLayerFeatures(contact);
      this.computeTailFeatures();
      // Contact positions get the endgame, pair, weighted, single and trend features; races get
      // only the count and run features.
      if (contact) {
         this.computeEndgameFeatures(contact);
         this.addPairFeatures();
         this.computeWeightedFeatures();
         this.addSingleFeatures();
         this.computeTrendFeatures();
      } else {
         this.computeCountFeatures();
         this.computeRunFeatures();
      }

   }

   /**
    * Counts the rolls that hit single checkers of the listed side from the checkers in `points`.
    * It writes three inputs at `offset`: the chance of any hit, the chance of a multi-hit or
    * blot-passing hit, and an averaged distance weight. It uses only the first `tail` entries of
    * `points` and the first `length` entries of `oppCheckers`.
    */
   protected final void computeContactFeatures(int gammon, int other, int offset, PointList points, int tail, PointList oppCheckers, int length, int suppress_blotcount) {
      double weightedSum = (double)0.0F;
      int[] rolls = rollFirst;
      int oldCount = rolls.length;
      // The per-roll scratch arrays are shared across calls and must be cleared before every use.
      Arrays.fill(this.openPoints, 0);
      Arrays.fill(this.pairCount, 0);
      Arrays.fill(this.blotCount, 0);
      Arrays.fill(this.weightSum, 0);

      for(int i = 0; i < oldCount; ++i) {
         for(int j = 0; j < this.doubleUse[i].length; ++j) {
            this.doubleUse[i][j] = 0;
         }
      }

      // Checkers of `gammon` on point 25 use up dice first: movesLeft is the number of dice moves
      // minus this count.
      int bar = this.board.countAt(gammon, 25);

      for(int i1 = 0; i1 < length; ++i1) {
         int myCount = oppCheckers.counts[i1];
         int myPt = oppCheckers.points[i1];
         // Only lone checkers not on 25 are targets; points 22 and above are skipped unless
         // suppress_blotcount is at least 3.
         if (myCount == 1 && myPt != 25 && (suppress_blotcount >= 3 || myPt < 22)) {
            for(int j1 = 0; j1 < tail; ++j1) {
               int playerCount = points.counts[j1];
               int playerPt;
               // A hitter must sit at or beyond the target's point in its own numbering; a hitter
               // on points 1–6 holding exactly 2 checkers is not used.
               if ((playerPt = points.points[j1]) >= 25 - myPt && (playerPt > 6 || playerCount != 2)) {
                  // For example, a target on 20 is at 5 in the hitter's numbering, so a hitter on
                  // 11 gives distance 6.
                  int distance = playerPt - (25 - myPt);
                  int[] reachable = reachablePoints[distance];

                  for(int k = 0; k < reachable.length; ++k) {
                     int index;
                     if ((index = reachable[k]) == -1) {
                        break;
                     }

                     int rollA = rollFirst[index];
                     int rollB = rollSecond[index];
                     int movesLeft;
                     // A doublet with 4 checkers on 25, or a mixed roll with 2, leaves no dice to
                     // hit with.
                     if ((movesLeft = Math.max((rollA == rollB ? 4 : 2) - bar, 0)) <= 0) {
                        continue;
                     }

                     // No single die matches the distance, so only a combination shot can hit.
                     if (rollA != distance && rollB != distance) {
                        int writePos;
                        // Each intermediate landing point is checked by stepping back from the
                        // distance by one die. A point of `other` holding 2 or more blocks the
                        // shot, and a single checker marks the shot as passing a blot.
                        if (rollA == rollB) {
                           writePos = distance;
                           int chainLen = 1;
                           int chainBlots = 0;

                           // walk the intermediate points of a doublet hit
                           for(; (writePos -= rollA) > 0; ++chainLen) {
                              int color;
                              if ((color = this.board.countAt(other, 25 - playerPt + writePos)) >= 2) {
                                 writePos = -999;
                                 break;
                              }

                              if (color == 1) {
                                 ++chainBlots;
                              }
                           }

                           // With checkers on 25 the hit needs enough spare moves, or falls one
                           // short when the hitter itself is on 25.
                           if (writePos >= 0 && (bar == 0 || chainLen <= movesLeft || movesLeft - chainLen == -1 && playerPt == 25)) {
                              ++this.pairCount[index];
                              this.weightSum[index] += 25 - myPt;
                              if (chainBlots > 0) {
                                 this.weightSum[index] += 25 - myPt - rollA - rollB;
                                 ++this.blotCount[index];
                              }
                           }
                        } else {
                           int counta;
                           int countb;
                           // The non-short-circuit | evaluates both counts, so countb is always
                           // assigned before the next line reads it; the shot needs one of the two
                           // intermediate points to hold at most one checker.
                           if (distance == rollA + rollB && (movesLeft >= 2 || movesLeft == 1 && playerPt == 25) && ((counta = this.board.countAt(other, 25 - playerPt + rollA)) <= 1 | (countb = this.board.countAt(other, 25 - playerPt + rollB)) <= 1)) {
                              if (counta == 1 || countb == 1) {
                                 ++this.blotCount[index];
                                 this.weightSum[index] += 25 - myPt - (counta == 1 ? rollA : rollB);
                              }

                              ++this.pairCount[index];
                              this.weightSum[index] += 25 - myPt;
                           }
                        }
                     } else {
                        // A die matches the distance directly; with checkers on 25, the other die
                        // must be able to enter first.
                        boolean row = false;
                        if (bar == 0 || playerPt == 25) {
                           row = true;
                        } else if (movesLeft > 0) {
                           if (rollA == rollB) {
                              if (this.board.countAt(other, rollA) <= 1) {
                                 row = true;
                              }
                           } else if (rollB == distance && this.board.countAt(other, rollA) <= 1) {
                              row = true;
                           } else if (rollA == distance && this.board.countAt(other, rollB) <= 1) {
                              row = true;
                           }
                        }

                        if (row) {
                           // A doublet may be credited up to four times per roll, once per die
                           // move.
                           if (rollA == rollB) {
                              if (this.doubleUse[index][0] < 4) {
                                 ++this.openPoints[index];
                                 this.weightSum[index] += 25 - myPt;
                                 ++this.doubleUse[index][0];
                              }
                           } else {
                              // slot1 is the die that hits. With one move left, a hit marks both
                              // dice used, so that roll can score no further direct hit.
                              int slot1 = 0;
                              int slot2 = 1;
                              if (rollA != distance) {
                                 slot1 = 1;
                                 slot2 = 0;
                              }

                              // Each die counts at most one direct hit per roll.
                              if (this.doubleUse[index][slot1] == 0 && (movesLeft == 2 || this.doubleUse[index][slot2] == 0)) {
                                 ++this.openPoints[index];
                                 this.weightSum[index] += 25 - myPt;
                                 this.doubleUse[index][slot1] = 1;
                                 if (movesLeft != 2) {
                                    this.doubleUse[index][slot2] = 1;
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // These locals shadow the arrays of the same name; the this.-prefixed reads below are the
      // per-roll arrays.
      int openWeight = 0;
      int blotCount = 0;

      for(int i1 = 0; i1 < rolls.length; ++i1) {
         int weight = rollWeight[i1];
         int openPoints = this.openPoints[i1];
         int blotPoints = this.blotCount[i1];
         int pairPoints = this.pairCount[i1];
         // Each roll contributes its weight once, however many hits it has.
         if (openPoints > 0 || pairPoints > 0) {
            openWeight += weight;
         }

         if (blotPoints > 0) {
            blotCount += weight;
         }

         // Rolls with several direct hits, or a doublet with more than one hit, count as strong
         // and double their averaged weight. For example, a 2-weight roll with 2 direct hits adds
         // 2 to blotCount and 2·weightSum/2 to weightedSum.
         if (blotPoints == 0 && (openPoints > 1 || weight == 1 && openPoints + pairPoints > 1)) {
            blotCount += weight;
            weightedSum += (double)(this.weightSum[i1] << 1) / (double)(openPoints + pairPoints);
         } else if (openPoints + pairPoints > 0) {
            weightedSum += (double)this.weightSum[i1] / (double)(openPoints + pairPoints);
         }
      }

      // The two counts are divided by 36, so each is a probability in [0, 1].
      this.features[offset] = (double)openWeight / (double)36.0F;
      this.features[offset + 1] = (double)blotCount / (double)36.0F;
      this.features[offset + 2] = weightedSum / 293.99999997599997;
   }

   /**
    * Scores how well the other side's home points stop `side` from entering from its point 25, and
    * writes the result at `offset`. Nothing is written when `side` has no checker there.
    */
   protected final void computeBlockadeFeatures(int side, int other, int offset) {
      int barCount;
      if ((barCount = this.board.countAt(side, 25)) == 0) {
         return;
      }

      // With two or more checkers on 25, open points also add terms, not just held points.
      int baseFactor = barCount > 1 ? 1 : 0;

      int total = 0;

      // For example, `other` holding only points 2 and 4 with one checker waiting gives 8 + 12 +
      // 16 = 36; the same position with two waiting gives 84.
      for(int i = 1; i <= 6; ++i) {
         if (this.board.countAt(other, i) > 1) {
            total += 4 * i;

            for(int j = i + 1; j <= 6; ++j) {
               if (this.board.countAt(other, j) > 1) {
                  total += 2 * (i + j);
               } else if (baseFactor != 0) {
                  total += 2 * i;
               }
            }
         } else if (baseFactor != 0) {
            for(int j = i + 1; j <= 6; ++j) {
               if (this.board.countAt(other, j) > 1) {
                  total += 2 * j;
               }
            }
         }
      }

      // The same divisor scales the third contact feature.
      this.features[offset] = (double)total / 293.99999997599997;
   }

   /**
    * Subclasses override this to load extra contact nets: 0 loads none, any nonzero value loads
    * ".knn", and 2 also loads ".mnn".
    */
   public int getNetCount() {
      return 0;
   }

   @Override
   public final void setUsedByEval(boolean newValue) {
      // The BebopEngine is created on first enable and then kept, so later toggles do not rebuild
      // it.
      this.useBebop = newValue;
      if (this.useBebop && this.bebopSolver == null) {
         this.bebopSolver = new BebopEngine();
      }

      if (this.threaded) {
         for(int i = 1; i < this.workers.length; ++i) {
            this.workers[i].setUsedByEval(newValue);
         }
      }

   }

   @Override
   public final NeuralNetBase getNetwork(int idx) {
      // Index 0 selects the race net; any other index returns the contact net.
      return (NeuralNetBase)(idx == 0 ? this.raceNet : this.contactNet);
   }

   @Override
   public final void setCaching(boolean val) {
      // Caching stays off when saveMemory is set. Each enable calls loadCache, and workers receive
      // the effective value rather than val.
      if (!val || ConfigStore.getBoolean("General", "saveMemory")) {
         this.cachingEnabled = false;
      } else {
         this.cachingEnabled = true;
         this.loadCache();
      }

      if (this.threaded) {
         for(int i = 1; i < this.workers.length; ++i) {
            this.workers[i].setCaching(this.cachingEnabled);
         }
      }

   }

   @Override
   public final void shutdown() {
      // Stops the worker pool if one was ever created; without threading this does nothing.
      if (this.workerPool != null) {
         this.workerPool.stopAll();
      }

   }

   @Override
   protected void finalize() throws Throwable {
      this.shutdown();
      super.finalize();
   }

   /**
    * Every net gets 5 outputs, matching the five probabilities the one-ply evaluator reads. A
    * learning rate or momentum below 1e-7 is replaced by 0.1.
    */
   private static LearningNet createNet(String name, int inputs, int hidden) throws IOException {
      LearningNet n = NeuralNetFactory.create(name, inputs, hidden, 5);
      if (n.getRate() < 1.0E-7) {
         n.setRate(0.1);
      }

      if (n.getMomentum() < 1.0E-7) {
         n.setMomentum(0.1);
      }

      return n;
   }

   @Override
   public final void setNoise(double amplitude) {
      // The noise amplitude sets the smallest nudge: a threshold of 0 when it is 0, 0.03 up to
      // 0.1, and 0.06 above that.
      this.noise = amplitude;
      if (amplitude == (double)0.0F) {
         this.noiseThreshold = (double)0.0F;
      } else if (amplitude <= 0.1) {
         this.noiseThreshold = 0.03;
      } else {
         this.noiseThreshold = 0.06;
      }

   }

   /**
    * Perturbs the win probability of a contact position by a random amount scaled by `noise`, then
    * restores the nesting of gammons and backgammons. Races and zero noise are left as they are.
    */
   public final void addNoise(Equity eq, Board board, MoveEvaluator moveCtx) {
      if (this.noise != (double)0.0F) {
         if (board.hasContact()) {
            double nudge;

            // redraw small perturbations, at most five times
            int retries = 5;
            // The draw is uniform in [-noise/2, noise/2), and one first draw plus up to five
            // redraws are made. For example, with noise 0.05 the threshold 0.03 can never be
            // reached, so the sixth draw is kept.
            while (Math.abs(nudge = (this.random.nextDouble() - 0.5) * this.noise) < this.noiseThreshold && retries-- > 0) {
            }

            // The probability is clamped to [0, 1] after the nudge, and the loss probability is
            // set to its complement.
            double p = eq.winProb(true);
            if ((p += nudge) < (double)0.0F) {
               p = (double)0.0F;
            }

            if (p > (double)1.0F) {
               p = (double)1.0F;
            }

            eq.setWinProb(p, (double)1.0F - p);

            // Both sides are re-clamped so that gammon ≤ win and backgammon ≤ gammon after the
            // shift.
            for(int j = 0; j < 2; ++j) {
               boolean gammonCondition = j == 0;
               if (eq.gammonProb(gammonCondition) > eq.winProb(gammonCondition)) {
                  eq.setGammonProb(eq.winProb(gammonCondition), gammonCondition);
               }

               if (eq.backgammonProb(gammonCondition) > eq.gammonProb(gammonCondition)) {
                  eq.setBackgammonProb(eq.gammonProb(gammonCondition), gammonCondition);
               }
            }

            eq.recomputeEquity();
            reportResult(moveCtx, eq);
         }
      }
   }

   /**
    * Returns a snapshot of the five shared per-ply counters; later evaluations do not change the
    * returned array.
    */
   @Override
   public final int[] getCounts() {
      int[] ret = new int[5];

      for(int i = 0; i < ret.length; ++i) {
         ret[i] = evalCounts.get(i);
      }

      return ret;
   }

   /**
    * Zeroes the counters shared by all instances, not only this one's.
    */
   @Override
   public final void reset() {
      for(int i = 0; i < 5; ++i) {
         evalCounts.set(i, 0);
      }

   }

   /**
    * Evaluates with `turn` as the viewpoint at the given ply, adds noise, and records the cube
    * decision in eq as well as returning it.
    */
   @Override
   public final CubeDecision evaluateCube(Board b, int turn, int me, Equity eq, int ply, MoveEvaluator moveCtx, CubeEvaluator cubeCtx, GameState gameState) {
      eq.reset();
      this.evaluatePosition(b, turn, turn, eq, ply, moveCtx);
      this.addNoise(eq, b, moveCtx);
      // The match decider is used only when a context is given with both tgon and tgother below
      // 50; otherwise the money decider is used.
      CubeDecision cubeDecision = moveCtx != null && moveCtx.tgon < 50 && moveCtx.tgother < 50 ? cubeCtx.decideMatch(b, eq, moveCtx.tgon, moveCtx.tgother, me, gameState) : cubeCtx.decideMoney(b, eq, turn, me);
      eq.setCubeDecision(cubeDecision);
      return cubeDecision;
   }

   /**
    * Iterative deepening over candidate plays. A one-ply ranking keeps maxMoves(1) plays, then
    * each depth from 2 to `depth` re-scores the survivors at that ply. Candidates are dropped that
    * fall too far behind the current best. It returns at most moveCount plays (at least one), or
    * null when no play is legal.
    */
   @Override
   public final RankedMove[] findMovesDepth(Board board, int turn, int me, int d1, int d2, Equity eq, int depth, int moveCount, MoveEvaluator moveCtx) {
      CubeContext matchCtx = null;
      Board newBoard = new Board();
      double bestValue = -99.99;
      int curDepth = 1;
      boolean contact = board.hasContact();
      boolean cubeScale = moveCtx != null && moveCtx.tgon < 50 && moveCtx.tgother < 50;

      eq.reset();
      RankedMove[] ranks;
      // The ranking is computed from the mover's viewpoint (me = turn); viewpoint is restored
      // below by flipping when turn differs from me.
      if ((ranks = this.findMoves(board, turn, turn, d1, d2, eq, this.searchParams.maxMoves(1), moveCtx)) != null && ranks[0] != null) {
         if (depth == 1) {
            ranks = truncateMoves(ranks, moveCount);
            return ranks;
         } else {
            int maxDepth = depth;
            // Races searched at depth 4 or more lose one level of depth.
            if (depth >= 4 && !contact) {
               --maxDepth;
               log.error("999 reducing search depth in non contact games:");
            }

            // curDepth is the ply used for re-scoring, so a target depth above 4 makes
            // evaluatePosition throw for positions not yet finished.
            while(++curDepth <= maxDepth) {
               double equ;
               // The reference is the current leader's equity, converted through the cube context
               // when match scoring applies.
               if (cubeScale) {
                  double rawEquity = moveCtx.evaluate(ranks[0].eval);
                  matchCtx = moveCtx.getCubeContext();
                  equ = matchCtx.toEmg(rawEquity);
               } else {
                  equ = ranks[0].eval.equity(true);
                  // Without match scoring the context is dropped here, so all later evaluations in
                  // this call run without it.
                  moveCtx = null;
               }

               double absequ = Math.abs(equ);
               // Deep race searches stop early when the leader's absolute equity lies strictly
               // between 0.92 and 1.03 or exceeds 1.9.
               if ((curDepth <= 3 || depth <= 3 || !(!contact & (absequ > 0.92 & absequ < 1.03 | absequ > 1.9)))) {
                  int max1;
                  int min2;
                  // The filter settings for the previous depth bound the list, but never below
                  // moveCount. For example, maxMoves 8 with moveCount 3 keeps up to 8 plays.
                  max1 = Math.max(this.searchParams.maxMoves(curDepth - 1), moveCount);
                  if (ranks.length > max1) {
                     ranks = truncateMoves(ranks, max1);
                  }

                  min2 = Math.max(this.searchParams.minMoves(curDepth - 1), moveCount);

                  int j;
                  for(j = 0; j < max1 && j < ranks.length && ranks[j] != null; ++j) {
                     // After the first min2 plays, the first candidate trailing the leader by at
                     // least maxEquityDiff cuts off itself and every later play.
                     if (j >= min2 && (cubeScale ? equ - matchCtx.toEmg(moveCtx.evaluate(ranks[j].eval)) >= this.searchParams.maxEquityDiff(curDepth - 1) : equ - ranks[j].eval.equity(true) >= this.searchParams.maxEquityDiff(curDepth - 1))) {
                        ranks = truncateMoves(ranks, j);
                        break;
                     }

                     newBoard.copyFrom(board);
                     newBoard.applyMove(ranks[j].move);
                     // Each survivor is scored one turn later, with the opponent on roll, at the
                     // current depth.
                     this.evaluatePosition(newBoard, Board.negate(turn), turn, ranks[j].eval, curDepth, moveCtx);
                     this.addNoise(ranks[j].eval, newBoard, (MoveEvaluator)null);
                     if (cubeScale) {
                        reportResult(moveCtx, ranks[j].eval);
                     }

                     if (ranks[j].eval.currentEquity(true) > bestValue) {
                        bestValue = ranks[j].eval.currentEquity(true);
                     }
                  }

                  // Trailing null slots are cut off, because Arrays.sort on a Comparable array
                  // throws NullPointerException for null elements.
                  if (j < ranks.length && ranks[j] == null) {
                     ranks = truncateMoves(ranks, j);
                  }

                  Arrays.sort(ranks);
                  // When the evaluation is for the other side, each result is flipped after
                  // sorting.
                  if (turn != me) {
                     for(int jj = 0; jj < ranks.length; ++jj) {
                        ranks[jj].eval.flip(true);
                     }
                  }
                  continue;
               }

               log.warn("reduced searchDepth!!!");
               break;
            }

            ranks = truncateMoves(ranks, moveCount);
            return ranks;
         }
      } else {
         return null;
      }
   }

   @Override
   public final void setLevel(int count) {
      // Replaces the filter settings used by findMovesDepth; the default is FilterSet.current.
      this.searchParams = FilterSet.select(count);
   }

   /**
    * Returns the first count entries, or the same array when it is already short enough. A
    * negative count keeps one entry, and 0 gives an empty array.
    */
   private static RankedMove[] truncateMoves(RankedMove[] ranks, int count) {
      if (count < 0) {
         count = 1;
      }

      if (ranks.length <= count) {
         return ranks;
      } else {
         RankedMove[] tmp = new RankedMove[count];
         System.arraycopy(ranks, 0, tmp, 0, count);
         return tmp;
      }
   }

   /**
    * Builds one cache per ply, with slot 0 unused and sizes falling from 100000 entries at ply 1
    * to 3000 at ply 4.
    */
   protected static Container2[] createCache() {
      log.debug("created caching!->" + Thread.currentThread().getName());
      return new Container2[]{null, CacheFactory.create(100000, true), CacheFactory.create(25000, true), CacheFactory.create(8000, true), CacheFactory.create(3000, true)};
   }

}
