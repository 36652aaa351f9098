package zennenix;

import zennenix.bot.Equity;
import zennenix.cube.CubeContext;
import zennenix.cube.CubeDecision;
import zennenix.play.RankedMove;

import fbut.awt.NamedValue;
import fbut.text.NumberFormatter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for rendering the Board for ASCII output.
 * Player Red is player 1.
 */
public final class AsciiBoard {

	static private int nameWidth = 16;

	/**
	 * Equity columns are percentages, so 0.532 prints as "  53.2  ".
	 */
	static private NumberFormatter equityFormat = new NumberFormatter("  %4.1f  ");

	static private NumberFormatter labelFormat = new NumberFormatter("  %-4s  ");

	static private NumberFormatter probFormat = new NumberFormatter("%6.3f");

	static private NumberFormatter actionFormat = new NumberFormatter("%-22s");

	static private NumberFormatter moveFormat = new NumberFormatter(" %-19s");

	static private ResourceBundle playRes = ResourceBundle.getBundle("zennenix.play.Res");

	static private ResourceBundle res = ResourceBundle.getBundle("zennenix.Res");

	static private Logger log = LoggerFactory.getLogger("ASCIIBoard");

	/** the board object we pick our display info from. */
	public Board board;

	/** contains human-readable match infos. */
	public MatchInfo matchInfo;

	/** who is on, 1 for Red, -1 for Green. */
	public int playerOn;

	/** is it crawford? */
	public boolean crawford;

	/** score of the red player. */
	public int scoreRed;

	/** score of the green player. */
	public int scoreGreen;

	/** total length of match (or zero for money game). */
	public int matchLength;

	/** throw of the red player. */
	public int diceRed;

	/** throw of the green player. */
	public int diceGreen;

	/* name of the red player */
	public String nameRed;

	/* name of the green player */
	public String nameGreen;

	/** title of the displayed position. */
	public String title;

	/** the question of the current position. */
	public String question;

	/** The solution of the current position. */
	public String solution;

	/**
	 * the player positioned in the lower right corner can be 1 for red or -1
	 * for green
	 */
	private int lowDirection;

	/**
	 * the player positioned in the upper right corner can be 1 for red or -1
	 * for green
	 */
	private int highDirection;

    /** jacoby enabled? */
    public boolean useJacoby;

	/** if true, the cube is taken out. */
	public boolean cubeless;

	/** variance of last rollout. */
	public double variance;

	/** number of rollout samples. */
	public int nSamples;

	/** printable title of last rollout. */
	public String rolloutType;

	private PipCount pipCount;

	private NumberFormatter cubeFormat = new NumberFormatter(" |%2d|");

    /** constructor. */
    public AsciiBoard() {
		// Both constructors start from the reset defaults, so fields not copied from a position
		// keep those values.
		reset();
	}

    /** constructor. */
    public AsciiBoard(Position position) {
		this();
		board = position.board;
		playerOn = position.whosOn;
		crawford = position.crawford;
		matchLength = position.matchLength;
		question = position.question;
		solution = position.solution;
		title = position.title;
		scoreGreen = position.scoreGreen;
		scoreRed = position.scoreRed;
		diceGreen = position.diceGreen;
		diceRed = position.diceRed;
		nameGreen = position.nameGreen;
		nameRed = position.nameRed;
        // The return value is ignored.
        position.useCube();
        useJacoby = position.useJacoby();
	};

    /** the current board. */
    private static AsciiBoard current;

    /**
     * sets the current board.
     * @param w the board to set
     */
    public static void setCurrent(AsciiBoard w) {
		current = w;
	}

    /**
     * returns the current board.
     * @return the current board
     */
    public static AsciiBoard getCurrent() {
		return current;
	}

    /**
     * import of System.getProperty("line.separator").
     * @return a string that separates the lines in a listing.
     */
    static public String lineSeparator() {
		return System.getProperty("line.separator");
	}

