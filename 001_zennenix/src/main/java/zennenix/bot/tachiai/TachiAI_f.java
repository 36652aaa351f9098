package zennenix.bot.tachiai;

import zennenix.ConfigStore;
import zennenix.PipCountResult;
import zennenix.cube.MatchEquityTable;

import fbut.util.Container2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A feature evaluator with a shared points cache.
 */
public class TachiAI_f extends FeatureEvaluator {
	
	static private double[] zeros = new double[8];
	
	/** Logger. */
	static private Logger log = LoggerFactory.getLogger("TachiAI_f");
	
	/** Points cache. */
	private static Container2[] cache;
	
	/**
	 * Constructor with identifying name and size of cache.
	 * @param name
	 * @param cacheSize expected size of resulting cache
	 */
	public TachiAI_f(final String name, final int cacheSize) {
		super(name, 257, 226, 257, cacheSize);
		this.setCaching(true);
	}
	
	/**
	 * Constructor with identifying name. Cache size is set to 80.
	 * @param name
	 */
	public TachiAI_f(final String name) {
		this(name, 80);
	}
	

	@Override
	public Evaluator copy() {
		return new TachiAI_f(name);
	}

	@Override
	protected final int getFeatureCount() {
		return 216;
	}
	
	/**
	 * Retrieves a cache entry.
	 * @param index index of entry
	 * @return cache entry
	 */
	@Override
	protected final Container2 getCachedNet(final int index) {
		return cache[index];
	}

	/**
	 * Adds the pair features for both players.
	 */
	@Override
	protected final void addPairFeatures() {
		pairTimer.getDisabledStopwatch();
		computeContactFeatures(player, opponent, 232, ownCheckers, ownCount, oppCheckers, oppCount, ownHomePoints);
		computeContactFeatures(opponent, player, 235, oppCheckers, oppCount, ownCheckers, ownCount, oppHomePoints);
	}
	
	/**
	 * Adds the single structure features for both players.
	 */
	@Override
	protected final void addSingleFeatures() {
		singleTimer.getDisabledStopwatch();
		computeBlockadeFeatures(player, opponent, 227);
		computeBlockadeFeatures(opponent, player, 228);
	}
	
	/**
	 * Computes various count statistics.
	 */
	@Override
	protected final void computeCountFeatures() {
		countTimer.getDisabledStopwatch();
		// crossover counts
		int pips = 0, ownOvers = 0, oppOvers = 0;
		for (int i = 0; i < ownCount; i++) {
			int count = ownCheckers.counts[i], point = ownCheckers.points[i]; 
			// Rounds each point up to whole sixes before weighting by checker count: point 6 gives
			// 1, point 7 gives 2, point 13 gives 3. Own values add and the opponent's subtract, so
			// the feature is the net difference.
			pips += ((point + 5) / 6) * count;
			if (point > 6) {
				// Counts the six-point boundaries a checker still has to cross to reach the home
				// board: point 7 gives 1, point 13 gives 2, and points up to 6 add nothing.
				ownOvers += ((point - 1) / 6) * count;
			}
		}
		for (int i = 0; i < oppCount; i++) {
			int count = oppCheckers.counts[i], point = oppCheckers.points[i];
			pips -= ((point + 5) / 6) * count;
			if (point > 6) {
				oppOvers += ((point - 1) / 6) * count;
			}
		}
		features[220] = pips / 10d;
		features[221] = ownOvers / 8d;
		features[222] = oppOvers / 8d;
		// Thorp count
		PipCountResult res = board.thorpeCount(); 
		int count = player == 1 ? (res.redCount - res.greenCount) : (res.greenCount - res.redCount);
		// Shifts the side-relative Thorp difference by 4 before scaling, so a difference of -4
		// maps to 0.
		features[223] = (count + 4) / 16.3333;
	}
	
