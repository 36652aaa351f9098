/*
 * Holds one evaluation result for a backgammon position: win, gammon and backgammon probabilities
 * for both sides, a money equity, plus match equity and EMG, each present only when its flag is
 * set and otherwise -999, and an optional cube decision with the cube value it refers to. Callers
 * sum results with add, addScaled and scale, turn the point of view with flip, and attach match
 * equity through computeEquity. computeEquity asks the MatchEquityTable from CubeEvaluatorFactory
 * to evaluate this object's probabilities. write serializes the fields in a fixed order for a
 * matching reader.
 */
package zennenix.bot;

import zennenix.Position;
import zennenix.cube.CubeDecision;
import zennenix.cube.CubeEvaluatorFactory;
import zennenix.cube.CubefulEquityDecision;
import zennenix.cube.MatchEquityTable;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Equity implements Cloneable
{

	/**
	 * Used only by computeEquity, to warn when the scores give no valid distance to match end.
	 */
	private static Logger log = LoggerFactory.getLogger("Equity");
	
	public double cubelessEquity;
	public double equity;
	private double myWin;
	private double myGammon;
	private double myBackgammon;
	private double oppWin;
	private double oppGammon;
	private double oppBackgammon;
	/**
	 * -999 marks "no value"; setMatchEquity and reset keep it in step with hasMatchEquity, and add
	 * tests the sentinel rather than the flag.
	 */
	public double matchEquity = -999; // if available
	public boolean hasMatchEquity;
	/**
	 * Same -999 convention as matchEquity, paired with hasEmg through setEmg.
	 */
	public double emg = -999; // if available
	public boolean hasEmg;
	private CubeDecision cubeDecision;
	public int cubeValue = 1; // cube value to which this equity refers

	/*
	 * @fn Equity.write
	 * @brief serialize this object to the data output stream
	 */
	public final void write(DataOutput out) throws IOException
	{
		// The reader must use this exact order: two equities, six probabilities, match equity,
		// EMG, the two flags, a presence flag with an optional cube decision, then the cube value;
		// sentinel values are written even when absent.
		out.writeDouble(cubelessEquity);
		out.writeDouble(equity);

		out.writeDouble(myWin);
		out.writeDouble(myGammon);
		out.writeDouble(myBackgammon);
		out.writeDouble(oppWin);
		out.writeDouble(oppGammon);
		out.writeDouble(oppBackgammon);

		out.writeDouble(matchEquity);
		out.writeDouble(emg);
		out.writeBoolean(hasMatchEquity);
		out.writeBoolean(hasEmg);

		// The presence boolean tells the reader whether cube decision bytes follow.
		boolean writeCubeDecision = (cubeDecision != null);
		out.writeBoolean(writeCubeDecision);
		if (writeCubeDecision)
			cubeDecision.write(out);

		out.writeInt(cubeValue);
	}

	public Equity()
	{
		;
	}
	
	// resets values to 0 (default)
	public void reset()
	{
		equity = cubelessEquity = 0.0;
		myWin = myGammon = myBackgammon = 0.0;
		oppWin = oppGammon = oppBackgammon = 0.0;

		// Restores the -999 sentinels rather than 0 so that the values stay consistent with the
		// cleared flags.
		matchEquity = -999;
		hasMatchEquity = false;
		emg = -999;
		hasEmg = false;

		cubeDecision = null;
		cubeValue = 1;
	}

	// interchange the pov of "myXXX" and "oppXXX" values
	public final Equity flipped()
	{
		// Delegates to flip, so it changes this object in place rather than returning a new one.
		return flip(false);
	}

	/**
	 * Mutates and returns this; cubelessEquity and cubeValue keep their values, and the cube
	 * decision changes only when adjustCubeDecision is true.
	 */
	public final Equity flip(boolean adjustCubeDecision)
	{
		// normalized equity moneygame
		this.equity = -this.equity;

		// win, gammon, backgammon probabilities
		double tmpWin = this.myWin;
		this.myWin = this.oppWin;
		this.oppWin = tmpWin;

		double tmpGammon = this.myGammon;
		this.myGammon = this.oppGammon;
		this.oppGammon = tmpGammon;

		double tmpBackgammon = this.myBackgammon;
		this.myBackgammon = this.oppBackgammon;
		this.oppBackgammon = tmpBackgammon;

		// match equity/EMG, if available
		if (this.hasMatchEquity)
			this.matchEquity = 1.0 - this.matchEquity;
		if (this.hasEmg)
			this.emg = -this.emg;

		// cube decisions
		if (adjustCubeDecision && this.cubeDecision != null)
		{
			CubeDecision cd = this.cubeDecision;
			// The cube decision equities use the same scale as the match equity flag, complement
			// for match play, negation for money play.
			if (this.hasMatchEquity)
			{
				cd.eqNoDouble = 1.0 - cd.eqNoDouble;
				cd.eqDoubleTake = 1.0 - cd.eqDoubleTake;
				cd.eqDoubleDrop = 1.0 - cd.eqDoubleDrop;
				cd.eqCubeLess = 1.0 - cd.eqCubeLess;
				cd.eqCubeFul = 1.0 - cd.eqCubeFul;
			}
			else
			{
				cd.eqNoDouble = -cd.eqNoDouble;
				cd.eqDoubleTake = -cd.eqDoubleTake;
				cd.eqDoubleDrop = -cd.eqDoubleDrop;
				cd.eqCubeLess = -cd.eqCubeLess;
				cd.eqCubeFul = -cd.eqCubeFul;
			}
		}
		
		return this;
	}

	// accessors for probabilities
	public final double equity(boolean us)
	{
		return (us) ? this.equity : -this.equity;
	}

	public final double winProb(boolean us)
	{
		return (us) ? this.myWin : this.oppWin;
	}

	public final double gammonProb(boolean us)
	{
		return (us) ? this.myGammon : this.oppGammon;
	}

	public final double backgammonProb(boolean us)
	{
		return (us) ? this.myBackgammon : this.oppBackgammon;
	}

	public double recomputeEquity()
	{
		// Each gammon and backgammon adds one more point on top of the win, so the gammon figures
		// include backgammons; e.g. 0.6+0.2+0.05 − (0.4+0.1+0.01) = 0.34.
		equity = myWin + myGammon + myBackgammon - oppWin - oppGammon - oppBackgammon;
		return equity;
	}

	public final void setWinProb(double us, double opp)
	{
		this.myWin = us;
		this.oppWin = opp;
	}

	public final void setGammonProb(double prob, boolean us)
	{
		if (us)
			this.myGammon = prob;
		else
			this.oppGammon = prob;
	}

	public final void setBackgammonProb(double prob, boolean us)
	{
		if (us)
			this.myBackgammon = prob;
		else
			this.oppBackgammon = prob;
	}

	public final void setGammonPair(double gammon, double oppGammon)
	{
		this.myGammon = gammon;
		this.oppGammon = oppGammon;
	}

	public final void setBackgammonPair(double bg, double oppBg)
	{
		this.myBackgammon = bg;
		this.oppBackgammon = oppBg;
	}

	// copy equity data from another equity instance
	public Equity copyFrom(Equity other)
	{
		// single value equities
		this.cubelessEquity = other.cubelessEquity;
		this.equity = other.equity;

		// win, gammon, backgammon probabilities
		this.myWin = other.myWin;
		this.myGammon = other.myGammon;
		this.myBackgammon = other.myBackgammon;
		this.oppWin = other.oppWin;
		this.oppGammon = other.oppGammon;
		this.oppBackgammon = other.oppBackgammon;

		// match equity/EMG, if available
		this.hasMatchEquity = other.hasMatchEquity;
		this.matchEquity = other.matchEquity;
		this.hasEmg = other.hasEmg;
		this.emg = other.emg;

		// cube decisions
		this.cubeDecision = other.cubeDecision;
		this.cubeValue = other.cubeValue;

		return this;
	}

	// this += n*other
	public void addScaled(Equity other, double n)
	{
		// cube decision
		if (other.cubeDecision != null)
		{
			if (this.cubeDecision == null)
				this.cubeDecision = new CubefulEquityDecision();

			this.cubeDecision.eqCubeFul += other.cubeDecision.eqCubeFul * n;
		}

		// The shortcuts for n of 2, 1 and 0 give the same sums as the general path below.
		if (n == 2.0) // shortcut
		{
			// single value equities
			this.equity += 2.0 * other.equity;

			// win, gammon, backgammon probabilities
			this.myWin += 2.0 * other.myWin;
			this.myGammon += 2.0 * other.myGammon;
			this.myBackgammon += 2.0 * other.myBackgammon;
			this.oppWin += 2.0 * other.oppWin;
			this.oppGammon += 2.0 * other.oppGammon;
			this.oppBackgammon += 2.0 * other.oppBackgammon;

			return;
		}
		else if (n == 1.0) // shortcut
		{
			// single value equities
			this.equity += other.equity;

			// win, gammon, backgammon probabilities
			this.myWin += other.myWin;
			this.myGammon += other.myGammon;
			this.myBackgammon += other.myBackgammon;
			this.oppWin += other.oppWin;
			this.oppGammon += other.oppGammon;
			this.oppBackgammon += other.oppBackgammon;

			return;
		}
		else if (n == 0.0) // shortcut
			return;

		// single value equities
		this.equity += n * other.equity;

		// win, gammon, backgammon probabilities
		this.myWin += n * other.myWin;
		this.myGammon += n * other.myGammon;
		this.myBackgammon += n * other.myBackgammon;
		this.oppWin += n * other.oppWin;
		this.oppGammon += n * other.oppGammon;
		this.oppBackgammon += n * other.oppBackgammon;

		// leave this unaffected:
		// * cubeless equity
		// * cube value
		// * match equity/EMG
	}

	// this += other
	public void add(Equity other)
	{
		// single value equities
		this.equity += other.equity;

		// win, gammon, backgammon probabilities
		this.myWin += other.myWin;
		this.myGammon += other.myGammon;
		this.myBackgammon += other.myBackgammon;
		this.oppWin += other.oppWin;
		this.oppGammon += other.oppGammon;
		this.oppBackgammon += other.oppBackgammon;

		// match equity
		if (this.matchEquity != -999 && other.matchEquity(true) != -999)
			this.matchEquity += other.matchEquity(true);
		// The XOR is true when exactly one of the two sides carries a match equity.
		if (!(this.matchEquity == -999) ^ !(other.matchEquity(true) == -999))
		{
			throw new RuntimeException("matchequity inconsistent");
		}

		// emg
		if (this.emg != -999 && other.emgValue(true) != -999)
			this.emg += other.emg;
		if (!(this.emg == -999) ^ !(other.emgValue(true) == -999))
		{
			throw new RuntimeException("emg inconsistent");
		}

		// cube value
		if (this.cubeValue != other.cubeValue)
		{
			throw new RuntimeException("cube inconsistent");
		}

		// cube decision
		if (other.cubeDecision != null)
		{
			if (this.cubeDecision == null)
				this.cubeDecision = new CubefulEquityDecision();

			this.cubeDecision.eqCubeFul += other.cubeDecision.eqCubeFul;
		}
	}

	// this *= n
	public void scale(double n)
	{
		// single value equities
		this.equity *= n;

		// win, gammon, backgammon probabilities
		this.myWin *= n;
		this.myGammon *= n;
		this.myBackgammon *= n;
		this.oppWin *= n;
		this.oppGammon *= n;
		this.oppBackgammon *= n;

		// cube decision
		if (this.cubeDecision != null)
		{
			this.cubeDecision.eqCubeFul *= n;
		}
	}

	public String toString()
	{
		Equity eq = this;
		StringBuilder buf = new StringBuilder();
		// Locale.US fixes a dot as the decimal separator whatever the default locale.
		Formatter f = new Formatter(buf, Locale.US);
		f.format("%6.3f  ", eq.equity);
		f.format("mW:%6.3f  ", eq.myWin);
		f.format("mG:%6.3f  ", eq.myGammon);
		f.format("mB:%6.3f  ", eq.myBackgammon);
		f.format("oW:%6.3f  ", eq.oppWin);
		f.format("oG:%6.3f  ", eq.oppGammon);
		f.format("oB:%6.3f  ", eq.oppBackgammon);
		if (eq.hasMatchEquity)
		{
			// Printed as a percentage, e.g. 0.623 shows as " 62.30%".
			f.format("mE:%6.2f%% ", eq.matchEquity * 100);
		}
		if (eq.hasEmg)
		{
			f.format("EMG:%6.3f  ", eq.emg);
		}
		if (eq.cubeDecision != null)
		{
			if (!(eq.cubeDecision instanceof CubefulEquityDecision))
				buf.append("sD:").append(eq.cubeDecision.isDoubled()).append(" sA:").append(eq.cubeDecision.isAccepted());
			f.format(" eq cf:%6.2f%% ", eq.cubeDecision.eqCubeFul);
		}
		else
			buf.append(" **cubedecision not set** ");

		f.format("  cu:%d", eq.cubeValue);
		// trim drops the trailing spaces left by the field separators.
		return buf.toString().trim();
	}

	// returns a string delimited by spaces
	public final String dump()
	{
		Equity eq = this;
		StringBuilder buf = new StringBuilder();

		buf.append("eq:").append(eq.equity);

		buf.append(" mW:").append(eq.myWin);
		buf.append(" mG:").append(eq.myGammon);
		buf.append(" mB:").append(eq.myBackgammon);
		buf.append(" oW:").append(eq.oppWin);
		buf.append(" oG:").append(eq.oppGammon);
		buf.append(" oB:").append(eq.oppBackgammon);

		if (eq.hasMatchEquity)
		{
			buf.append(" mE:").append(eq.matchEquity * 100).append("%");
		}
		if (eq.hasEmg)
		{
			buf.append("EMG:").append(eq.emg);
		}
		if (eq.cubeDecision != null)
		{
			eq.cubeDecision.appendTo(buf);
		}
		else
			buf.append(" **cubedecision not set** ");

		buf.append(" cu:").append(eq.cubeValue);
		return buf.toString();
	}

	// creates and returns a copy of this
	public final Equity copy()
	{
		try
		{
			// including the cube decision
			Equity eq = (Equity) super.clone();
			if (this.cubeDecision != null)
			{
				eq.cubeDecision = this.cubeDecision.copy();
			}
			return eq;
		}
		catch (CloneNotSupportedException e)
		{
			// Equity implements Cloneable, so this branch is reached only if Object.clone refuses.
			throw new RuntimeException("Clone of " + this + " failed");
		}
	}

	public final void setCubelessEquity(double value)
	{
		this.cubelessEquity = value;
	}

	// accessors for match equity and EMG
	public final void setMatchEquity(double me, boolean onMe)
	{
		// Passing -999 clears the value; the onMe argument is not used.
		this.hasMatchEquity = (me != -999);
		if (this.hasMatchEquity)
			this.matchEquity = me;
		else
			this.matchEquity = -999;
	}

	public final double matchEquity(boolean us)
	{
		// Does not check hasMatchEquity; the opponent's value is the complement.
		return (us) ? this.matchEquity : 1.0 - this.matchEquity;
	}

	// endow this equity with an ME set for Position klf
	public Equity evaluate(Position klf)
	{
		// Stores the match equity in this object; evaluateCopy leaves this one unchanged.
		return computeEquity(klf.matchLength, klf.getCube(), klf.whosOn, klf.scoreGreen, klf.scoreRed);
	}

	// endow a copy of this equity with an ME set for Position klf
	public final Equity evaluateCopy(Position klf)
	{
		Equity eq = (new Equity()).copyFrom(this);
		return eq.computeEquity(klf.matchLength, klf.getCube(), klf.whosOn, klf.scoreGreen, klf.scoreRed);
	}

	// computes match equity to eq
	public Equity computeEquity(int matchLength, int cube, int whosOn, int scoreGreen, int scoreRed)
	{
		MatchEquityTable table = CubeEvaluatorFactory.getMatchEquityTable();
		double result;

		// The table is configured for this match length on every call before it evaluates.
		table.setMatchLength(matchLength);
		// whosOn == -1: green is on roll
		int toGreen = matchLength - ((whosOn == -1) ? scoreGreen : scoreRed);
		int toRed = matchLength - ((whosOn == -1) ? scoreRed : scoreGreen);
		// Rejects a score at or above the match length or a negative score; the -999 result then
		// makes the method return without touching the match equity.
		if (toGreen <= 0 || toRed <= 0 || toGreen > matchLength || toRed > matchLength)
		{
			log.warn("data are inconsistent; fall back to moneygame");
			result = -999.0; // no match equity: money game
		}
		else
		{
			// When either side needs one point the post-Crawford evaluation is used; both table
			// calls read this object's probabilities.
			boolean matchPoint = (toGreen == 1 || toRed == 1);
			if (matchPoint)
				result = table.evaluatePostCrawford(cube, toGreen, toRed, this);
			else
				result = table.evaluateEquity(cube, toGreen, toRed, this);
		}

		// Any result below -1 counts as "no match equity", and the earlier matchEquity and flag
		// stay as they were.
		if (result < -1.0)
			return this;

		// this has the other values set already
		setMatchEquity(result, true);
		return this;
	}

	// match equity if available, money game equity otherwise
	public final double currentEquity(boolean us)
	{
		if (this.hasMatchEquity)
			return matchEquity(us);
		return equity(us);
	}

	final public double gammonRatio(boolean us)
	{
		// Share of wins that are gammons but not backgammons, e.g. win 0.5, gammon 0.15,
		// backgammon 0.03 gives 0.24; with no wins it returns 0 instead of dividing by zero.
		if (winProb(us) > 0.0)
		{
			return (gammonProb(us) - backgammonProb(us)) / winProb(us);
		}
		else
			return 0.0;
	}

	final public double backgammonRatio(boolean us)
	{
		if (winProb(us) > 0.0)
		{
			// With the figures above, 0.03 / 0.5 gives 0.06.
			return (backgammonProb(us)) / winProb(us);
		}
		else
			return 0.0;
	}

	// Accessors for EMG
	public final void setEmg(double value, boolean us)
	{
		// Same sentinel rule as setMatchEquity; the us argument is not used.
		this.hasEmg = (value != -999);
		if (this.hasEmg)
			this.emg = value;
		else
			this.emg = -999;
	}

	public final double emgValue(boolean us)
	{
		// Absent EMG gives -999 for either side; add relies on this sentinel.
		if (!this.hasEmg)
			return -999;
		return (us) ? this.emg : -this.emg;
	}

	// Accessors for cube decision
	final public CubeDecision getCubeDecision()
	{
		return this.cubeDecision;
	}

	final public void setCubeDecision(CubeDecision cd)
	{
		this.cubeDecision = cd;
	}

	/**
	 * Needs a cube decision to be set; with none, this throws NullPointerException, as does
	 * canTake.
	 */
	final public boolean canDouble()
	{
		return this.cubeDecision.isDoubled();
	}

	final public boolean canTake()
	{
		return this.cubeDecision.isAccepted();
	}

	/**
	 * Match equity is compared only when both have the flag, while EMG is compared even when
	 * absent; cube decisions are compared by their own equals.
	 */
	public boolean equals(Object obj)
	{
		if ((obj instanceof Equity) == false)
			return false;
		Equity that = (Equity) obj;
		if (this.myWin != that.myWin)
			return false;
		else if (this.myGammon != that.myGammon)
			return false;
		else if (this.myBackgammon != that.myBackgammon)
			return false;
		else if (this.oppWin != that.oppWin)
			return false;
		else if (this.oppGammon != that.oppGammon)
			return false;
		else if (this.oppBackgammon != that.oppBackgammon)
			return false;
		else if (this.equity != that.equity)
			return false;
		else if (this.cubelessEquity != that.cubelessEquity)
			return false;
		else if (this.hasMatchEquity != that.hasMatchEquity)
			return false;
		else if (this.hasMatchEquity && this.matchEquity != that.matchEquity)
			return false;
		else if (this.hasEmg != that.hasEmg)
			return false;
		else if (this.emg != that.emg)
			return false;
		else if (this.cubeValue != that.cubeValue)
			return false;
		// cube decision
		else if ((this.cubeDecision != null) ^ (that.cubeDecision != null))
			return false;
		else if (cubeDecision == null)
			return true;
		else
			return this.cubeDecision.equals(that.cubeDecision);
	}

	public Object clone()
	{
		 // Goes through copy, so the clone gets its own copy of the cube decision too.
		 return this.copy();
	}

}
