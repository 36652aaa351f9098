package zennenix.play.rollout;

import zennenix.Position;
import zennenix.bot.Equity;
import zennenix.bot.tachiai.MoveEvaluator;
import zennenix.xml.XmlUtil;

import java.util.Iterator;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An Equity object for Rollout.
 * It is similar RolloutEquity but provides methods for constructing
 * and accumulating RolloutEquities.  Note that this implementation uses
 * arrays.  If the order of the cube is changed, the code here would need
 * to be adjusted.
 */
public final class RolloutEquity2 {
	
	// The log this equity binds to 
	private static Logger log = LoggerFactory.getLogger("RolloutEquity");

	/**
	 * An array containing the cubes which have a flag in
	 * the rollout equity.
	 */
	private final static int[] CUBE = { 1, 2, 4, 8, 16, 32 };
	
	/**
	 * An array for each of the cubes listed in CUBE
	 * containting the number of Games evaluated for the cube.
	 */
	private int[] noOfGames;
	
	/**
	 * An array for each of the cubes listed in CUBE
	 * containing the number of wins for me.
	 */
	private double[] numMyWins;

	/**
	 * An array for each of the cubes listed in CUBE
	 * containing the number of gammons for me.
	 */
	private double[] numMyGammon;

	/**
	 * An array for each of the cube listed in CUBE
	 * containing the number of backgammons for me.
	 */
	private double[] numMyBackGammon;

	/**
	 * An array for each of the cubes listed in CUBE
	 * containing the number of wins for my opponent.
	 */
	private double[] numOppWins;

	/**
	 * An array for each of the cubes listed in CUBE
	 * containing the number of gammons for my opponent.
	 */
	private double[] numOppGammon;

	/**
	 * An array for each of the cube listed in CUBE
	 * containing the number of backgammons for my opponent.
	 */
	private double[] numOppBackGammon;
	
	/**
	 * The sum of all evaluated games
	 */
	private double sumXj;

	/**
	 * The sum of the squares of all rolled out games 
	 */
	private double sumXjSquared;
	
	/**
	 * Null until the first game or a loaded matchEquity decides the mode; after that money and
	 * match games cannot be mixed.
	 */
	private Boolean matchMode;
	private double matchEquity;
	MoveEvaluator tachiaiCalculator;
	
	/**
	 * Transient and never written by toElement, so an equity read back from XML always has flipped
	 * false.
	 */
	private transient boolean flipped;