	/**
	 * Counts the empty points in the home boards of both players
	 * that lie above the lowest occupied point.
	 */
	@Override
	protected final void computeRunFeatures() {
		runTimer.getDisabledStopwatch();
		boolean found = false;
		int blocks = 0, count = 0;
		for (int i = 1, e = Math.min(6, ownLastPoint); i <= e; i++) {			
			count = board.at(player, i);
			if (found) {
				if (count == 0) {
					blocks++;
				}
			} else {
				if (count != 0) {
					found = true;
				}
			}
		}
		features[224] = blocks;
		// Opp
		found = false;
		blocks = 0;
		count = 0;
		for (int i = 1, e = Math.min(6, oppLastPoint); i <= e; i++) {			
			count = board.at(opponent, i);
			if (found) {
				if (count == 0) {
					blocks++;
				}
			} else {
				if (count != 0) {
					found = true;
				}
			}
		}
		features[225] = blocks;
	}
	
	/**
	 * Computes features specific to endgames.
	 * @param anchorScan whether we are allowed to scan the home points
	 * for odd checker counts
	 */
	@Override
	protected final void computeEndgameFeatures(final boolean anchorScan) {
		endgameTimer.getDisabledStopwatch();
		// Anchors
		if ((ownBlockPoint != -1) != (oppBlockPoint != -1)) {
			if (ownBlockPoint == -1) {
				ownBlockPoint = ownBackCheckers > 0 ? 25 : 13; 
			}
			if (oppBlockPoint == -1) {
				oppBlockPoint = oppBackCheckers > 0 ? 25 : 13;
			}
		}
		features[250] = (ownBlockPoint - oppBlockPoint) / 2.0;
		// Home board sums
		features[221] = ownHomePoints / 6d;
		features[222] = 1 - (ownHomePoints * ownHomePoints) / 36d;
		int missing = 6 - ownHomePoints;  
		features[223] = (missing * missing) / 36d;
		features[224] = oppHomePoints / 6d;
		features[225] = 1 - (oppHomePoints * oppHomePoints) / 36d;
		missing = 6 - oppHomePoints;  
		features[226] = (missing * missing) / 36d;
		// Blots
		features[251] = ownHomeBlots;
		features[252] = oppHomeBlots;
		// match equities
		double val = MatchEquityTable.raceWinChance(ownPips, oppPips);
		features[229] = (val - 0.5) * 2;
		features[230] = (oppPips - ownPips + 4) / 16.3333;
		// home board positional features
		features[231] = (oppBackCheckers - ownBackCheckers) / 2.0;
		if (ownLastPoint <= 6 && anchorScan) {
			int skip = 0, count;
			// Scans from point 6 downwards and flags an odd checker count on each of the first two
			// occupied points only. Empty points do not advance skip, so the flags land at 253 and
			// 254 whatever the gaps between those points.
			for (int i = 6; i > 0; i--) {
				if (((count = board.countAt(player, i)) & 1) != 0) {
					features[253 + skip] = 1;
				}
				if (count != 0 && (++skip >= 2)) {
					break;
				}
			}
		}
		if (oppLastPoint <= 6 && anchorScan) {
			int skip = 0, count;
			for (int i = 6; i > 0; i--) {
				if (((count = board.countAt(opponent, i)) & 1) != 0) {
					features[255 + skip] = 1;
				}
				if (count != 0 && (++skip >= 2)) {
					break;
				}
			}
		}
	}

	/**
	 * Computes features related to the outer points of both players.
	 */
	@Override
	protected final void computeTailFeatures() {
		tailTimer.getDisabledStopwatch();
		features[216] = ownOuterPips / 77d;
		features[217] = oppOuterPips / 77d;
		if (ownLastPoint <= 6) {
			features[218] = 1;
		}
		if (oppLastPoint <= 6) {
			features[219] = 1;
		}
	}
	