    /**
     * resets names, scores, dice and texts to their defaults.
     */
    public final void reset() {
		nameRed = "X";
		nameGreen = "O";
		diceRed = 0;
		diceGreen = 0;
		matchLength = 0;
		scoreRed = 0;
		scoreGreen = 0;
		playerOn = 0;
		solution = null;
		question = null;
		title = null;
		setDirection(false);
		board = null;
		matchInfo = new MatchInfo();
		crawford = false;
		// -1 means no rollout variance, so formatRollout prints the standard deviation line
		// instead of a 95% confidence range.
		variance = -1.0;
	}

    /**
     * sets which player is drawn in the lower and which in the upper half.
     * @param b if true, green (-1) is the lower player
     */
    public final void setDirection(boolean b) {
		// lowDirection and highDirection are always opposite signs, one 1 and one -1.
		if (b) {
			lowDirection = -1;
			highDirection = 1;
		} else {
			lowDirection = 1;
			highDirection = -1;
		}
	}

    /**
     * sets the score.
     * @param tg set score for Green player
     * @param tr set score for Red player
     */
    public final void setScores(int tg, int tr) {
		scoreGreen = tg;
		scoreRed = tr;
	}

    /**
     * sets the dices.
     * @param dg set dice for green player
     * @param dr set dice for red player
     */
    public final void setDice(int dg, int dr) {
		diceGreen = dg;
		diceRed = dr;
	}

    /**
     * sets the player names.
     *
     * @param playerGreen
     *            name of Green Player
     * @param playerRed
     *            name of Red Player
     */
    public final void setNames(final String playerGreen, final String playerRed) {
		nameGreen = playerGreen;
		nameRed = playerRed;
	};

    /**
     * returns the proper symbol dependent on whether the piece belongs to the
     * green or the red player.
     * @param player Green / Red
     * @return symbol place in position
     */
    private static char pieceChar(int player) {
		if (player == 0) {
			return ' ';
		} else if (Board.color(player) == -1) {
			return 'O';
		}
		return 'X';
	}

    /**
     * returns the proper symbol dependent on the point and the line to paint.
     * @param point the point to paint
     * @param line the line of the point to return
     * @return the piece count digit, a blank or the piece symbol
     */
    private char pointChar(int point, final int line) {

        // Point numbers are read from the lower player's side, so point 1 is that player's home
        // point.
        int i = Math.abs(board.at(lowDirection, point));

		// Five rows are drawn per point. With more than five checkers, the top row (line 4) shows
		// the count minus 4 as a digit, since the four rows below already show checkers; for
		// example 7 checkers show '3'. Past 13 checkers the result is no longer a digit.
		if ((line == 4) && (i > 5)) {
			return (char) (i + '0' - 4);
		} else if (i <= line) {
			return ' ';
		}

        return pieceChar(board.at(lowDirection, point));
	}

    /**
     * prints a line that describes the color, name and pip count of the
     * particular player.
     * @param pw the printing writer
     * @param playerColor 1 for red, any other value for green
     */
    private void printPlayerLine(final PrintWriter pw, final int playerColor) {

        if (playerColor == 1) {
			pw.print("   X: ");
			pw.print(nameRed);
			pw.print("  ");
			pw.print(pipCount.pRed);
		} else {
			pw.print("   O: ");
			pw.print(nameGreen);
			pw.print("  ");
			pw.print(pipCount.pGreen);
		}
	}

	/**
	 * keeps a MatchInfo version of the situation up to date.
	 */
	public void syncToMatchInfo() {
		matchInfo.whosOn = playerOn;
		matchInfo.whosTurn = playerOn;
		matchInfo.crawford = crawford;
		matchInfo.scoreRed = scoreRed;
		matchInfo.scoreGreen = scoreGreen;
		matchInfo.matchLength = matchLength;
		matchInfo.diceRed = diceRed;
		matchInfo.diceGreen = diceGreen;
		matchInfo.cube = board.getCube();
		matchInfo.cubeOwner = board.cubeOwner;
	}