	/**
	 * The cube found by default.
	 */
	int baseCube = 1;
	
	
	/**
	 * Creates a new, empty RolloutEquity2.
	 * 
	 * @param baseCube  The cube which is level for this equity. (Normally that is the
	 *                  current cube in the game).
	 * @param flipped   Whether the game should be flipped
	 */
	public RolloutEquity2 (int baseCube, boolean flipped) {
		this (baseCube, flipped, null);
	}
	
	
	/**
	 * Creates a new, empty RolloutEquity.
	 * 
	 * @param baseCube  The cube which is level for this equity. (Normally that is the
	 *                  current cube in the game).
	 * @param flipped   Whether the game should be flipped
	 * @param position  the position; for a match position the match equity
	 *                  is computed with tachiai
	 * 
	 */
	public RolloutEquity2 (int baseCube, boolean flipped, Position position) {
		// The arrays must exist before the XML loop below copies values into them.
		initArrays();
		// The tachiai calculator is made only for match positions; otherwise addGame falls back to
		// eq.matchEquity.
		if (position != null && position.isMatch()) {
			tachiaiCalculator = new MoveEvaluator (position);
		}
		this.flipped = flipped;
		this.baseCube = baseCube;
	}
	
	
	/**
	 * Creates a new RolloutEquity2 from an element which 
	 * would create by this eq. with toElement.
	 *  
	 * @param elem The element
	 */
	public RolloutEquity2 (Element elem) {
		initArrays();
		
		if (!"rolloutEquity".equalsIgnoreCase(elem.getName()))
			throw new IllegalArgumentException ("elem must be rolloutEquity");
		
		Iterator i = elem.getChildren().iterator();
		while (i.hasNext()) {
			Element child = (Element) i.next();
			if ("attr".equalsIgnoreCase(child.getName())) {
				// the name of the attribute
				String name = XmlUtil.getStringChecked (child, "name", "attr must contain a value");
				
				// set via name
				if (name.equalsIgnoreCase("noOfGames")) {
					// Stored arrays omit trailing zeros, so a shorter array fills only the leading
					// cube slots and leaves the rest zero.
					int[] tmp = XmlUtil.getIntArray (child, "value", "Element must contain a value!");
					if (tmp != null)
						System.arraycopy(tmp, 0, this.noOfGames, 0, tmp.length);
				}
								
				// set via name
				else if (name.equalsIgnoreCase("numMyWins"))
					loadDoubles (child, this.numMyWins);				
	
				// set via name
				else if (name.equalsIgnoreCase("numMyGammon"))
					loadDoubles (child, this.numMyGammon);				
	
				// set via name
				else if (name.equalsIgnoreCase("numMyBackGammon"))
					loadDoubles (child, this.numMyBackGammon);				
	
				// set via name
				else if (name.equalsIgnoreCase("numOppWins"))
					loadDoubles (child, this.numOppWins);				
	
				// set via name
				else if (name.equalsIgnoreCase("numOppGammon"))
					loadDoubles (child, this.numOppGammon);				
	
				// set via name
				else if (name.equalsIgnoreCase("numOppBackGammon"))
					loadDoubles (child, this.numOppBackGammon);
				
				// set via name
				else if (name.equalsIgnoreCase("sumXj"))
					this.sumXj = XmlUtil.getDouble (child, "value", "Element must contain a value!");
	
				// set via name
				else if (name.equalsIgnoreCase("sumXjSqr"))
					this.sumXjSquared = XmlUtil.getDouble(child, "value", "Element must contain a value!");
	
				// set via name
				else if (name.equalsIgnoreCase("baseCube"))
					this.baseCube = XmlUtil.getInt(child, "value");				
	
				// set via name
				else if (name.equalsIgnoreCase("matchEquity")) {
					this.matchEquity = XmlUtil.getDouble (child, "value", "Element must contain a value!");
					// A matchEquity entry is written only in match mode, so finding one restores
					// that mode.
					this.matchMode = Boolean.TRUE;
				}
			}
		}
		
		// Without a matchEquity entry but with counted games the data must have been money play;
		// with no games the mode stays undecided.
		if (countGames() > 0 && this.matchMode == null) {
			this.matchMode = Boolean.FALSE;
		}
	}
	
	
	/** Initialize the arrays to the default values. */
	private void initArrays() {
		this.noOfGames      = new int[RolloutEquity2.CUBE.length];

		this.numMyWins       = new double[RolloutEquity2.CUBE.length];
		this.numMyGammon     = new double[RolloutEquity2.CUBE.length];
		this.numMyBackGammon = new double[RolloutEquity2.CUBE.length];
		this.numOppWins      = new double[RolloutEquity2.CUBE.length];
		this.numOppGammon    = new double[RolloutEquity2.CUBE.length];
		this.numOppBackGammon = new double[RolloutEquity2.CUBE.length];
	}
	
	/** Loads a double array from an element. */
	private static void loadDoubles (Element elem, double[] target) {
		double[] tmp = XmlUtil.getDoubleArray (elem, "value", "Element must contain a value!");
		// A stored array longer than CUBE makes arraycopy throw.
		System.arraycopy(tmp, 0, target, 0, tmp.length);
	}
	
