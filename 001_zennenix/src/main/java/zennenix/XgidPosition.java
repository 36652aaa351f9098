package zennenix;

import fbut.text.NumberFormatter;
import fbut.numeric.FastMath;

/**
 * Container class for holding the information of an XGID line
 */
public final class XgidPosition {
	/**
	 * Index i holds 2^i, so an encoded cube index of 0..16 maps to a cube value of 1..65536; a
	 * larger index throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] powersOfTwo = {1,2, 4, 8, 16, 32, 64, 128, 256, 512,1024, 2048, 4096, 8192, 16384,32768, 65536};
	
	int cubeValue;
	int cubeOwner;
	int whosOn;
	int diceRed;
	int diceGreen;
	private boolean doubleOption;
	private boolean beaverOption;
	private boolean raccoonOption;
	int scoreRed;
	int scoreGreen;
	int matchLength;
	boolean crawford;
	boolean jacoby;
	private boolean allowBeavers;
	private int cubeLimit=1024;
	
	Board board = new Board();
	
	/**
	 * Create a new Position from the given String
	 * @param xgidString
	 */
	public XgidPosition(String xgidString) {
		// The string is trimmed first so that leading whitespace does not break the "XGID=" prefix
		// check.
		xgidString = xgidString.trim();
		if (!xgidString.startsWith("XGID=")) {
			throw new IllegalArgumentException("Not a valid XGID");
		}
		// From here on, characters 0..25 are the 26 point characters: index 0 is Red's bar, 1..24
		// are the points and 25 is Green's bar.
		String xgid = xgidString.substring(5);
		/* Bar points */
		board.atPut(-1, 25, charToPoint(xgid.charAt(0)));
		// Both bars are written before the loop so that they are counted in the checker totals
		// below.
		board.atPut(1, 25, charToPoint(xgid.charAt(25)));
		
		int totalRed = board.at(-1, 25);
		int totalGreen = board.at(1, 25);
		/* calculate the board */
		for (int i = 1; i < 25; i++) {
			// Lowercase letters give negative counts (Red) and uppercase give positive counts
			// (Green), so the sign says whose checkers stand on the point.
			int val = charToPoint(xgid.charAt(i));
			board.atPut(1, i, val);
			if (val<0) {
				totalRed += val;
			} else {
				totalGreen += val ;
			}
		}
		/* Checkers not on the board go to point 0 */
		board.atPut(-1, 0, -15-totalRed);
		board.atPut(1, 0, 15-totalGreen);
		if (!board.isLegal()) {
			throw new RuntimeException("Board is illegal:"+board.boardLine(true));
		}
		// The split relies on the point characters never containing ':'. Element 0 is the board,
		// and fields 1..9 follow in order.
		String posVal[] = xgid.split(":");
		
		/* 
		 * POS_CUBEVAL:
		 * Log2 of cube value.
		 */
		cubeValue = powersOfTwo[NumberFormatter.parseInt(posVal[1])];
		/* POS_CUBEPOS Player that owns the cube (1, -1, 0=centred). */
		cubeOwner = 0;
		// Any value other than 1 or -1 is read as a centred cube, with no error.
		int cp = NumberFormatter.parseInt(posVal[2]);
		if (cp==1) {
			cubeOwner = 1;
		} else if (cp == -1) {
			cubeOwner = -1;
		}
		/* POS_WHOS_ON Player on roll (1 or -1) */
		int wo = NumberFormatter.parseInt(posVal[3]);
		if (wo == 1) {
			whosOn = 1;
		} else if (wo == -1) {
			whosOn = -1;
		} else {
			throw new RuntimeException("POS_WHOS_ON unrecognized"+wo);
		}
		// "00" means no dice and no cube offer. D, B and R each imply the options that come before
		// them.
		if (!"00".equals(posVal[4])) {
			if ("D".equals(posVal[4])) {
				doubleOption = true;
			} else if ("B".equals(posVal[4])) {
				doubleOption = true;
				beaverOption = true;
			} else if ("R".equals(posVal[4])) {
				doubleOption = true;
				beaverOption = true;
				raccoonOption = true;
			} else {
				// The dice are read as two single digits, Green first and then Red. Each must be
				// 1..6.
				diceGreen = posVal[4].charAt(0)-'0';
				diceRed =posVal[4].charAt(1)-'0';
				if (diceGreen <=0 || diceGreen >= 7 ||
					diceRed <= 0 || diceRed >= 7) {
					throw new RuntimeException("dice out of range:"+diceGreen + "/"+diceRed);
				}
			}
		}
		// Field 8 (match length) is read before field 7 because the meaning of the flag field
		// depends on it.
		scoreRed = NumberFormatter.parseInt(posVal[5]);
		scoreGreen = NumberFormatter.parseInt(posVal[6]);
		matchLength = NumberFormatter.parseInt(posVal[8]);		
		int flag = NumberFormatter.parseInt(posVal[7]);
		if (matchLength == 0) {
			// Money game
			jacoby = (flag & 1) > 0;
			allowBeavers = ((flag & 2) >0);
		} else {
			crawford = (flag == 1);
		}
		// Field 9 is also a log2 index, so the same 0..16 range applies as for the cube.
		cubeLimit = powersOfTwo[NumberFormatter.parseInt(posVal[9])];
	}
	/**
	 * Create a new XgidPosition from the given Poisiton
	 * @param position
	 */
	public XgidPosition(Position position) {
		whosOn = position.getWhosOn();
		crawford = position.isCrawford();
		/* Put in the scores and length */
		scoreRed = position.getScoreRed();
		scoreGreen = position.getScoreGreen();
		matchLength = position.getMatchLength();
		/* Put in the dice */
		diceRed = position.diceRed;
		diceGreen = position.diceGreen;
		/* Put in the cubePos and cubeVal */
		cubeValue = position.board.getCube();
		cubeOwner = position.board.cubeOwner;
		jacoby = position.useJacoby();
		/* Get board state */
		this.board = position.getPosBoard().clone();
		// Negative dice from the source become 0, which toXgid writes as "00" or as a cube option.
		clampDice();
	}
	
