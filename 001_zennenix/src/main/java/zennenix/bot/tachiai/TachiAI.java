/*
 * Turns a board into input features for two networks: a contact net with 243 inputs and a race net
 * with 212, each with 80 hidden units and 5 outputs. Both are loaded from files that share one
 * base name. The layer pass writes the per-point inputs and accumulates counters: pips, home
 * points, back checkers, blots, last points and per-side checker lists. The count, run, weighted,
 * trend, tail and endgame steps then read those counters, so they depend on the layer pass having
 * already run for the same position. The network cache is static and shared by every instance.
 */
package zennenix.bot.tachiai;

import zennenix.ConfigStore;
import zennenix.PipCountResult;
import zennenix.cube.MatchEquityTable;

import fbut.util.Container2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The TachiAI evaluator.
 */
public class TachiAI extends FeatureEvaluator {
    /**
     * Created at most once, by loadCache, and indexed directly by getCachedNet; it stays null when
     * saveMemory is set.
     */
    private static Container2[] cache;
    private static Logger LOG = LoggerFactory.getLogger("TachiAI");
    
    /**
     * Strips either extension to get a base name, so "x.cnn" or "x.rnn" both become "x", and then
     * loads "x.cnn" and "x.rnn". A learning rate or momentum below 1e-7 is treated as unset and
     * replaced by 0.1.
     */
    private TachiAI(String n, int size) {
        setCaching(true);
        
        if (n.endsWith(".cnn"))
            n = n.substring(0, n.lastIndexOf(".cnn"));        
        if (n.endsWith(".rnn"))
            n = n.substring(0, n.lastIndexOf(".rnn"));
        
        name = n;
        

        try {
            contactNet = NeuralNetFactory.create(n+".cnn", 243, 80, 5);

            if (contactNet.getRate() < 1e-7)
                contactNet.setRate(0.1);
            if (contactNet.getMomentum() < 1e-7)
                contactNet.setMomentum(0.1);

            raceNet = NeuralNetFactory.create(n+".rnn", 212, 80, 5);

            if (raceNet.getRate() < 1e-7)
                raceNet.setRate(0.1);
            if (raceNet.getMomentum() < 1e-7)
                raceNet.setMomentum(0.1);
        } catch (RuntimeException ex) {
            // A load failure is logged and passed on to the caller.
            LOG.error("TachiAI", ex);
            throw ex;
        }
        // Runs only after both networks have loaded, because a load failure is rethrown before
        // this point.
        initialize();
    }
    
    public TachiAI(String n) {
        this(n, 80);
    }

    @Override
    public final Evaluator copy() {
        // Creates the networks again through NeuralNetFactory from the stored base name.
        return new TachiAI(name);
    }

    @Override
    protected final int getFeatureCount() {
        return 202;
    }

    @Override
    protected final Container2 getCachedNet(int i) {
        return cache[i];
    }

    @Override
    protected final void addPairFeatures() {
        pairTimer.getDisabledStopwatch();
        // Same features computed from each side's point of view
        computeContactFeatures(player, opponent, 218, ownCheckers, ownCount, oppCheckers, oppCount, ownHomePoints);
        computeContactFeatures(opponent, player, 221, oppCheckers, oppCount, ownCheckers, ownCount, oppHomePoints);
    }

    @Override
    protected final void addSingleFeatures() {
        singleTimer.getDisabledStopwatch();
        // Blockade features for each side, with the sides swapped, at offsets 213 and 214.
        computeBlockadeFeatures(player, opponent, 213);
        computeBlockadeFeatures(opponent, player, 214);
    }