	/** 
	 * Converts a rolloutEquity into a jdom element.
	 * 
	 * @return The element created
	 */
	public final Element toElement() {
		Element result = new Element ("rolloutEquity");
		Element tmp;
		
		
		// noOfGames		
		tmp = new Element ("attr");
		tmp.setAttribute ("name", "noOfGames");
		// joinInts drops trailing zeros; for example {3,1,0,0,0,0} becomes "3;1".
		tmp.setAttribute ("value", joinInts(this.noOfGames));
		result.addContent(tmp);
		
		// numMyWins
		tmp = new Element ("attr");
		tmp.setAttribute ("name", "numMyWins");
		tmp.setAttribute ("value", joinDoubles(this.numMyWins));
		result.addContent(tmp);

		// numMyGammon
		tmp = new Element ("attr");
		tmp.setAttribute ("name", "numMyGammon");
		tmp.setAttribute ("value", joinDoubles(this.numMyGammon));
		result.addContent(tmp);

		// numMyBackGammon
		tmp = new Element ("attr");
		tmp.setAttribute ("name", "numMyBackGammon");
		tmp.setAttribute ("value", joinDoubles(this.numMyBackGammon));
		result.addContent(tmp);		

		// numOppWins
		tmp = new Element ("attr");
		tmp.setAttribute ("name", "numOppWins");
		tmp.setAttribute ("value", joinDoubles(this.numOppWins));
		result.addContent(tmp);

		// numOppGammon
		tmp = new Element ("attr");
		tmp.setAttribute ("name", "numOppGammon");
		tmp.setAttribute ("value", joinDoubles(this.numOppGammon));
		result.addContent(tmp);

		// numOppBackGammon
		tmp = new Element ("attr");
		tmp.setAttribute ("name", "numOppBackGammon");
		tmp.setAttribute ("value", joinDoubles(this.numOppBackGammon));
		result.addContent(tmp);

		// XJ
		tmp = new Element ("attr");
		tmp.setAttribute ("name", "sumXj");
		tmp.setAttribute ("value", String.valueOf(this.sumXj));
		result.addContent(tmp);

		// sumXjSqr
		tmp = new Element ("attr");
		tmp.setAttribute ("name", "sumXjSqr");
		tmp.setAttribute ("value", String.valueOf(this.sumXjSquared));
		result.addContent(tmp);

		// matchEquity
		if (this.matchMode != null && this.matchMode) {
			tmp = new Element ("attr");
			tmp.setAttribute ("name", "matchEquity");
			tmp.setAttribute ("value", String.valueOf(this.matchEquity));
			result.addContent(tmp);
		}
		
		// baseCube
		tmp = new Element ("attr");
		tmp.setAttribute ("name", "baseCube");
		tmp.setAttribute ("value", String.valueOf(this.baseCube));		
		result.addContent(tmp);
				
		return result;
	}

	
	private int countGames() {
		int sum = 0;
		for (int i = 0; i < CUBE.length; i++)
			sum += noOfGames[i];
		return sum;
	}
	
	/**
	 * Adds another game to this RolloutEquity.
	 */
	public final void addGame (Equity eq, int cube) {
		
		// check whether the cube is larger than the largest known cube;
		// only the index lookup uses the reduced cube
		int usedCube = cube;
		if (cube > 32) {
			// The message shows usedCube before it is reduced, so it shows the original cube.
			log.warn("cube is larger than MaxCUBE, redcued to MAX_CUBE("+ usedCube + ")");
			usedCube = 32;
		}
		
		
		// Cubes 0 to 32 that are not powers of two map to -1; negative cubes throw
		// ArrayIndexOutOfBoundsException here.
		int i = RolloutEquity2.cubeIndex[usedCube];
		if (i == -1)
			throw new IllegalArgumentException ("Argument is not a reasonable cube value ("+usedCube+")");

		// count the current game
		this.noOfGames[i] += 1;
		
		// Wins for "me" are read from the side !flipped; the opponent's come from the flipped
		// side.
		this.numMyWins[i] += eq.winProb(!this.flipped);
		this.numMyGammon[i] += eq.gammonProb(!this.flipped);
		this.numMyBackGammon[i] += eq.backgammonProb(!this.flipped);
		this.numOppWins[i] += eq.winProb(this.flipped);
		this.numOppGammon[i] += eq.gammonProb(this.flipped);
		this.numOppBackGammon[i] += eq.backgammonProb(this.flipped);
		
		if (eq.hasMatchEquity) {
			// The first game fixes the mode; a later game of the other kind throws, after the
			// counts above were already added.
			if (this.matchMode == null || this.matchMode) {
				this.matchMode = Boolean.TRUE;
			} else {
				throw new IllegalStateException ("Adding a match equity when there was already a money equity added:"+eq);
			}
			
			if (this.tachiaiCalculator != null) {
				// use tachiai for match equity
				double mwp = this.tachiaiCalculator.evaluate(eq);
				// The calculator's value is for the unflipped side, so it is mirrored as 1 - mwp
				// when flipped.
				this.matchEquity += this.flipped ? (1.0 - mwp) : mwp;				
			} else {
				// just use _EXPECTED_ match winning chance
				this.matchEquity += eq.matchEquity(!this.flipped);
			}
						
		} else {
			if (this.matchMode == null || !this.matchMode) {
				this.matchMode = Boolean.FALSE;
			} else
				throw new IllegalStateException ("Adding a money equity when there was already a match equity added:"+eq);
		}		
		
		
		// compute the equity and normalize it
		double e = eq.equity(!this.flipped);
		// Integer division, using the unreduced cube: cube 8 with baseCube 2 scales by 4, but cube
		// 1 with baseCube 2 scales by 0.
		e *= (cube / this.baseCube);

		// increase sum and X(j)²
		this.sumXj += e;
		this.sumXjSquared += (e * e);
	}