	/** Create from a MatchInfo and a board 
	 * @param info 
	 * @param b 
	 */
	public XgidPosition(MatchInfo info, Board b ){
		whosOn = info.whosOn;
		crawford = info.crawford;
		/* Put in the scores and length */
		scoreRed = info.scoreRed;
		scoreGreen = info.scoreGreen;
		matchLength = info.matchLength; 
		/* Put in the dice */
		diceRed = info.diceRed;
		diceGreen = info.diceGreen;
		/* Put in the cubePos and cubeVal */
		cubeValue = info.cube;
		cubeOwner = info.cubeOwner;
		jacoby = info.jacoby;
		board = b.clone();
		clampDice();
	}
	/**
	 * This writes the fields in the same order the string constructor parses them.
	 */
	public final String toXgid() {
		// Note that Red's bar is written first and Green's last, matching the parse order.
		StringBuffer bu = new StringBuffer(100);
		bu.append("XGID=");
		/* Bar point Red*/
		bu.append(pointToChar(board.at(-1, 25)));
		for (int p = 1; p < 25;p++) {
			bu.append(pointToChar(board.at(1,p)));
		}
		/* Bar point Green*/
		bu.append(pointToChar(board.at(1, 25)));
		/* Cube */
		bu.append(':').append(cubeIndex(cubeValue));
		bu.append(':');
		if (cubeOwner == 0) {
			bu.append(0);
		} else if (cubeOwner == 1) {
			bu.append(1);
		} else {
			bu.append(-1);
		}
		bu.append(':');
		if (whosOn == 1) {
			bu.append(1);
		} else if (whosOn == -1) {
			bu.append(-1);
		} else {
			throw new RuntimeException("WHOS_ON not Green or Red"+whosOn);
		}
		bu.append(':');
		/* dice or 00 */
		if (diceGreen !=0 && diceRed != 0) {
			// The dice are written larger first. This loses the Green/Red order that the parser
			// assumes.
			bu.append(diceGreen>diceRed ? diceGreen : diceRed);
			bu.append(diceGreen > diceRed ? diceRed : diceGreen);
		} else {
			if (raccoonOption) {
				bu.append('R');
			} else if (beaverOption) {
				bu.append('B');
			} else if (doubleOption) {
				bu.append('D');
			} else {
				bu.append("00");
			}
		}
		bu.append(':');
		/* Scores */
		bu.append(scoreRed).append(':');
		bu.append(scoreGreen).append(':');
		if (matchLength==0) {
			/* Jacoby and allow Beavers */
			int f = 0;
			if (jacoby) {
				f |= 1;
			}
			if (allowBeavers) {
				f |= 2;
			}
			bu.append(f);
		} else {
			/* crawford */
			bu.append(crawford ? 1 : 0);
		}
		bu.append(':');
		/* Match length */
		bu.append(matchLength).append(':');
		bu.append(cubeIndex(cubeLimit));
		return bu.toString();
		

	}
	/**
	 * @param ch
	 * @return point value for the character (negative for lowercase, positive for uppercase letters)
	 */
	private static int charToPoint(char ch) {
		if (ch == '-') {
			return 0;
		}
		if (Character.isLowerCase(ch)) {
			 // For example, 'c' gives -3 and 'C' gives 3.
			 return - (1 + ch - 'a');
		}
		return 1 + ch - 'A';
	}

	/**
	 * @param point
	 * @return The single char for the point value 
	 */
	private static char pointToChar(int point) {
		if (point == 0) {
			/* Empty point is denoted by a ('-') character */
			return '-';
		} else if (Board.color(point) == -1) {
			// This is the inverse of charToPoint: -3 gives 'c'.
			return (char)('a'-1 +FastMath.abs(point));
		} else {
			/* uppercase letters for the other color */
			return (char)('A'-1 + FastMath.abs(point));
		}
	}

	/**
	 * 
	 * @param value the cube value
	 * @return The index used to encode the cube value in the xgid string, -1 if not found
	 */
	private static int cubeIndex(int value) {
		for (int i = 0; i < 17;i++) {
			if (XgidPosition.powersOfTwo[i] == value) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * This only raises negative values to 0; values above 6 are left as they are.
	 */
	private void clampDice() {
		/* Make sure we have positive numbers */
		if (diceGreen < 0) {
			diceGreen = 0;
		}
		if (diceRed < 0) {
			diceRed = 0;
		}		
	}
}
