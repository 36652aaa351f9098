package zennenix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scans a log of the FIBS server's messages line by line into Token2 records for
 * FibsLogParser: MATCH ("alice and bob start a 5 point match.", "** You are now playing a 5
 * point match with bob", "** Player bob has joined you for a 5 point match."), GAME (the opening
 * roll "You rolled 3, bob rolled 5"), MOVE ("bob moves 8-5 6-5", "bob can't move", the own command
 * "move 8 5 6 5", "Bearing off: ..."), DOUBLE, ACCEPT, REJECT, WIN, COMMENT ("bob says: ...") and
 * INVALID (a "** ..." complaint after an own move command). Rolls ("bob rolls 3 and 1") and the
 * score line ("score in 5 point match: alice-0 bob-0") only update the scanner's state.
 * <p>
 * In an own match Red is "You" and Green the opponent; in a watched match Red is the first and
 * Green the second player named.
 */
class PlainLexer extends LogScanner {

	/**
	 * For an unlimited match group 3 is null, which startMatch turns into length 0.
	 */
	private static final Pattern MATCH_WATCHED = Pattern.compile(
		"^(\\S+) and (\\S+) start an? (?:(\\d+) point|unlimited) match");
	private static final Pattern MATCH_PLAYING = Pattern.compile(
		"^\\*\\* You are now playing an? (?:(\\d+) point|unlimited) match with (\\S+)");
	private static final Pattern MATCH_JOINED = Pattern.compile(
		"^\\*\\* Player (\\S+) has joined you for an? (?:(\\d+) point|unlimited) match");
	private static final Pattern OPENING = Pattern.compile(
		"^(\\S+) rolled (\\d)\\s*,\\s*(\\S+) rolled (\\d)");
	private static final Pattern ROLL = Pattern.compile("^(\\S+) rolls? (\\d) and (\\d)");
	private static final Pattern MOVE = Pattern.compile("^(\\S+) moves? .*\\d");
	private static final Pattern OWN_MOVE = Pattern.compile("^(m|move)\\s+(\\d|bar|b\\b).*");
	private static final Pattern DOUBLE = Pattern.compile("^(\\S+) doubles?\\b");
	private static final Pattern ACCEPT = Pattern.compile("^(\\S+) accepts? the double");
	private static final Pattern REJECT = Pattern.compile("^(\\S+) (rejects?|refuses?|gives? up)\\b");
	/**
	 * Matches at the line start or after ". ", so a win that follows a rejection on the same line
	 * is found too.
	 */
	private static final Pattern WIN = Pattern.compile(
		"(?:^|\\. )(\\S+) wins? (?:the game and gets? )?(\\d+) points?");
	private static final Pattern COMMENT = Pattern.compile(
		"^(\\S+) (?:says?|kibitz(?:es)?|whispers?|shouts?): (.*)");

	private final BufferedReader reader;

	/** the last record was an own move command, which FIBS may still refuse */
	private boolean ownMovePending;

	PlainLexer(InputStream input) {
		// ISO-8859-1 maps every byte to a character, so no log line fails to decode.
		reader = new BufferedReader(new InputStreamReader(input, Charset.forName("ISO-8859-1")));
		// -1 means no match was announced yet; 0 stands for an unlimited match.
		matchLength = -1;
	}

	@Override
	public Token2 scanRecord() throws IOException {
		String line;
		while ((line = reader.readLine()) != null) {
			Token2 record = scanLine(line.trim());
			if (record != null) {
				return record;
			}
		}
		return null;
	}

	@Override
	protected void readPlayerName(String name) {
		// "You" is never stored as a player name.
		if ("You".equals(name)) {
			return;
		}
		// The first name other than "You" becomes greenName and a second, different one becomes
		// opponentName; displayName follows unless displayNameFixed is set.
		if (greenName == null) {
			greenName = name;
		} else if (!name.equals(greenName) && opponentName == null) {
			opponentName = name;
			if (!displayNameFixed) {
				displayName = name;
			}
		}
	}