	/**
	 * Computes four layer features per point and player plus the bar features,
	 * and collects the counts, sums and occupied points used by later features.
	 */
	@Override
	protected final void computeLayerFeatures(final boolean anchorScan) {
		layerTimer.getDisabledStopwatch();
		for (int i = 1, own, opp; i <= 25; i++) {
			own = board.countAt(player, i);
			opp = board.countAt(opponent, i);
			// Four slots per point: points 1 to 25 fill 0 to 99 for the player and 108 to 207 for
			// the opponent. Slots 100 to 107 and 208 to 215 are left for the bar.
			int offset = 4 * (i - 1);
			features[offset] = own > 0 ? 1 : 0;
			features[offset + 1] = own >= 2 ? 1 : 0;
			features[offset + 2] = own >= 3 ? 1 : 0;
			// Past three checkers the value grows by a third per checker; for example, 6 checkers
			// give 1.0.
			features[offset + 3] = own >= 4 ? (own - 3) / 3d : 0;
			offset = 108 + 4 * (i - 1);
			features[offset] = opp > 0 ? 1 : 0;
			features[offset + 1] = opp >= 2 ? 1 : 0;
			features[offset + 2] = opp >= 3 ? 1 : 0;
			features[offset + 3] = opp >= 4 ? (opp - 3) / 3d : 0;
			if (own > 0) {
				if (own >= 2 && i <= 6) {
					ownHomePoints++;
				} else if (i >= 19) {
					ownBackCheckers += own;
				}
				if (anchorScan && own >= 2 && i >= 16 && i <= 21) {
					features[238] = 1;
					if (ownBlockPoint == -1) {
						ownBlockPoint = i;
					}
				}
				ownPips += own * i;
				if (i > 6) {
					ownOuterPips += (i - 6) * own;
				} else if (own == 1) {
					ownHomeBlots++;
				}
				// Points are visited in ascending order, so this ends as the highest occupied
				// point, and the point list stays sorted ascending.
				ownLastPoint = i;
				ownCheckers.points[ownCount] = i;
				ownCheckers.counts[ownCount++] = own;
			}
			if (opp > 0) {
				if (opp >= 2 && i <= 6) {
					oppHomePoints++;
				} else if (i >= 19) {
					oppBackCheckers += opp;
				}
				if (anchorScan && opp >= 2 && i >= 16 && i <= 21) {
					features[239] = 1;
					if (oppBlockPoint == -1) {
						oppBlockPoint = i;
					}
				}
				oppPips += opp * i;
				if (i > 6) {
					oppOuterPips += (i - 6) * opp;
				} else if (opp == 1) {
					oppHomeBlots++;
				}
				oppLastPoint = i;
				oppCheckers.points[oppCount] = i;
				oppCheckers.counts[oppCount++] = opp;
			}
		}
		int own = board.countAt(player, 0), opp = board.countAt(opponent, 0);
		// The bar loops below write only as many slots as the checkers on the bar need, so all
		// eight are cleared first.
		System.arraycopy(zeros, 0, features, 100 + 0, 8);
		System.arraycopy(zeros, 0, features, 100 + 108, 8);
		// One slot per pair of checkers on the bar, with 0.5 for a trailing single: 3 checkers
		// give 1, 0.5, 0, and so on.
		for (int i = 0; i < own; i += 2) {
			features[100 + (i >> 1)] = (own - i) == 1 ? 0.5 : 1; 
		}
		for (int i = 0; i < opp; i += 2) {
			features[100 + 108 + (i >> 1)] = (opp - i) == 1 ? 0.5 : 1; 
		}
	}
	
	/**
	 * Feature on the contact between the checkers of both players,
	 * weighted by distance and checker counts.
	 */
	@Override
	protected final void computeWeightedFeatures() {
		final int denom = 541;
		int dist = 0;
		weightedTimer.getDisabledStopwatch();
		for (int i = 0; i < ownCount; i++) {
			int count = ownCheckers.counts[i], point;
			// A pair counts only while point + point2 >= 25, that is, while the two checkers have
			// not yet passed each other. For example, point 20 against opponent point 10 adds 5
			// times the sum of the two counts.
			if ((point = ownCheckers.points[i]) >= (25 - oppLastPoint)) {
				for (int j = 0; j < oppCount; j++) {
					int count2 = oppCheckers.counts[j], point2;
					if (point >= 25 - (point2 = oppCheckers.points[j])) {
						dist += (point - 25 + point2) * (count + count2);
					}
				}
			}
		}
		features[220] = dist / (double) denom;
	}
	