	/**
	 * Calculates the current average.
	 * @return the average average.
	 */
	public final Equity average() 
	{
		// The probabilities are plain averages over all cubes, while the equity below weights each
		// cube by its size.
		Equity result = new RolloutEquity();
		
		// use sums instead of averages to minimize machine-epsilon
		double mw = 0, mg = 0, mbg = 0, 
		       ow = 0, og = 0, obg = 0, total = 0;

		// games replayed
		int ng = 0;
		
		// calculate appropriate values.
		for (int i = 0; i < RolloutEquity2.CUBE.length; i++) {

			if (this.noOfGames[i] > 0) {
				ng += noOfGames[i];

				mw += numMyWins[i];
				ow += numOppWins[i];

				mg  += numMyGammon[i];
				og += numOppGammon[i];

				mbg += numMyBackGammon[i];
				obg += numOppBackGammon[i];
				
				// Equity for this cube is net wins plus net gammons plus net backgammons, with
				// each game counting once per level reached.
				double e = (numMyWins[i] - numOppWins[i] + 
						    numMyGammon[i] - numOppGammon[i] + 
						    numMyBackGammon[i] - numOppBackGammon[i]);
				e *= CUBE[i];
				total += e;
				log.error(String.format("RERER cube: %2d ! (%8.3f / %8.3f / %8.3f / %8.3f / %8.3f / %8.3f)", 
						CUBE[i], 
						numMyWins[i],
						numMyGammon[i],
						numMyBackGammon[i],
						numOppWins[i],
						numOppGammon[i],
						numOppBackGammon[i]));
				log.error(String.format("RERER eqval: %8.3f", total));
			}
		}
		
		// Guards against division by zero; with no games every average is 0.
		ng = Math.max(ng, 1);
		result.setWinProb(mw / ng, ow / ng);
		result.setGammonPair(mg / ng, og / ng);
		result.setBackgammonPair(mbg / ng, obg / ng);
		
		// Divides by baseCube to express the equity relative to the level cube; for example total
		// 8 over 2 games at baseCube 2 gives 2.0.
		double e = total / (ng * baseCube);
		((RolloutEquity) result).equity = e;
		
		if (this.matchMode != null && this.matchMode) {
			result.setMatchEquity(this.matchEquity / ng, true);
		}
		
		((RolloutEquity) result).cubelessEquity = Math.sqrt(variance());
		
		return result;
	}
		
	/**
	 * Computes the variance of the current number of games performed.
	 * @return the variance of the current number of games performed.
	 */
	public final double variance() {
		
		// calculate the number of games played so far
		int ng = 0;
		for (int i = 0; i < RolloutEquity2.CUBE.length; i++) {
			ng += this.noOfGames[i];
		}
		
		// with less than two games the variance
		// is by definition zero.  Return in this case
		// immediatly to prevent division of zero.
		if (ng <= 1)
			return 0;

		// Sample variance by sums: with values 1 and 3, sumXj is 4 and sumXjSq is 10, giving (10 -
		// 16/2) / 1 = 2.
		return (this.sumXjSquared - (this.sumXj * this.sumXj / ng)) / (ng - 1); 
	} 