	/** a line that none of the FIBS messages matched; null to skip it */
	protected Token2 otherLine(String line) {
		return null;
	}

	/** starts a match: names and length go to the static fields of Token2 */
	protected Token2 startMatch(String red, String green, String length) {
		greenName = green;
		// In an own match there is no opponentName; the opponent is greenName.
		opponentName = "You".equals(red) ? null : red;
		displayName = opponentName;
		redScore = 0;
		greenScore = 0;
		matchLength = (length == null) ? 0 : Integer.parseInt(length);
		Token2.redName = red;
		Token2.greenName = green;
		Token2.matchLength = matchLength;
		return new Token2(Token2.MATCH);
	}

	private Token2 playerRecord(int type, String line) {
		Token2 record = new Token2(type);
		setPlayerFromLine(line, record);
		return record;
	}

	/** a WIN record keeps the points won in fromPoint */
	private Token2 winRecord(Matcher win) {
		Token2 record = playerRecord(Token2.WIN, win.group(1));
		record.fromPoint = Integer.parseInt(win.group(2));
		return record;
	}

	private Token2 scanLine(String line) {
		boolean ownMove = ownMovePending;
		// Cleared on every line, blank ones too, so only the very next line can refuse the own
		// move.
		ownMovePending = false;
		if (line.length() == 0) {
			return null;
		}
		Matcher m;
		// The match patterns run before the "**" test because two of them start with "**".
		if ((m = MATCH_WATCHED.matcher(line)).find()) {
			return startMatch(m.group(1), m.group(2), m.group(3));
		}
		if ((m = MATCH_PLAYING.matcher(line)).find()) {
			return startMatch("You", m.group(2), m.group(1));
		}
		if ((m = MATCH_JOINED.matcher(line)).find()) {
			return startMatch("You", m.group(1), m.group(2));
		}
		if (line.startsWith("**")) {
			// FIBS refuses the own move command that came before
			return ownMove ? new Token2(Token2.INVALID) : null;
		}
		if (line.startsWith("score in ")) {
			parseMatchHeader(line);
			return null;
		}
		if ((m = OPENING.matcher(line)).find()) {
			// equal opening dice are rolled again
			if (m.group(2).equals(m.group(4))) {
				return null;
			}
			return parseLine(line);
		}
		if ((m = COMMENT.matcher(line)).find()) {
			Token2 record = new Token2(Token2.COMMENT);
			record.text.append(m.group(1)).append(": ").append(m.group(2));
			return record;
		}
		if (ROLL.matcher(line).find()) {
			parseStatusLine(line);
			return null;
		}
		// Tested before the move patterns; a "can't move" line is handed to parseMove like a move.
		if (line.contains("can't move")) {
			return parseMove(line, 2);
		}
		if (line.startsWith("Bearing off:")) {
			return parseMove(line, 4);
		}
		// The whole line must match, e.g. "m 8 5" or "move bar 20".
		if (OWN_MOVE.matcher(line).matches()) {
			ownMovePending = true;
			return parseMove(line, 1);
		}
		if (MOVE.matcher(line).find()) {
			return parseMove(line, 2);
		}
		if (ACCEPT.matcher(line).find()) {
			return playerRecord(Token2.ACCEPT, line);
		}
		if (DOUBLE.matcher(line).find()) {
			// "You double. Please wait for bob to accept or reject." names the doubler first
			return playerRecord(Token2.DOUBLE, line.substring(0, line.indexOf(' ')));
		}
		Matcher win = WIN.matcher(line);
		boolean wins = win.find();
		// A line with both a rejection and a win gives two records: the REJECT now, with the WIN
		// pushed onto pushedRecords. E.g. "bob gives up. alice wins 2 points." gives REJECT for
		// bob and WIN for alice with fromPoint 2.
		if ((m = REJECT.matcher(line)).find()) {
			Token2 record = playerRecord(Token2.REJECT, m.group(1));
			if (wins) {
				pushedRecords.push(winRecord(win));
			}
			return record;
		}
		if (wins) {
			return winRecord(win);
		}
		return otherLine(line);
	}
}
