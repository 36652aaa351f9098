/*
 * Turns a board into the input vector of a neural evaluator by filling the features array with
 * per-point checker encodings, bar counts, race and pip measures, prime and block flags, and
 * roll-coverage scores for player and opponent. computeLayerFeatures walks points 1-25 once and
 * builds the per-position state (checker lists, pip totals, home points, back checkers, last and
 * block points) that the count, run, trend, endgame, tail, weighted and lag-only scorers then
 * read. Slots 220-226 are written by more than one method, so the later writer decides them.
 * Network caches live in one static array built by loadCache.
 */
package zennenix.bot.tachiai;

import zennenix.Board;
import zennenix.ConfigStore;
import zennenix.PipCountResult;
import zennenix.cube.MatchEquityTable;

import fbut.util.Container2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TachiAI_nf extends FeatureEvaluator {
	/**
	 * Eight zeros copied over the bar slots 100-107 and 208-215 before each fill, since the bar
	 * loops only write the slots they reach.
	 */
	private static double[] zeros=new double[8];

	private static Logger log = LoggerFactory.getLogger("TachiAI_nf");


	/**
	 * Shared by all instances. It stays null until loadCache runs, and stays null when saveMemory
	 * is set.
	 */
	private static Container2[] cache;

	// features: 0-99 own points, 100-107 own bar, 108-207 opponent points, 208-215 opponent bar


	public TachiAI_nf(String name, int level) {
		// covered holds one flag per roll index; scorePoints indexes it with reachablePoints
		// entries and walks rollWeight by its length, so those tables must stay within these 21
		// indices.
		super(name, 263, 226, 263, level);
		setCaching(true);
		covered = new boolean[21];
	}

	public TachiAI_nf(String name) {
		this(name, 80);
	}

	@Override
	public Evaluator copy() {
		// The copy goes through the one-argument constructor, so it keeps the name but gets level
		// 80.
		return new TachiAI_nf(name);
	}
	@Override
	protected final int getFeatureCount() {
		// 216 matches the point and bar block 0-215; the scorers also write slots up to 262.
		return 216;
	}

	@Override
	protected final Container2 getCachedNet(int i) {
		// Reads the static cache directly, so loadCache must have built it before this is called.
		return cache[i];
	}

	@Override
	protected final void prepareInputs(boolean useLag) {
		// The lag slots below rely on the per-side point lists and last points already being
		// filled for this position.
		super.prepareInputs(useLag);
		// Slots 257-262 are filled only with useLag. The own player's doubles score takes ownLastPoint,
		// while its points score takes oppLastPoint.
		if (useLag) {
			// With no die value penalised, scoreDoubles returns 293/36 ≈ 8.139, which this divisor
			// turns into about 0.997.
			features[257] = scoreDoubles(player, ownCheckers, ownLastPoint) / 8.166666666;
			features[258] = scoreDoubles(opponent, oppCheckers, oppLastPoint) / 8.166666666;
			features[259] = penalizeGaps(ownCheckers, ownCount);
			features[260] = penalizeGaps(oppCheckers, oppCount);
			features[261] = scorePoints(player, ownCheckers, oppLastPoint);
			features[262] = scorePoints(opponent, oppCheckers, ownLastPoint);
		}
	}

	@Override
	protected final void addPairFeatures() {
		pairTimer.getDisabledStopwatch();
		// The own player writes from slot 232 and the opponent from 235. ownHomePoints and oppHomePoints are the
		// made home points counted in computeLayerFeatures.
		computeContactFeatures(player, opponent, 232, ownCheckers, ownCount, oppCheckers, oppCount, ownHomePoints);
		computeContactFeatures(opponent, player, 235, oppCheckers, oppCount, ownCheckers, ownCount, oppHomePoints);
	}

	private boolean[] covered;

	/**
	 * Returns the weighted share of 36 rolls that cover this side's qualifying blots from a higher
	 * own point: starting from 36, each uncovered roll index subtracts its rollWeight, then the
	 * total is divided by 36. A blot qualifies when it is alone, on point 11 or lower, not above
	 * furthestOppPoint and above minMyPoint; if none qualifies the result is 1.0. Example:
	 * uncovered weights summing to 10 give 26/36 ≈ 0.722.
	 */
	private double scorePoints(int mySide, PointList myPoints, int myIndexA) {
		int myCover, oppCover;
		// The count on point 25 picks the rule in the switch below: none accepts any matching die,
		// one accepts an exact die or a short double walk, two or three accept only doubles, and
		// more covers nothing.
		int myHome = board.countAt(mySide, 25);
		int oppSide = Board.negate(mySide);
		int furthestOppPoint = -1000;
		// Example: myIndexA 20 gives a bound of 5, so only blots on 6 and up qualify.
		int minMyPoint = (myIndexA == 25) ? 0 : (25 - myIndexA);
		int match = 0;

		// The scan runs downward, so furthestOppPoint ends from the lowest occupied point of
		// 19-25; with all seven empty it stays -1000 and every blot is rejected.
		for (int sideA = 25; sideA > 18; sideA--) {
			if (board.countAt(oppSide, sideA) > 0)
				furthestOppPoint = Board.mapPoint(sideA - 6);
		}

		// Flags persist across blots within one call, so a roll covered for one blot is skipped
		// for the later ones.
		for (int row = 0; row < covered.length; row++)
			covered[row] = false;

		wloop: for (int ptCount = 0, sideA, sideB; ptCount < 15; ptCount++) {
			sideA = myPoints.points[ptCount];
			if (sideA == -1) {
				break wloop;
			}
			else if (sideA > 11 || furthestOppPoint < sideA || myPoints.counts[ptCount] != 1 || minMyPoint >= sideA) {
				continue wloop;
			}

			match = 1;
			lloop: for (int ptCount2 = ptCount + 1; ptCount2 < 15; ptCount2++) {
				sideB = myPoints.points[ptCount2];
				if (sideB == -1)
					break lloop;
				// Only points 7 or lower holding exactly two checkers are skipped as cover
				// sources; diff is positive because later entries sit higher.
				if (sideB > 7 || myPoints.counts[ptCount2] != 2) {

					int diff = sideB - sideA;
					int[] span = reachablePoints[diff];

					// A first entry of -1 means no roll index spans this distance.
					if (span[0] == -1)
						continue lloop;

					switch (myHome) {
						case 0 :
							sloop : for (int row = 0, roll; row < span.length; row++) {
								roll = span[row];
								if (covered[roll])
									continue sloop;
								myCover = rollFirst[roll];
								oppCover = rollSecond[roll];

								// With nothing on 25, a die equal to the distance covers outright;
								// other non-doubles need one of the two intermediate landing
								// points to hold at most one opposing checker.
								if (myCover == diff || oppCover == diff)
									covered[span[row]] = true;
								else if (myCover == oppCover) {
									for (int counter = sideB - myCover; counter > sideA
											&& board.countAt(oppSide, Board.mapPoint(counter)) <= 1; counter -= myCover) {
									}
									covered[span[row]] = true;
								}
								else if (board.countAt(oppSide, Board.mapPoint(sideB - myCover)) <= 1
										 ||
										 board.countAt(oppSide, Board.mapPoint(sideB - oppCover)) <= 1 ) {
									covered[span[row]] = true;
								}
							}
							break;
						case 1 :
							sloop2 : for (int row = 0, roll; row < span.length; row++) {
								roll = span[row];
								if (covered[roll])
									continue sloop2;
								myCover = rollFirst[roll];
								oppCover = rollSecond[roll];
								// Doubles walk down from sideB by the die and allow at most two
								// intermediate points, each with at most one opposing checker.
								// Example: die 2, sideB 9, sideA 3 checks points 7 and 5.
								if (myCover == oppCover) {
									if (board.countAt(oppSide, oppCover) <= 1) {
										boolean b = true;
										int lhits = 1;
										for (int counter = sideB - myCover; counter > sideA; counter -= myCover) {
											if (board.countAt(oppSide, Board.mapPoint(counter)) > 1 || lhits++ >= 3) {
												b = false;
												break;
											}
										}
										if (b) {
											covered[span[row]] = true;
										}
									}
								}
								else {
									// Non-doubles count only when one die matches the distance and
									// the opposing count at the other die's value is at most one.
									if (myCover == diff) {
										if (board.countAt(oppSide, oppCover) <= 1)
											covered[span[row]] = true;
									}
									else if (oppCover == diff) {
										if (board.countAt(oppSide, myCover) <= 1)
											covered[span[row]] = true;
									}
								}
							}
							break;
						case 2 :
						case 3 :
							sloop3 : for (int row = 0, roll; row < span.length; row++) {
								roll = span[row];
								if (covered[roll])
									continue sloop3;
								myCover = rollFirst[roll];
								oppCover = rollSecond[roll];
								if (myCover != oppCover)
									continue sloop3;
								// Only doubles count: the die must equal the distance, or with
								// exactly two on 25 equal half of it with sideB minus the die
								// holding at most one opposing checker; both also need at most one
								// opposing checker at the die's value.
								if ( (board.countAt(oppSide, myCover) <= 1)
										 && ( (diff == myCover)
													||
													(myHome == 2 && diff == (myCover << 1) &&
													 (board.countAt(oppSide, Board.mapPoint(sideB - myCover)) <= 1) )
										 )
										)
									covered[span[row]] = true;
							}
							break;
						default :
							break;
					}
				}
			}
		}

		int factor = 36;
		if (match != 0) {
			for (int row = 0; row < covered.length; row++) {
				if (!covered[row])
					factor -= rollWeight[row];
			}
		}

		return factor / 36.0;
	}

	/**
	 * Scores gaps between occupied points from the highest pair down, clamped at 0 and divided by
	 * 28. A gap above 6 adds 2·(gap − 4)·3 when the upper point is a blot, else 2·(gap − 4)·2;
	 * e.g. points 3 and 11 with a blot on 11 add 24, giving 24/28 ≈ 0.857. Three points within 6
	 * subtract 2 when the lower two hold four or more checkers, else 1.5. Fewer than two points
	 * give 0.
	 */
	private static double penalizeGaps(PointList pl, int count) {
		double factor = 0.0;
		int diff;
		int rel = 0;
		for (int ptCount = count - 1; ptCount > 0; ptCount--) {
			rel = pl.points[ptCount];
			diff = rel - pl.points[ptCount - 1];
			if (diff > 6) {
				// Multiplication binds tighter than the shift, so the whole product is doubled.
				factor += (double) ( (diff - 4) * ( (pl.counts[ptCount] == 1) ? 3 : 2) << 1);
			}
			else if (ptCount > 1 && rel - pl.points[ptCount - 2] <= 6) {
				rel = pl.counts[ptCount - 1] + pl.counts[ptCount - 2];
				if (rel >= 4)
					factor -= 2.0;
				else
					factor -= 1.5;
			}
		}
		if (factor < 0.0)
			factor = 0.0;
		return factor / 28.0;
	}


	/**
	 * For each die 6 down to 1, scans the points for a use: reaching 0 counts only when myA is 6
	 * or lower, a landing point board.canLand accepts counts, and moving past 0 counts only from
	 * myA. A die with no use subtracts 12 times its value from 293, then adds back 2 times its
	 * value for each second die whose two-step path canLand accepts. Example: an unusable 6 with
	 * no two-step path leaves 221, about 6.14 after dividing by 36.
	 */
	private double scoreDoubles(int mySide, PointList oopoints, int myA) {
		int result = 293;
		boolean[] rollCheck = new boolean[7];

		for (int roll = 6, refpoint, oppHit, oppPoint; roll > 0; roll--) {
			for (int ptCount = 1; ptCount < 7; ptCount++)
				rollCheck[ptCount] = false;

			sloop : for (int i = 0; ; i++) {
				// The die has no use once all 15 slots are read or a -1 ends the list.
				if (i == 15 || (refpoint = oopoints.points[i]) == -1) {
					result -= roll * 12;
					for (int ptCount4 = 1; ptCount4 < 7; ptCount4++) {
						if (rollCheck[ptCount4])
							result += 2 * roll;
					}
					break sloop;
				}

				else if ( (oppHit = refpoint - roll) == 0) {
					if (myA <= 6)
						break sloop;
				}
				else if (oppHit >= 0) {
					if (board.canLand(mySide, oppHit)) {
						break sloop;
					}
					else {
						for (int oppHit2 = 1; oppHit2 <= 6; oppHit2++) {
							oppPoint = refpoint - oppHit2;
							if (oppPoint < 0 || oppPoint - roll < 0)
								break;
							else if (oppPoint - roll == 0) {
								if (refpoint == myA && board.canLand(mySide, oppPoint))
									rollCheck[oppHit2] = true;
							}
							else if (board.canLand(mySide, oppPoint) && board.canLand(mySide, oppPoint - roll))
								rollCheck[oppHit2] = true;
						}
					}
				}
				else {
					if (myA == refpoint)
						break sloop;
				}
			}
		}
		return result / 36.0;
	}

	@Override
	protected final void addSingleFeatures() {
		singleTimer.getDisabledStopwatch();
		// Same routine with the sides swapped: the player's blockade goes to 227, the opponent's
		// to 228.
		computeBlockadeFeatures(player, opponent, 227);
		computeBlockadeFeatures(opponent, player, 228);
	}

	@Override
	protected final void computeCountFeatures() {
		countTimer.getDisabledStopwatch();
		// (p + 5) / 6 is the six-point block of point p, weighted by checkers, and (p − 1) / 6
		// counts blocks beyond the home board. Example: two checkers on 8 add 4 to pipDiff and 2
		// to ownGt6.
		int pipDiff = 0;
		int ownGt6 = 0;
		int oppRel = 0;

		for (int ptCount = 0, refpoint, amount; ptCount < ownCount; ptCount++) {
			amount = ownCheckers.counts[ptCount];
			refpoint = ownCheckers.points[ptCount];
			pipDiff += ( (refpoint + 5) / 6) * amount;
			if (refpoint > 6)
				ownGt6 += ( (refpoint - 1) / 6) * amount;
		}

		for (int ptCount = 0, refpoint, amount; ptCount < oppCount; ptCount++) {
			amount = oppCheckers.counts[ptCount];
			refpoint = oppCheckers.points[ptCount];
			pipDiff -= ( (refpoint + 5) / 6) * amount;
			if (refpoint > 6)
				oppRel += ( (refpoint - 1) / 6) * amount;
		}

		// Slot 220 is also written by computeWeightedFeatures and 221-223 by
		// computeEndgameFeatures, so the later call decides them.
		features[220] = pipDiff / 10.0;
		features[221] = ownGt6 / 8.0;
		features[222] = oppRel / 8.0;

		PipCountResult pcr = board.thorpeCount();
		// Side 1 takes red minus green; the other player takes green minus red.
		pipDiff = (player == 1) ? (pcr.redCount - pcr.greenCount) : (pcr.greenCount - pcr.redCount);
		// Example: a Thorpe difference of 0 gives 4/16.3333 ≈ 0.245.
		features[223] = (pipDiff + 4.0) / 16.3333;
	}

	@Override
	protected final void computeRunFeatures() {
		// Counts empty points between this side's lowest occupied point and min(6, last point).
		// Example: checkers only on 2 and 5 leave 3 and 4 empty, giving 2; point 1 is ignored
		// since nothing occupied precedes it.
		runTimer.getDisabledStopwatch();
		boolean gmode = false;
		int ptCount = 0;

		for (int ptCount3 = 1, an, kf = Math.min(6, ownLastPoint); ptCount3 <= kf; ptCount3++) {
			an = board.at(player, ptCount3);
			if (gmode) {
				if (an == 0)
					ptCount++;
			}
			else if (an != 0) {
				gmode = true;
			}
		}
		features[224] = ptCount;

		gmode = false;
		ptCount = 0;

		for (int ptCount3 = 1, an, kf = Math.min(6, oppLastPoint); ptCount3 <= kf; ptCount3++) {
			an = board.at(opponent, ptCount3);
			if (gmode) {
				if (an == 0)
					ptCount++;
			}
			else if (an != 0) {
				gmode = true;
			}
		}
		features[225] = ptCount;
	}

	@Override
	protected final void computeEndgameFeatures(boolean useLag) {
		endgameTimer.getDisabledStopwatch();

		// When exactly one player has a point in 16-21, the missing index becomes 25 if that player
		// has checkers on 19 or beyond, else 13. Both missing give slot 250 = 0.
		boolean oa = ownBlockPoint != -1;
		boolean ob;
		if (oa != (ob = oppBlockPoint != -1)) {
			if (ownBlockPoint == -1)
				ownBlockPoint = ownBackCheckers > 0 ? 25 : 13;
			if (oppBlockPoint == -1)
				oppBlockPoint = oppBackCheckers > 0 ? 25 : 13;
		}

		// Example: own block point 18 and the opponent missing with checkers on 19 or beyond gives
		// (18 − 25) / 2 = −3.5.
		features[250] = (ownBlockPoint - oppBlockPoint) / 2.0;

		// Overwrites slots 221-226. Example: ownHomePoints 3 gives 0.5, 0.75, 0.25.
		features[221] = ownHomePoints / 6.0;
		features[222] = (1.0 - (ownHomePoints * ownHomePoints) / 36.0);
		features[223] = ( (6.0 - ownHomePoints) * (6.0 - ownHomePoints)) / 36.0;

		features[224] = oppHomePoints / 6.0;
		features[225] = (1.0 - (oppHomePoints * oppHomePoints) / 36.0);
		features[226] = ( (6.0 - oppHomePoints) * (6.0 - oppHomePoints)) / 36.0;

		features[251] = ownHomeBlots;
		features[252] = oppHomeBlots;

		double tt = MatchEquityTable.raceWinChance(ownPips, oppPips);
		// Maps the race win chance onto −1 to 1, e.g. 0.75 becomes 0.5.
		features[229] = (tt - 0.5) * 2.0;
		// Same offset and scale as slot 223 but on exact pip totals: equal pips give about 0.245.
		tt = (double) (oppPips - ownPips + 4) / 16.3333;
		features[230] = tt;
		features[231] = (oppBackCheckers - ownBackCheckers) / 2.0;

		if (ownLastPoint <= 6 && useLag) {
			// Scans points 6 down to 1 and stops after the second occupied point, setting 253 or
			// 254 to 1.0 when that point holds an odd count. Example: 3 on 6 and 2 on 4 set only
			// slot 253.
			for (int p = 6, o, byte2 = 0; p > 0; p--) {
				o = board.countAt(player, p);
				if ( (o & 1) != 0) {
					features[253 + byte2] = 1.0;
				}
				if (o != 0 && ++byte2 >= 2)
					break;
			}
		}
		if (oppLastPoint <= 6 && useLag) {
			for (int p = 6, o, byte2 = 0; p > 0; p--) {
				o = board.countAt(opponent, p);
				if ( (o & 1) != 0) {
					features[255 + byte2] = 1.0;
				}
				// Returning here matches leaving the loop, since nothing follows it.
				if (o != 0 && ++byte2 >= 2)
					return;
			}
		}
	}

	@Override
	protected final void computeTailFeatures() {
		tailTimer.getDisabledStopwatch();
		// ownOuterPips holds the pips beyond point 6.
		features[216] = (double) ownOuterPips / 77.0;
		features[217] = (double) oppOuterPips / 77.0;
		// Set only when no checker of that side sits on points 7-25.
		if (ownLastPoint <= 6) {
			features[218] = 1.0;
		}
		if (oppLastPoint <= 6) {
			features[219] = 1.0;
		}
	}

	@Override
	protected final void computeLayerFeatures(boolean useLag) {
		layerTimer.getDisabledStopwatch();

		// The counters only grow here, so they must start at 0 and the index fields at -1 for each
		// position. Since i ascends, ownCheckers and oppCheckers fill in ascending order, and ownLastPoint and
		// oppLastPoint end as the highest occupied points.
		for (int i = 1; i <= 25; i++) {
			int myAmount = board.countAt(player, i);
			int oppAmount = board.countAt(opponent, i);

			// Four slots per point: e.g. five checkers encode as 1, 1, 1 and (5 − 3)/3 ≈ 0.667.
			// The opponent block starts 108 slots later.
			int pos = 4 * (i - 1);

			features[pos] = (myAmount > 0) ? 1.0 : 0.0;
			features[pos + 1] = (myAmount >= 2) ? 1.0 : 0.0;
			features[pos + 2] = (myAmount >= 3) ? 1.0 : 0.0;
			features[pos + 3] = (myAmount >= 4) ? ( (myAmount - 3) / 3.0) : 0.0;

			final int opos = pos + 4 * 27;

			features[opos] = (oppAmount > 0) ? 1.0 : 0.0;
			features[opos + 1] = (oppAmount >= 2) ? 1.0 : 0.0;
			features[opos + 2] = (oppAmount >= 3) ? 1.0 : 0.0;
			features[opos + 3] = (oppAmount >= 4) ? ( (oppAmount - 3) / 3.0) : 0.0;

			if (myAmount > 0) {

				// Points 19 and up are never home points, so every checker there reaches the back
				// count.
				if (myAmount >= 2 && i <= 6) {
					ownHomePoints++;
				}
				else if (i >= 19) {
					ownBackCheckers += myAmount;
				}

				// Only the first point in 16-21 with two or more sets the block point; later
				// matches find it set.
				if (useLag && myAmount >= 2 && i >= 16 && i <= 21) {
					features[238] = 1.0;
					if (ownBlockPoint == -1) {
						ownBlockPoint = i;
					}
				}

				ownPips += myAmount * i;
				if (i > 6)
					ownOuterPips += (i - 6) * myAmount;
				else if (myAmount == 1)
					ownHomeBlots++;

				ownLastPoint = i;
				ownCheckers.points[ownCount] = i;
				ownCheckers.counts[ownCount++] = myAmount;
			}

			if (oppAmount > 0) {

				if (oppAmount >= 2 && i <= 6) {
					oppHomePoints++;
				}
				else if (i >= 19) {
					oppBackCheckers += oppAmount;
				}
				if (useLag && oppAmount >= 2 && i >= 16 && i <= 21) {
					features[239] = 1.0;
					if (oppBlockPoint == -1) {
						oppBlockPoint = i;
					}
				}

				oppPips += oppAmount * i;
				if (i > 6)
					oppOuterPips += (i - 6) * oppAmount;
				else if (oppAmount == 1)
					oppHomeBlots++;

				oppLastPoint = i;
				oppCheckers.points[oppCount] = i;
				oppCheckers.counts[oppCount++] = oppAmount;
			}

		}

		int myBar = board.countAt(player, 0);
		int oppBar = board.countAt(opponent, 0);

		System.arraycopy(zeros, 0, features, 100, 8);
		System.arraycopy(zeros, 0, features, 208, 8);

		// Each pair of bar checkers gives 1.0 and an odd last one 0.5; e.g. three on the bar set
		// slots 100 and 101 to 1.0 and 0.5.
		for (int i = 0; i < myBar; i += 2) {
			features[100 + (i >> 1)] = myBar - i == 1 ? 0.5 : 1.0;
		}

		for (int i = 0; i < oppBar; i += 2) {
			features[208 + (i >> 1)] = oppBar - i == 1 ? 0.5 : 1.0;
		}
	}

	@Override
	protected final void computeWeightedFeatures() {
		int score = 0;
		weightedTimer.getDisabledStopwatch();

		// Each own point at or beyond 25 - oppLastPoint adds overlap distance × combined checkers for
		// every opposing point it reaches. The sum is scaled by 541.
		for (int i = 0; i < ownCount; i++) {
			int mi = ownCheckers.counts[i];
			int rh = ownCheckers.points[i];

			if (rh >= 25 - oppLastPoint) {
				for (int j = 0; j < oppCount; j++) {
					int[] wtf = oppCheckers.counts;
					int ppp = oppCheckers.points[j];
					if (rh >= 25 - ppp) {
						// Example: two checkers on 20 against three on the opponent's 10 add (20 −
						// 15) × 5 = 25.
						score += (rh - (25 - ppp)) * (mi + oppCheckers.counts[j]);
					}
				}
			}
		}

		features[220] = score / 541.0;
	}

	@Override
	protected final void computeTrendFeatures() {
		// Window counts start from the home points found by computeLayerFeatures, so that must run
		// first for this position; each step slides the six-point window up one, dropping p − 6
		// and adding p.
		int myMaxium = ownHomePoints, oppMaxium = oppHomePoints, myKAC = myMaxium, oppKAC = oppMaxium, k1 = 6, k2 = 6;
		trendTimer.getDisabledStopwatch();

		for (int p = 7; p <= 21; p++) {
			if (board.countAt(player, p - 6) >= 2) {
				myKAC--;
			}
			if (board.countAt(player, p) >= 2) {

				myKAC++;
			}
			if (board.countAt(opponent, p - 6) >= 2) {
				oppKAC--;
			}
			if (board.countAt(opponent, p) >= 2) {
				oppKAC++;
			}
			// Strict comparison keeps the lowest window on ties; k1 and k2 stay 6 when no window
			// beats the home board.
			if (myKAC > myMaxium) {
				myMaxium = myKAC;
				k1 = p;
			}
			if (oppKAC > oppMaxium) {
				oppMaxium = oppKAC;
				k2 = p;
			}
		}

		// Three or more made points set flags from 240 up: a best count of 5 sets 240-242; the
		// opponent uses 244-247.
		for (int p = 3; p <= myMaxium; p++) {
			features[p + 240 - 3] = 1.0;
		}

		for (int p = 3; p <= oppMaxium; p++) {
			features[p + 244 - 3] = 1.0;
		}

		int counter = 0;
		// Counts the other side's checkers from 25 − k1 + 3 to 25, halved; with k1 at 6 that is
		// points 22-25.
		for (int p = 25 - k1 + 3, o; p <= 25; p++) {
			if ( (o = board.countAt(opponent, p)) > 0)
				counter += o;
		}
		features[248] = counter / 2.0;

		counter = 0;
		for (int p = 25 - k2 + 3, o; p <= 25; p++) {
			if ( (o = board.countAt(player, p)) > 0)
				counter += o;
		}

		features[249] = counter / 2.0;
	}


	@Override
	protected final void loadCache() {
		// Built once for all instances and reused afterwards; with saveMemory set it is never
		// built.
		if (cache == null && !ConfigStore.getBoolean("General", "saveMemory"))
			cache = createCache();
	}

	@Override
	public final double[] getCacheStats() {
		// Only entries 1-4 are reported; without a cache a single 0.0 is returned.
		if (cache != null) {
			log.info("XXX cache:"+cache[1].loadRatio() + "/" + cache[2].loadRatio()
			  + "/" + cache[3].loadRatio() + "/" + cache[4].loadRatio());
			return new double[] {cache[1].loadRatio(), cache[2].loadRatio(), cache[
			  3].loadRatio(), cache[4].loadRatio()};
		}

		return new double[] {0.0};
	}
}
