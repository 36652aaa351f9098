package zennenix;

import java.io.InputStream;

/**
 * Scanner of FIBS logs written by GUI clients (MacFibs, JavaFibs): the FIBS messages as in
 * PlainLexer, and the clients' CLIP board lines ("board:You:bob:5:0:1:..." with the players,
 * the match length and the scores), from which a match length not announced before is handed to
 * matchSink.
 */
final class ParsingLexer extends PlainLexer {

	/** receives a match length found after the match started */
	MatchSink matchSink;

	ParsingLexer(InputStream input) {
		super(input);
	}

	@Override
	protected Token2 otherLine(String line) {
		if (!line.startsWith("board:")) {
			return null;
		}
		// "board:You:bob:5:0:1" splits into field[1] "You", field[2] "bob" and field[3] "5"; lines
		// with fewer than six fields are skipped.
		String[] field = line.split(":");
		if (field.length < 6) {
			return null;
		}
		readPlayerName(field[2]);
		int length = fbut.text.NumberFormatter.parseInt(field[3]);
		// Taken only while no length is known: -1 before any match, 0 for an unlimited one.
		if (matchLength <= 0 && length > 0) {
			matchLength = length;
			if (matchSink != null) {
				matchSink.setMatchLength(length);
			}
		}
		// Board lines never make a record.
		return null;
	}
}
