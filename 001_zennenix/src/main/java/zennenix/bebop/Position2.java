package zennenix.bebop;

import zennenix.Move;

import java.io.PrintStream;
import java.util.ResourceBundle;

import fbut.text.NumberFormatter;
import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bearoff position: the number of checkers on each of the
 * six home points.
 */
public final class Position2
{
	// DATI //
		
	private static ResourceBundle bundle =
		ResourceBundle.getBundle("zennenix.bebop.Res");
	
	/**
	 * The logger for this class
	 */
	private static Logger log = LoggerFactory.getLogger("be/Position");
	
	/**
	 * Buffer used by encode().
	 */
	private static StringBuffer buffer = new StringBuffer(6);
	/**
	 * Each point count is written as one hex digit, which holds counts up to 15.
	 */
	private static NumberFormatter hexFormat =
		new NumberFormatter("%x");
	private static NumberFormatter pipsFormat =
		new NumberFormatter("                 %3d");
	private static NumberFormatter countFormat =
		new NumberFormatter("%6d");
	private static NumberFormatter meanFormat =
		new NumberFormatter("%8.2f");
	private static NumberFormatter percentFormat =
		new NumberFormatter("%6.2f");
	private static NumberFormatter oneDecimalFormat =
		new NumberFormatter("%5.1f");

	/**
	 * Table of binomial coefficients.
	 */
	private static int[][] BINOMIAL_TABLE =
	{
		{0, 1, 2, 3, 4, 5},
		{6, 11, 15, 18, 20, 21},
		{21, 36, 46, 52, 55, 56},
		{56, 91, 111, 121, 125, 126},
		{126, 196, 231, 246, 251, 252},
		{252, 378, 434, 455, 461, 462},
		{462, 672, 756, 784, 791, 792},
		{792, 1122, 1242, 1278, 1286, 1287},
		{1287, 1782, 1947, 1992, 2001, 2002},
		{2002, 2717, 2937, 2992, 3002, 3003},
		{3003, 4004, 4290, 4356, 4367, 4368},
		{4368, 5733, 6097, 6175, 6187, 6188},
		{6188, 8008, 8463, 8554, 8567, 8568},
		{8568, 10948, 11508, 11613, 11627, 11628},
		{11628, 14688, 15368, 15488, 15503, 15504},
	};

	/**
	 * Number of checkers on each point (index 0 is the 1-point).
	 */
	int[] points = new int[6];

	/**
	 * Scratch copy used by index().
	 */
	private Position2 scratch;
	
	// METODI //
	//--------//


	/**
	 * Constructor for an empty position.
	 */
	public Position2()
	{
	}

	/**
	 * Creates a bearoff-position.
	 */
	public Position2(int p1, int p2, int p3, int p4, int p5, int p6)
		throws InvalidPositionException
	{
		points[0] = p1;
		points[1] = p2;
		points[2] = p3;
		points[3] = p4;
		points[4] = p5;
		points[5] = p6;

		// it must be not empty and not overfull!
		int totalCheckers = totalCheckers();
		// A valid position holds 1 to 15 checkers. index() and hashCode() depend on that
		// upper bound.
		if (totalCheckers <= 0 || totalCheckers >= 16)
			throw new InvalidPositionException(
				encode() + bundle.getString("not_valid_distrib")
				);
	}
	
	public final void setPoint(int point, int amount)
	{
		// point runs from 1 to 6, so setPoint(1, n) sets index 0. The count is stored as given.
		this.points[point-1] = amount;
	}

	/**
	 * Write into StringBuffer buffer the hex digits of the points.
	 */
	private String encode()
	{
		// The buffer is static and shared by all instances, so it is emptied before each use.
		buffer.setLength(0);
		for (int i=0; i < 6; ++i)
			buffer.append(hexFormat.format(points[i]));

		return buffer.toString();
	}
	
	/**
	 * @return the total of men
	 */
	public final int totalCheckers()
	{
		return	points[0] + points[1] + points[2] +
				points[3] + points[4] + points[5];
	}