    /**
     * format board position to a multiline-string.
     * @param retry if true, no cube action prompt is printed
     * @return Board position (in String)
     */
    public final String renderBoard(boolean retry) {
		StringWriter s = new StringWriter();
		PrintWriter pw = new PrintWriter(s);
		int i;
		int line;

		char p;

		XgidPosition mi;

		mi = getSummary();
		pipCount = board.pipCount();

		if ((title != null) && (title.length() > 0)) {
			pw.print(' ');
			pw.println(title);
		}

		// The player on roll always sees points 1 to 12 at the bottom, so the point labels flip
		// with playerOn.
		if (playerOn == lowDirection) {
			pw.print(" +13-14-15-16-17-18------19-20-21-22-23-24-+");
		} else {
			pw.print(" +12-11-10--9--8--7-------6--5--4--3--2--1-+");
		}

		printPlayerLine(pw, highDirection);
		pw.println();

		for (line = 0; line < 5; line++) {
			pw.print(" |");

			for (i = 13; i < 19; i++) {
				pw.print(' ');
				pw.print(pointChar(i, line));
				pw.print(' ');
			}

			pw.print("| ");
			p = pieceChar(board.at(lowDirection, 25));
			// Bar checkers in column 25 are drawn one per row, up to five.
			pw.print((Math.abs(board.at(lowDirection, 25)) > line) ? p : ' ');

			pw.print(" |");

			for (i = 19; i < 25; i++) {
				pw.print(' ');
				pw.print(pointChar(i, line));
				pw.print(' ');
			}

			pw.print('|');

			// The cube is drawn next to its owner's half as a small box, with the value on the
			// middle row; when the cube is centred it is not drawn.
			if (board.cubeOwner == highDirection) {
				switch (line) {
				case 1:
				case 3:
					pw.print(" +--+");
					break;

				case 2:
					pw
							.print(cubeFormat.format(board.getCube()));
					break;
				default:
					break;
				}
			}

			pw.println();
		}

		// The arrow marks the half of the player on roll.
		pw.print((playerOn == highDirection) ? '^' : 'v');

		pw.println("|                  |BAR|                  |");

		// The lower half is drawn bottom-up so checkers stack from the edge of the board toward
		// the middle.
		for (line = 4; line >= 0; line--) {
			pw.print(" |");

			for (i = 12; i > 6; i--) {
				pw.print(' ');
				pw.print(pointChar(i, line));
				pw.print(' ');
			}

			pw.print("| ");
			p = pieceChar(board.at(highDirection, 25));
			pw.print((Math.abs(board.at(highDirection, 25)) > line) ? p : ' ');
			pw.print(" |");

			for (i = 6; i > 0; i--) {
				pw.print(' ');
				pw.print(pointChar(i, line));
				pw.print(' ');
			}

			pw.print('|');

			if (board.cubeOwner == lowDirection) {
				switch (line) {
				case 1:
				case 3:
					pw.print(" +--+");
					break;
				case 2:
					pw
							.print(cubeFormat.format(board.getCube()));
					break;
				default:
					break;
				}
			}

			pw.println();
		}

		pw.print((playerOn == lowDirection) ? " +12-11-10--9--8--7-------6--5--4--3--2--1-+"
				: " +13-14-15-16-17-18------19-20-21-22-23-24-+");

		printPlayerLine(pw, lowDirection);
		pw.println();
		pw.println();

		pw.print(" Position-ID: ");
		// Position-ID is taken from the side on roll; any value except -1 counts as red.
		pw.print(board.encodeString((playerOn == -1) ? -1 : +1));
		pw.print("    Match-ID: ");
		pw.println(matchInfo.encode());

		pw.print(" ");
		pw.println(mi.toXgid());
		pw.println();

		StringBuffer out = new StringBuffer(100);

		if ((question != null) && (question.length() > 0)) {
			pw.print(' ');
			pw.println(question);

			if ((solution != null) && (solution.length() > 0)) {
				pw.println();
				pw.println(solution);
			}
		} else {
			if (matchLength > 0) {
				out.append(' ');
				out.append(nameGreen);
				out.append(" - ");
				out.append(scoreGreen);
				out.append(" ");
				out.append(nameRed);
				out.append(" - ");
				out.append(scoreRed);
				out.append(" in a ");
				out.append(matchLength);
				out.append(" point match.");

				if (crawford) {
					out.append(" Crawford game.");
				}
			} else {
				out.append(" Moneygame ");
			}

			pw.println(out.toString());

			// Only diceRed is tested, and the roll is printed as "diceRed-diceGreen"; when it is 0
			// no roll is shown and the cube prompt may be printed.
			if (diceRed > 0) {
				out.setLength(0);
				out.append(" ");
				out.append((playerOn == 1) ? nameRed : nameGreen);
				out.append(" to move ");
				out.append(diceRed);
				out.append('-');
				out.append(diceGreen);
				pw.println(out.toString());
			} else {
				pw.print(" ");
				pw.print((playerOn == 1) ? nameRed : nameGreen);
				pw.print(" to move.");

				// Doubling is possible with a centred cube (0) or one owned by the player on roll.
				boolean doubleable = ((board.cubeOwner == 0) || (board.cubeOwner == playerOn));

				if (!retry && doubleable) {
					pw.print(" Cube Action?");
				}

				pw.println();
			}
		}

		return s.toString();
	}