	/**
	 * Compares two RolloutEquities and returns true if they are
	 * the same.  
	 */
	public final boolean equals(Object obj) {
		
		// check the type
		if (!(obj instanceof RolloutEquity2))
			return false;
		
		// return true, if the object is this
		if (obj == this) 
			return true;
	
		// if it is another instance, compare the values
		RolloutEquity2 other = (RolloutEquity2) obj;

		 
		// The counts and the accumulated values are compared with an absolute tolerance of 1e-3;
		// flipped and the calculator are not compared.
		for (int i = 0; i < RolloutEquity2.CUBE.length; i++) {
			
			// check the number of games
			if (this.noOfGames[i] != other.noOfGames[i]) {
				return false;
			}
			
			// check the arrays.  Use here a certain tolerance
			
			if (Math.abs (this.numMyWins[i] - other.numMyWins[i]) > 1.0e-3) {
				return false;
			}

			if (Math.abs (this.numMyGammon[i] - other.numMyGammon[i]) > 1.0e-3) {
				return false;
			}
			
			if (Math.abs (this.numMyBackGammon[i] - other.numMyBackGammon[i]) > 1.0e-3) {
				return false;
			}

			if (Math.abs (this.numOppWins[i] - other.numOppWins[i]) > 1.0e-3) {
				return false;
			}

			if (Math.abs (this.numOppGammon[i] - other.numOppGammon[i]) > 1.0e-3) {
				return false;
			}

			if (Math.abs (this.numOppBackGammon[i] - other.numOppBackGammon[i]) > 1.0e-3) {
				return false;
			}
		}

		// check the sumXj and sumXj2
		if (Math.abs(this.sumXj - other.sumXj) > 1.0e-3 ) {
			return false;
		}
		
		if (Math.abs(this.sumXjSquared - other.sumXjSquared) > 1.0e-3 ) {
			return false;
		}

		// check the baseCube
		if (Math.abs(this.baseCube - other.baseCube) > 1.0e-3 ) {
			return false;
		}
		
		// check the match mode
		if ((this.matchMode == null && other.matchMode != null) ||
		    (this.matchMode != null && other.matchMode == null) ||
		     this.matchMode != other.matchMode) 
		{
			return false;
		}
		
		if (Math.abs (this.matchEquity - other.matchEquity) > 1.0e-3) {
			return false;
		}		
		
		// should be ok now
		return true;
	}



	///////////////////////////////////////////////////////////////
	// Utility methods
	///////////////////////////////////////////////////////////////
	
	/** an array containing the index for the corresponding cube */
	private static int[] cubeIndex  = { 
		-1,  			//  0 
		0,  			//  1
		1, -1,  		//  2, 3
		2, -1, -1, -1,  //  4, 5, 6, 7
		3, -1, -1, -1,  //  8, 9, 10, 11
		-1, -1, -1, -1, // 12, 13, 14, 15
		4, -1, -1, -1,  // 16, 17, 18, 19
		-1, -1, -1, -1, // 20, 21, 22, 23
		-1, -1, -1, -1, // 24, 25, 26, 27
		-1, -1, -1, -1, // 28, 29, 30, 31
		5
	};
	
	/** Joins a integer array into a string */
	private static String joinInts (int[] data) {
		
		// The array is cut after the last nonzero entry but always keeps index 0, so an all-zero
		// array gives "0".
		StringBuilder result = new StringBuilder();
		
		int max = 0;
		for (int i = 0; i < data.length; i++)
			if (data[i] != 0)
				max = i;
		
		for (int i = 0; i <= max; i++) {
			result.append (data[i]).append (';');
		}
		
		if (result.length() > 0)
			result.setLength(result.length() - 1);
		return result.toString();
	}
	
	/** Joins a double array into a string */
	private static String joinDoubles (double[] data) {
		
		StringBuilder result = new StringBuilder();
		
		int max = 0;
		for (int i = 0; i < data.length; i++)
			if (data[i] != 0)
				max = i;
		
		for (int i = 0; i <= max; i++) {
			result.append (data[i]).append (';');
		}
		
		if (result.length() > 0)
			result.setLength(result.length() - 1);
		return result.toString();
	}
	
}