    @Override
    protected final void computeCountFeatures() {

        // Checker counts in units of six pips, and the Thorpe count difference
        countTimer.getDisabledStopwatch();
        // (n+5)/6 rounds a point up to its six-point zone: points 1–6 give 1, 7–12 give 2, and 25
        // gives 5. For example, three checkers on point 8 add 3*2=6 to count and ((8-1)/6)*3=3 to
        // pip_odd. Opponent checkers subtract from count instead.
        int count = 0;
        int pip_odd = 0;
        int pip_even = 0;

        for (int i = 0; i < ownCount; i++) {
            int c = ownCheckers.counts[i];
            int n = ownCheckers.points[i];
            int p = (n + 5) / 6;
            count += c * p;
            if (n > 6)
                pip_odd += ((n - 1) / 6) * c;
        }

        for (int i = 0; i < oppCount; i++) {
            int c = oppCheckers.counts[i];
            int n = oppCheckers.points[i];
            int p = (n + 5) / 6;
            count -= p * c;
            if (n > 6)
                pip_even += ((n - 1) / 6) * c;
        }

        features[206] = count / 10.0;
        features[207] = pip_odd / 8.0;
        features[208] = pip_even / 8.0;
        
        // The difference is oriented to the side to move: player 1 uses red minus green, the other
        // player green minus red. The result is shifted by 4, so a difference of -4 maps to 0.
        PipCountResult pcr = board.thorpeCount();
        int tc;
        if (player == 1)
            tc = pcr.redCount - pcr.greenCount;
        else
            tc = pcr.greenCount - pcr.redCount;
        
        features[209] = (tc + 4) / 16.3333;
    }

    @Override
    protected final void computeRunFeatures() {
        runTimer.getDisabledStopwatch();
        // Count empty home board points above the lowest occupied one
        boolean s = false;
        int c;
        int stop = Math.min(6, ownLastPoint);
        c = 0;
        for (int i = 1; i <= stop; ++i) {
            int n = board.at(player, i);
            if (s) {
                if (n == 0)
                    ++c;
            } else {
                if (n != 0)
                    s = true;
            }
        }
        features[210] = c;

        s = false;
        stop = Math.min(6, oppLastPoint);
        c = 0;
        for (int i = 1; i <= stop; ++i) {
            int n = board.at(opponent, i);
            if (s) {
                if (n == 0)
                    ++c;
            } else {
                if (n != 0)
                    s = true;
            }
        }
        features[211] = c;
    }

    @Override
    protected final void computeEndgameFeatures(boolean hybrid) {
        endgameTimer.getDisabledStopwatch();
        // Endgame features
        boolean prime = (ownBlockPoint != -1);
        // When exactly one side has a block point, the missing one defaults to 25 if that side has
        // back checkers and to 13 otherwise. When neither side has one, both stay -1 and feature
        // 236 becomes 0.
        boolean prime2 = oppBlockPoint != -1;
        if (prime != prime2) {
            if (ownBlockPoint == -1)
                ownBlockPoint = ownBackCheckers > 0 ? 25 : 13;
            if (oppBlockPoint == -1)
                oppBlockPoint = oppBackCheckers > 0 ? 25 : 13;
        }

        features[236] = (ownBlockPoint - oppBlockPoint) / 2;
        // Home board points
        features[207] = ownHomePoints / 6.0;
        // With 3 home points, the three own inputs are 0.5, 1-9/36=0.75 and 9/36=0.25.
        features[208] = 1.0 - ((ownHomePoints * ownHomePoints) / 36.0);
        features[209] = (6 - ownHomePoints) * (6 - ownHomePoints) / 36.0;
        features[210] = oppHomePoints / 6.0;
        features[211] = 1.0 - ((oppHomePoints * oppHomePoints) / 36.0);
        features[212] = (6 - oppHomePoints) * (6 - oppHomePoints) / 36.0;

        // Blots in the home boards
        features[237] = ownHomeBlots;
        features[238] = oppHomeBlots;
        double mwc = MatchEquityTable.raceWinChance(ownPips, oppPips);
        // Maps the race win chance from the range 0..1 to -1..1.
        features[215] = (mwc - 0.5) * 2.d;
        features[216] = (oppPips - ownPips + 4) / 16.3333;
        features[217] = (oppBackCheckers - ownBackCheckers) / 2.d;

        // In hybrid mode, scans down from point 6. For each of the first two occupied points, an
        // odd checker count sets feature 239 or 240.
        if (ownLastPoint <= 6 && hybrid) {
            int num = 0;
            for (int i = 6; i > 0; --i) {
                int n = board.countAt(player, i);

                if ((n & 1) != 0)
                    features[239 + num] = 1.d;
                if (n != 0) {
                    ++num;
                    if (num >= 2)
                        break;
                }
            }
        }

        // Runs the same scan for the opponent and writes to slots 239 and 240.
        if (oppLastPoint <= 6 && hybrid) {
            int num = 0;
            for (int i = 6; i > 0; --i) {
                int n = board.countAt(opponent, i);

                if ((n & 1) != 0)
                    features[239 + num] = 1.d;
                if (n != 0) {
                    ++num;
                    if (num >= 2)
                        break;
                }
            }
        }
    }
    