    /** gets the XGID describing the current position.
     * @return XgidPosition object with data from this board */
    public final XgidPosition getSummary() {
		// Syncs first so the XGID shows the current fields and not a stale MatchInfo.
		syncToMatchInfo();

		return new XgidPosition(matchInfo, board);
	}

    /**
     * create evaluation to green string (rollout).
     *
     * @return evaluation as a string
     */
    public final String formatRollout(Equity rollEquity, boolean isMatch, int cubeOwner) {
		StringWriter s = new StringWriter();
		PrintWriter pw = new PrintWriter(s);
		String nl = System.getProperty("line.separator");

		if (rolloutType != null) {
			pw.print(playRes.getString("rolloutType"));
			pw.print(" : ");
			pw.print(rolloutType);
			pw.print(nl);
		}

		String value = "                                    ";

		// Names are padded to the longest name, at least 16 chars, by cutting from the 36-space
		// string; a name over 36 chars throws StringIndexOutOfBoundsException.
		int maxName = Math.max(nameGreen.length(), nameRed.length());
		maxName = Math.max(maxName, nameWidth);
		pw.print(value.substring(0, maxName));
		pw.print(labelFormat.format(playRes.getString("Wins")));
		pw.print(labelFormat.format(playRes.getString("GBG")));
		pw.print(labelFormat.format(playRes.getString("BG")));
		pw.print(nl);

		pw.print((nameGreen + value).substring(0, maxName));
		pw.print(equityFormat.format(rollEquity.winProb(isMatch) * 100));
		pw.print(equityFormat.format(rollEquity.gammonProb(isMatch) * 100));
		pw.print(equityFormat.format(rollEquity.backgammonProb(isMatch) * 100));
		pw.print(nl);
		pw.print((nameRed + value).substring(0, maxName));
		pw.print(equityFormat.format(rollEquity.winProb(!isMatch) * 100));
		pw.print(equityFormat.format(rollEquity.gammonProb(!isMatch) * 100));
		pw.print(equityFormat.format(rollEquity.backgammonProb(!isMatch) * 100));
		pw.print(nl);

		double mw = 0.0;

		// Chooses the equity viewpoint: in a match, red when green holds the cube (-1); in a money
		// game, red when red holds it (1).
		boolean red = isMatch && (cubeOwner == -1) || !isMatch && (cubeOwner == 1);

		log.debug("keepViewPoint:" + red);

		double equity = rollEquity.equity(red);

		// The side named in the equity label is green when isMatch and red are equal, otherwise
		// red.
		boolean cubeOpp2 = isMatch;

		if (!red) {
			cubeOpp2 = !isMatch;
		}

		String cubeOpp = cubeOpp2 ? nameGreen : nameRed;

		StringBuilder p = new StringBuilder();
		p.append(String.format("%s %s ", playRes.getString("Equity"), cubeOpp));

		CubeDecision cd = rollEquity.getCubeDecision();

		if (cd != null) {
			p.append('(');

			StringBuilder res = new StringBuilder(playRes.getString("cubeless"));
			// The "cubeless" resource text is lowercased at its first letter so it reads inside
			// the brackets.
			res.setCharAt(0, Character.toLowerCase(res.charAt(0)));
			p.append(res.toString()).append(')');
		}

		p.append(": ");
		String equityLabel = p.toString();

		String mwLabel = "";

		if ((cd != null) && cd.isValid()) {
			StringBuffer buf = new StringBuffer(80);

			if ((matchLength > 0) && !cubeless) {
				buf.append(playRes.getString("MWP"));
			} else {
				buf.append(playRes.getString("cubefulEquity"));
			}

			buf.append(": ");
			mwLabel = buf.toString();
			mw = cd.eqCubeFul;
		} else if ((matchLength > 0) && !cubeless) {
			mw = rollEquity.matchEquity(red);
			mwLabel = String.format("%s %s : ", playRes.getString("MWP"), cubeOpp);
		}

		String label = playRes.getString((variance >= 0) ? "confidence95" : "StdDev");

		// All labels are padded to the widest one so the numbers line up.
		int cubeOppLength = equityLabel.length();
		int stdDevLength = label.length();
		int maxLength = (cubeOppLength > stdDevLength) ? cubeOppLength : stdDevLength;

		int mwLabelLength = mwLabel.length();

		maxLength = (mwLabelLength > maxLength) ? mwLabelLength : maxLength;

		NumberFormatter nf = new NumberFormatter("%-" + maxLength + "s");
		pw.print(nf.format(equityLabel));
		pw.print(probFormat.format(equity));
		pw.print("    ");

		if (variance >= 0) {
			// 95% half-width is 1.96·sqrt(variance/nSamples); for example variance 0.25 and 1296
			// samples give 1.96·0.5/36 ≈ 0.027. With nSamples 0 this gives Infinity.
			double d = Math.sqrt(variance) * 1.96 / Math.sqrt(nSamples);
			pw.printf("%-16s", label);
			pw.print(probFormat.format(rollEquity.equity(red) - d) + " / "
					+ probFormat.format(rollEquity.equity(red) + d));
		} else if (Math.abs(rollEquity.cubelessEquity) >= 0.000001d) {
			pw.printf("%-16s :", label);
			pw.print(probFormat.format(rollEquity.cubelessEquity));
		}

		pw.print(nl);

		if (mwLabel.length() > 0) {
			pw.print(nf.format(mwLabel));
			pw.print(probFormat.format(mw));
			pw.print(nl);;
		}

		pw.close();
		return s.toString();
	}

