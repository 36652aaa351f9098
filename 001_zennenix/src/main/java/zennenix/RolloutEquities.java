package zennenix;

import zennenix.bot.Equity;

/** Win, gammon and backgammon probabilities of both sides taken from an Equity. */
public final class RolloutEquities {
    /** backgammon probability (false) */
    public double lowerA;
    /** gammon probability (false) */
    public double lowerB;
    /** win probability (false) */
    public double lowerC;
    /** win probability (true) */
    public double upperD;
    /** gammon probability (true) */
    public double upperE;
    /** backgammon probability (true) */
    public double upperF;

    public RolloutEquities() {
    }

    /**
     * Fields named upper come from the side passed as true, fields named lower from the side
     * passed as false.
     */
    public RolloutEquities(Equity equities, double x) {
        upperD = equities.winProb(true);
        upperE = equities.gammonProb(true);
        upperF = equities.backgammonProb(true);
        lowerC  = equities.winProb(false);
        lowerB = equities.gammonProb(false);
        lowerA = equities.backgammonProb(false);
        double bestEquity = equities. equity(true);
    }


    /**
     * For the cube holder the raw probability is returned. Otherwise the next tier is subtracted:
     * upperD 0.6 and upperE 0.2 give 0.4.
     */
    public final double dMargin(boolean cubeHolder) {
    	return cubeHolder ? upperD : upperD - upperE;
    }
    
    public final double eMargin(boolean cubeHolder) {
    	return cubeHolder ? upperE : upperE - upperF;
    }    
    
    public final double cMargin(boolean cubeHolder) {
    	return cubeHolder ? lowerC : lowerC - lowerB;
    }
    
    public final double bMargin(boolean cubeHolder) {
    	return cubeHolder ? lowerB : lowerB - lowerA;
    }
}