    @Override
    protected final void computeTailFeatures() {
        tailTimer.getDisabledStopwatch();
        // Outer pips are divided by 77. Features 204 and 205 flag a side whose highest occupied
        // point is 6 or lower.
        features[202] = ownOuterPips / 77.0;
        features[203] = oppOuterPips / 77.0;
        if (ownLastPoint <= 6) features[204] = 1;
        if (oppLastPoint <= 6) features[205] = 1;
    }

    @Override
    protected final void computeLayerFeatures(boolean hybrid) {

        // Simple layer information, four inputs per point and side
        layerTimer.getDisabledStopwatch();
        // Own inputs use slots 0–99 and opponent inputs use 101–200, with bars at 100 and 201. For
        // point 25, l_0 is 96, so own slots are 96–99 and opponent slots are 197–200. A count of 5
        // encodes as 1, 1, 1, 2/3.
        for (int i = 1; i <= 25; ++i) {

            // Our checkers
            int n = board.countAt(player, i);
            int m = board.countAt(opponent, i);

            int l_0 = 4*(i-1);
            
            boolean sixplus = i >= 16 && i <= 21;

            features[l_0 + 0] = n > 0 ? 1.d : 0.0;
            features[l_0 + 1] = n >= 2 ? 1.d : 0.0;
            features[l_0 + 2] = n >= 3 ? 1.d : 0.0;
            features[l_0 + 3] = n >= 4 ? (((double) (n - 3)) / 3.d) : 0.0;
            
            features[l_0 + 101] = m > 0 ? 1.d : 0.0;
            features[l_0 + 101+1] = m >= 2 ? 1.d : 0.0;
            features[l_0 + 101+2] = m >= 3 ? 1.d : 0.0;
            features[l_0 + 101+3] = m >= 4 ? (((double) (m - 3)) / 3.d) : 0.0;

            if (n > 0) {

                // A point holding two or more checkers on 1–6 counts as a home point; otherwise
                // checkers on points 19 and above are added as back checkers.
                if (n >= 2 && i <= 6) {
                    ++ownHomePoints;
                } else if (i >= 19) {
                    ownBackCheckers += n;
                }
                
                // Because i ascends, the block point is the lowest made point in 16–21.
                if (hybrid && n >= 2 && sixplus) {
                    features[224] = 1.d;
                    if (ownBlockPoint == -1)
                        ownBlockPoint = i;
                }

                // Pips cover points 1–25 only; the bar at 0 is read separately below.
                ownPips += (n * i);

                if (i > 6) {
                    ownOuterPips += (i - 6) * n;
                } else if (n == 1)
                    ownHomeBlots++;
                ownLastPoint = i;

                // ownCount serves as both the list length and the next write index, and entries
                // are stored in ascending point order.
                ownCheckers.points[ownCount] = i;
                ownCheckers.counts[ownCount++] = n;
            }

            if (m > 0) {

                if (m >= 2 && i <= 6) {
                    ++oppHomePoints;
                } else if (i >= 19) {
                    oppBackCheckers += m;
                }
                if (hybrid && m >= 2 && sixplus) {
                    features[225] = 1.d;
                    if (oppBlockPoint == -1)
                        oppBlockPoint = i;
                }


                oppPips += (m * i);
                if (i > 6) {
                    oppOuterPips += (i - 6) * m;
                } else if (m == 1)
                    oppHomeBlots++;

                oppLastPoint = i;


                oppCheckers.points[oppCount] = i;
                oppCheckers.counts[oppCount++] = m;
            }
        }
        
        // Occupation of bars
        features[100] = board.countAt(player, 0) / 15.0;
        features[201] = board.countAt(opponent, 0) / 15.0;
    }