    /**
     * takes over the current details (active names, scores...) from a
     * Position-object.
     * @param move the given position
     * @param turn passed on to setDirection
     */
    public final void loadPosition(Position move, boolean turn) {
		Board boardnew = move.board;
		this.board = boardnew;
		// Blank names fall back to the resource names for Green and Red.
		setNames(
				move.nameGreen.equals("") ? res.getString("Green") : move.nameGreen,
				move.nameRed.equals("") ? res.getString("Red") : move.nameRed);
		question = move.getQuestion();
		title = move.title;
		matchLength = move.matchLength;
		setScores(move.scoreGreen, move.scoreRed);
		playerOn = move.whosOn;
		crawford = move.crawford;
		setDirection(turn);
		setDice(move.diceGreen, move.diceRed);
		solution = move.solution;
	}

    /**
     * formats the evaluations of all moves for a position to a multi-line
     * string, as displayed in the analysis, and stores it as the solution.
     *
     * @param position
     *            the position to evaluate
     * @param ranked
     *            ranked list of moves for that position
     *
     * @return string with formatted evaluation
     */
    public final String formatEvaluation(final Position position, List ranked) {
        StringBuilder p = new StringBuilder(1000);
        Equity eval;

        boolean isMatch = position.getMatchLength() > 0;
        RankedMove rmove;
        CubeContext ctx = null;
        String nl = System.getProperty("line.separator");

        if (isMatch) {
			ctx = CubeContext.forPosition(position);
		}

		p.append(playRes.getString("Evaluation"));

		if (isMatch) {
			p.append("  (");
			p.append(playRes.getString("EMG"));

			p.append(")");
		}

		p.append(nl);
		p.append(" ==========");
		p.append(nl);

		for (int i = 0; i < ranked.size(); i++) {
			rmove = (RankedMove) ranked.get(i);
			eval = rmove.eval;
			p.append(String.format("%2d.) ", i + 1));

			// Uses position.isMatch(), but ctx is set only when getMatchLength() > 0; the two
			// tests must agree or toEmg is called on null.
			if (position.isMatch()) {
				p.append(String.format("%6.3f mwp / %6.3f     ", eval.matchEquity(true),
                        ctx.toEmg(eval.matchEquity(true))));
			} else {
				p.append(String.format("%6.3f%14s", eval.equity(true), ""));
			}

			p.append(rmove.move.plainMoveText());
			p.append(nl);
			p.append("     ");
			p.append(String.format("%6.3f %6.3f %6.3f - %6.3f %6.3f %6.3f",
					eval.winProb(true), eval.gammonProb(true), eval.backgammonProb(true),
					eval.winProb(false), eval.gammonProb(false), eval.backgammonProb(false)));

			p.append(nl);
		}

		// The text is also stored as the solution, replacing the earlier one.
		solution = p.toString();
		return solution;
	}