	/**
	 * @return the number of throws remaining to finish
	 */
	public final int numberOfThrows()
	{
		 // Rounds total/4 up, since one throw moves at most four checkers: 5 checkers give (3+5)/4
		 // = 2.
		 return (3 + totalCheckers()) / 4;
	}

	/**
	 * @param v the probability vector
	 * @return the expected number of throws
	 */
	public final float expectedTime(ProbabilityVector v)
	{
		float ds = numberOfThrows();

		// Entry i adds i+1 throws to numberOfThrows(). With 2 throws and probs {0.5, 0.25} the
		// result is 2 + 0.5 + 0.5 = 3.0.
		for (int i = 0; i < v.size; i++)
			ds += v.probabilities[i] * (i + 1);

		return ds;
	}

	/**
	 * Removes all checkers.
	 */
	public final void clear()
	{
		for (int i = 0; i < 6; i++)
			points[i] = 0;
	}
	
	/**
	 * Copia la posizione "s" nella posizione corrente.
	 */
	final void copyFrom(Position2 s)
	{
		for (int i = 0; i < 6; ++i)
			points[i] = s.points[i];
	}

	/**
	 * Be sure of having enough checkers on points you
	 * want to move. If not checked, this function will
	 * cause gross errors!
	 * 
	 * @param mv the base move to be applied 
	 */
	final void applyMove(Move mv)
	{
		try
		{
			// Only die values 1 to 6 apply. Anything else is logged and leaves the position
			// unchanged.
			if (mv.red <= 0 || mv.red > 6)
			{
				log.error("Can't apply a special "
						+ "move to a Bebop-position:"
						+ mv); // stampa tutto
				return;
			}
			int p, rp;
			// A throw has at most four partial moves. A from value of 0 or less ends the list
			// early.
			for (int i = 0; i < 4; ++i)
			{
				if ((p = mv.from[i] - 1) >= 0)
				{
					points[p]--;

					// A to value of 0 bears the checker off, so no point gains a checker.
					if ((rp = mv.to[i]) == 0)
						continue;

					--rp; // adesso rp punta correttamente

					points[rp] ++;
				}
				else
				{
					break;
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException x)
		{
			// Partial moves made before the bad index stay applied.
			log.error("apply: mv ="+mv.toString(), x);
			
		}
	}

	/**
	 * Computes the index of the position in the database: its rank among all positions
	 * of at most 15 checkers
	 * 
	 * @return the index, -1 for an empty position
	 */
	@SneakyThrows
	final int index()
	{
		int result = 0;

		if (scratch == null)
			scratch = new Position2();
    	
    	// Copy our actual position in our scratch Position2
		scratch.copyFrom(this);

		int			nm;
		int[]		c;

		int j;    		// counter
		// An empty position returns -1 without reading the table.
		if ((nm = scratch.totalCheckers()) == 0)
			return -1;

		// Each pass takes one checker from the lowest occupied point. It adds the entry whose row
		// is the checkers left and whose column is that point. Two checkers on the 1-point give 6
		// + 0 = 6; one on the 2-point gives 1.
		while (nm > 0)
		{
			nm--;
			// The row index is at most 14 only while the total is at most 15.
			c = BINOMIAL_TABLE[nm];
			// BINOMIAL_TABLE is so structured: n goes from 0 to 14, k from 1 to 6
			j = 0;
			Position2 s = scratch;
			while (j < 6)
			{
				if (s.points[j] != 0)
				{
					--s.points[j];
					result += c[j];
					// 7 marks that a checker was taken and also ends the inner loop.
					j = 7;
				}
				else
					++j;
			}

			if (j != 7) // no checker found
			{
				throw new InvalidPositionException(
					bundle.getString("Error_trying_to_find_lowest")
					);
			}
		}

		return result;
	}

	/**
	 * Advance the position to the successive.
	 *
	 * @return -1 if the last position has been reached, else 0
	 */
	final int advance()
	{
		int overflow; /* e' primitiva! */

		// -1 is returned when the 6-point holds BebopEngine.men checkers; it is logged only when
		// verbose is non-zero.
		if ((overflow = points[5]) == BebopEngine.men)
		{
			if (BebopEngine.verbose != 0)
				log.info("last position "+encode()+" reached");
			return -1;
		}

		// The 6-point's checkers, plus one, go to the point after the highest occupied lower
		// point, which loses one. {2,0,0,0,0,1} becomes {1,2,0,0,0,0} and the total stays 3.
		points[5] = 0; /* neutralizzo */

	    // If points 1 to 5 are empty, every checker goes to the 1-point plus one more:
	    // {0,0,0,0,0,3} becomes {4,0,0,0,0,0}.
	    for (int i = 4; i >= 0; --i)
	    {
			if (points[i] != 0)
			{
				// don't forget to increment i.
				points[i++]--; // riduco!
				points[i] = overflow+1;
				break;
			}
			else if (i == 0)
			{
				// increase the position without events
				points[0] = overflow+1;
			}
		}
    	return 0; 	// default
    }

	/**
	 * Writes into ds, from index j, each position reached by moving one checker p1 pips, and
	 * returns how many, always at least 1. A checker on exactly point p1 is borne off.
	 */
	private int splitMoves(Position2[] ds, int j, int p1)
	{
		int mv = 0;
		Position2 ptr;
    	// NON CONVIENE salvare questo da qualche parte.
		
		// decrement p1 to treat these as 0-5
		for (int p1z = p1 - 1; p1z < 6; ++p1z)
		{
			if (points[p1z] != 0)
			{
				ptr = ds[j+mv];
				ptr.copyFrom(this);
				
				// Sposto da soltanto questo origine:
				--ptr.points[p1z];
				
				// spostiamo (num-p1) nel t-esimo
				// solo se questa rimane:
				if (p1z >= p1)
					++ptr.points[p1z - p1];
				mv++;
			}
		}

		// special case with no moves:
		if (mv == 0)
		{
            // With no checker on point p1 or higher, one checker leaves the highest occupied lower
            // point. With no checkers at all, the position is copied unchanged.
            boolean anyLeft = false;
            for (int q = p1; q-- != 0;)
                if (points[q] != 0) {
                    anyLeft = true;
                    break;
                }
		    if (anyLeft) {
    			for (int q = p1; q-- != 0;)
    				if (points[q] != 0)
    				{
    					ds[j].copyFrom(this);
    					--ds[j].points[q];
    					mv = 1;
    					break;
    				}		    		
		    }
		    else { // non_hits_in_outer
                ds[j].copyFrom(this);
                mv = 1;
		    }
		}
		return mv;
	}

	/**
	 * Applies outer then inner to every result. For different dice it then appends inner then
	 * outer. Positions reachable both ways appear twice.
	 */
	private int expandMoves(Position2[] ds, int j, PositionCursor crs)
	{
		int rhm;
		int mv;
		int k = 0;
		Position2[] lltm = new Position2[6];
		for (int i = 0; i < 6; i++)
			lltm[i] = new Position2();

		rhm = splitMoves(lltm, k, crs.outer);

		for (int i = 0; i < rhm; i++)
		{
			// j il numero iniziale per ds
			mv = lltm[i].splitMoves(ds,
				k + j, crs.inner);
    		// Record the moves found.
			k += mv;
		}
		
		rhm = splitMoves(lltm, 0, crs.inner);
    		
		// controlliamo se sono uguali:
		if (crs.outer == crs.inner)
			return k;
    		
		// calcoliamo l'altra parte
		for (int i = 0; i < rhm; i++)
			k += lltm[i].splitMoves(ds, k + j, crs.outer);

		// returns to you the number of moves found
		return k;
	}

	// ENHANCE: determinare metodi diversi non uguali
    /**
     * Each bearoff move is divided into two stage.
     * This algorithm enumerates all the possible
     * positions reachable in one throw
     * including the staging.
     *
     * @param ds the possible states
     */
	final int enumerateMoves(Position2[] ds, PositionCursor crs)
	{
		// 36 slots hold the first stage of a double: at most six results per die, applied twice.
		Position2[] llm = new Position2[36];
		for (int i = 0; i < 36; i++)
			llm[i] = new Position2();
		
		int m, mv, mv2;

		// Different dice need one expansion. A double is expanded twice, giving four moves of the
		// same size.
		if (crs.outer != crs.inner)
			return expandMoves(ds, 0, crs);

		// primo doppio: caso più difficile
		// prendiamo ogni possibile
		mv = expandMoves(llm, 0, crs);
		// Inner stage:
		// expands all the possible
		// moves for each possibility.
		m = 0;
		for (int i = 0; i < mv; i++)
		{
			// j iniziale per ds
    		mv2 = llm[i].expandMoves(ds, m, crs);
			// sommo quanto restituito dai singoli movimenti:
			// è un effetto cumulativo
			m += mv2;
		}
		return m;
	}
	
	/**
	 * Diagnostic report.
	 * 
	 * @param ps the stream on which write the report
	 * 
	 * @param pv a probability vector
	 * @see ProbabilityVector
	 */
	final void printReport(PrintStream ps, ProbabilityVector pv)
	{
		int men = totalCheckers();
		int pip = points[0] + 2 * points[1] + 3 * points[2] + 4 * points[3]
				+ 5 * points[4] + 6 * points[5];
		double pds = ((double) expectedTime(pv));
		// The mean is scaled by a fixed factor: 3.0 throws print as 24.5.
		double epds = pds * 8.166666;
		int totalThrows;

		totalThrows = numberOfThrows();

		if (BebopEngine.verbose != 0)
		{
			if (BebopEngine.verbose == 2)
				ps.println(bundle.getString("Position") + encode() + '"');
			
			ps.print(bundle.getString("Men_"));
			ps.println(pipsFormat.format(men));
			ps.print(bundle.getString("Pips_"));
			ps.println(pipsFormat.format(pip));
		}

		ps.print(bundle.getString("Mean_bearoff_time"));
		ps.print(meanFormat.format(pds));
		ps.print(bundle.getString("effectivePips_"));
		ps.println(oneDecimalFormat.format(epds));
		ps.print(bundle.getString("throws") + countFormat.format(totalThrows));

		// rot is 1 minus the listed probabilities and is printed under numberOfThrows(). Both
		// loops stop after the first non-positive entry, so the two rows stay aligned.
		float rot = 1.f; // Residual Over & Total
		for (int i = 0; i < pv.size; ++i)
		{
			rot -= pv.probabilities[i];
			ps.print(countFormat.format(++totalThrows));
			if (pv.probabilities[i] <= 0)
				break;
		}
		ps.println();

		ps.print("       ");
		ps.print(percentFormat.format(100.f * rot));	// Residual Over & Total
		for (int i = 0; i < pv.size; ++i)
		{
			// Total Over & Total
			ps.print(percentFormat.format(100.0f * pv.probabilities[i]));

            if (pv.probabilities[i] <= 0)
                    break;
		}
		ps.println();	
	}


	/**
	 * Confronto tra oggetti.
	 */
	@Override
	public final boolean equals(Object obj)
	{
		if (!(obj instanceof Position2))
			return false;
		Position2 o = (Position2) obj;
		
		for (int i = 0; i < 6; ++i)
			if (points[i] != o.points[i])
				return false;

		return true;
	}
	
	@Override
	public final int hashCode()
	{
		// Each count takes four bits, so distinct positions with counts 0 to 15 hash differently:
		// {1,0,0,0,0,2} gives 0x100002.
		int d = 0;
		for (int i = 0; i < 6; ++i)
		{
			d <<= 4;
			d ^= points[i];
		}

		return d;
	}

};