    @Override
    protected final void computeWeightedFeatures() {
        // Each own point p with p >= 25 - oppLastPoint is paired with every opponent point e where
        // p+e >= 25, and the pair adds (p+e-25) times the combined count. For example, 2 checkers
        // on 20 against 1 on 8 add 3*3=9. The sum is then divided by 541.
        int sum = 0;
        weightedTimer.getDisabledStopwatch();
        // Weight each single checker
        for (int i = 0; i < ownCount; ++i) {
            int n = ownCheckers.counts[i];
            int p;

            // If opponent checkers close enough, add the contribution
            // of the distance...
            if ((p = ownCheckers.points[i]) >= 25 - oppLastPoint) {
                for (int m = 0; m < oppCount; ++m) {
                    int e = oppCheckers.points[m];
                    if (p >= 25 - e)
                        sum += ((p - 25 + e) * (n + oppCheckers.counts[m]));
                }
            }
        }
        
        // Normalisation constant
        features[206] = (sum / (541.0));
    }

    @Override
    protected final void computeTrendFeatures() {
        // Slide a six-point window to find each side's strongest block
        int num1 = ownHomePoints;
        int num2 = oppHomePoints;
        int best1p = num1;
        int best2p = num2;
        trendTimer.getDisabledStopwatch();
        int max_2 = 6;
        int max_1 = 6;
        for (int i = 6+1; i <= 25-4; ++i) {            
            int j_0 = i-6;
            if (board.countAt(player, j_0) >= 2)
                --num1;
            if (board.countAt(player, i) >= 2)
                ++num1;            
            if (board.countAt(opponent, j_0) >= 2)
                --num2;
            if (board.countAt(opponent, i) >= 2)
                ++num2;            
            if (num1 > best1p) {
                best1p = num1;
                max_1 = i;
            }
            if (num2 > best2p) {
                best2p = num2;
                max_2 = i;
            }                        
        }
        
        // Sets one flag per block size from 3 up to the best count; a best of 4 sets slots 226 and
        // 227.
        for (int i = 3; i <= best1p; ++i)
            features[226+i-3] = 1;
        for (int i = 3; i <= best2p; ++i)
            features[230+i-3] = 1;
        
        int sum_2 = 0;
        
        // Sums opponent checkers from 25-max_1+3 up to 25. When no window beats the home board,
        // max_1 is 6 and the range is points 22–25.
        int max_1i = 25-max_1+1+2;
        for (int i = max_1i; i <= 25; ++i) {
            int n;
            if ((n = board.countAt(opponent, i)) > 0)
                sum_2 += n;                
        }
        
        features[234] = sum_2;
        
        int sum_1 = 0;
        
        int max_2i = 25-max_2+1+2;
        for (int i = max_2i; i <= 25; ++i) {
            int n;
            if ((n = board.countAt(player, i)) > 0)
                sum_1 += n;                
        }
        
        features[235] = sum_1;
    }
    @Override
    protected final void loadCache() {
        // Because the cache is static, the first instance that loads with saveMemory off creates
        // it for all later instances.
        if (cache == null && !ConfigStore.getBoolean("General", "saveMemory")) {
            cache = createCache();
        }
    }

    @Override
    public final double[] getCacheStats() {
        // Returns the load ratios of cache entries 1–4, or a single 0.0 when no cache exists.
        if (cache != null) {
            LOG.info("XXX cache:"+cache[1].loadRatio()+"/"+cache[2].loadRatio()+"/"+cache[3].loadRatio()+"/"+cache[4].loadRatio());
            return new double[] {cache[1].loadRatio(), cache[2].loadRatio(), cache[3].loadRatio(), cache[4].loadRatio()};
        } else
            return new double[] {0.0};
    }
}