	/**
	 * Features related to the longest blocks of both players and the checkers
	 * behind them. Note that these features are offset by 3.
	 */
	@Override
	protected final void computeTrendFeatures() {
		final int initial = 3;
		int ownBlocks, oppBlocks, count;
		int maxOwnBlocks = ownBlocks = ownHomePoints, maxOppBlocks = oppBlocks = oppHomePoints;
		int maxOwnPoint = 6, maxOppPoint = 6;
		trendTimer.getDisabledStopwatch();
		// Slides a six-point window whose top is i, starting from the home-board count of points 1
		// to 6 holding two or more checkers. Each step drops point i-6 and adds point i, and the
		// top of the longest window is recorded; only a strictly longer window replaces it.
		for (int i = 7; i <= 21; i++) {
			if (board.countAt(player, i - 6) >= 2) {
				ownBlocks--;
			}
			if (board.countAt(player, i) >= 2) {
				ownBlocks++;
			}
			if (board.countAt(opponent, i - 6) >= 2) {
				oppBlocks--;
			}
			if (board.countAt(opponent, i) >= 2) {
				oppBlocks++;
			}			
			if (ownBlocks > maxOwnBlocks) {
				maxOwnBlocks = ownBlocks;
				maxOwnPoint = i;
			}
			if (oppBlocks > maxOppBlocks) {
				maxOppBlocks = oppBlocks;
				maxOppPoint = i;
			}
		}
		// A best window of 3 to 6 made points sets consecutive flags from 240 (player) or 244
		// (opponent) on, one per point from the third.
		for (int j = 3; j <= maxOwnBlocks; j++) {
			features[j + 240 - initial] = 1.0;
		}
		for (int j = 3; j <= maxOppBlocks; j++) {
			features[j + 244 - initial] = 1.0;
		}
		int oppBehind = 0;
		// Counts the opponent's checkers from the mirrored top of the player's best block, moved
		// by initial, up to point 25.
		for (int i = 25 - maxOwnPoint + initial, e = 25; i <= e; i++) {
			if ((count = board.countAt(opponent, i)) > 0) {
				oppBehind += count;
			}
		}
		int ownBehind = 0;
		features[248] = oppBehind / 2.0;
		for (int i = 25 - maxOppPoint + initial, e = 25; i <= e; i++) {
			if ((count = board.countAt(player, i)) > 0) {
				ownBehind += count;				
			}
		}
		features[249] = ownBehind / 2.0;
	}
	
	/**
	 * Loads the cache.
	 */
	@Override
	protected final void loadCache() {
		// The cache is static, so all instances share it. It is built once by the first load
		// unless the saveMemory setting is on.
		if (cache == null && !ConfigStore.getBoolean("General", "saveMemory")) {
			cache = this.createCache();
		}
	}
	
	/** 
	 * Returns fill rates for all caches.
	 */
	@Override
	public final double[] getCacheStats() {
		// Reads the static field once, so the null check and the reads below use the same array.
		Container2[] cache = TachiAI_f.cache; 
		if (cache != null) {
			log.info("XXX cache:" + cache[1].loadRatio() + "/" + cache[2].loadRatio() +
				"/" + cache[3].loadRatio() + "/" + cache[4].loadRatio());
			return new double[] {cache[1].loadRatio(), cache[2].loadRatio(),
					cache[3].loadRatio(), cache[4].loadRatio()};
		}
		// A single zero is returned when no cache was built.
		return new double[] {0};
		}
	}