    /**
     * formats the evaluations of all cube actions for a position.
     * @param cde the evaluation before
     * @param pos position itself
     * @return cube action formatted for output
     */
    public static String formatCubeAction(CubeDecision cde, Position pos) {
		CubeContext cx = null;

		boolean isMatch = pos.isMatch();

		if (isMatch) {
			cx = CubeContext.forPosition(pos);
		}

		// the formatted evaluations for the cube decision
		NamedValue[] decisions = cde.buildDecisions(cx);
		boolean isValid = cde.isValid();

		String nl = System.getProperty("line.separator");

		StringBuilder p = new StringBuilder();

		p.append(actionFormat.format(playRes.getString("Cube_Action_"))).append(": ");
		p.append(moveFormat.format(cde.stateName(true) + cde.stateName(false)));
		p.append(nl);

		if (cx != null) {
			p.append(String.format("%-24s %-19s  %s", "", "MWC", playRes.getString("EMG")));
		}

		p.append(nl);

		// An invalid decision prints only the header; no rows follow.
		for (int j = 0; isValid && (j < decisions.length); j++) {
			p.append(actionFormat.format(decisions[j].name)).append(": ").append(
					probFormat.format(decisions[j].value));

			// Rows after the first also show their difference from the first decision, as MWC and,
			// in a match, as EMG.
			if (j > 0) {
				p.append("   (").append(probFormat.format(decisions[j].value - decisions[0].value)).append(
						")");
			} else {
				p.append("           ");
			}

			if (cx != null) {
				p.append("    ").append(probFormat.format(decisions[j].extra));

				if (j > 0) {
					p
							.append("   (").append(
									probFormat.format(decisions[j].extra - decisions[0].extra)).append(
									")");
				}
			}

			p.append(nl);
		}

		return p.toString();
	}
}
