/*
 * Fills a Match with date, player names, ratings and ranks taken from a match file name.
 * classifyFormat counts dots and hyphens in the base name to choose a layout, and parseMatchFile
 * then splits that name on '.' and '-' following the layout. isFinished only reports the ready
 * flag.
 */
package zennenix;

import fbut.util.FileLocator;

import java.util.StringTokenizer;

import org.slf4j.LoggerFactory;

public class MatchFileParser implements Finishable {
	static {
		LoggerFactory.getLogger("Parser");
	}

	Match match;

	Game game;

	Move move;

	boolean ready;

	/**
     * is the work ready to be analysed
     */
    @Override
    public boolean isFinished() {
		return ready;
	}

    /**
     * classifies the header line by its number of dots and hyphens.
     */
    private static int classifyFormat(String line) {
		int nrDots = 0;
		int nrHyphen = 0;
		char c;

		for (int i = 0; i < line.length(); i++) {
			c = line.charAt(i);
			if (c == '.') {
				nrDots++;
			}
			if (c == '-') {
				nrHyphen++;
			}
		}

        // Dots are tested before hyphens, so a name with more than seven of each is type 1.
        if (nrDots > 7) {
			return 1;
		}

        if (nrHyphen > 7) {
			return 2;
		}

        // Exactly three hyphens with at most seven dots gives type 3; any other mix gives 0, which
        // parseMatchFile ignores.
        if (nrHyphen == 3) { return 3; }

		return 0;
	}

    /**
     * reads date, names, ratings and ranks from the file name part of the line.
     */
    public static void parseMatchFile(Match match, String line) {
		int p = line.lastIndexOf(FileLocator.fileSeparator().charAt(0));

		// Everything up to the last path separator is dropped, so dots or hyphens in directory
		// names do not affect the classification.
		String lineStripped = (p >= 0) ? line.substring(p + 1) : line;

		StringTokenizer t = new StringTokenizer(lineStripped, ".-");
		int lineType;
		String date;

		lineType = classifyFormat(lineStripped);

		if (lineType == 0) { return; };
		// A match that already has a green name and a nonzero red rating is left untouched.
		if (match.nameGreen != null && match.ratingRed != 0) { return; };

		Match m = match;

		switch (lineType) {
		default:
		case 2:
		case 1:
			String tmp = t.nextToken();
			// The first six characters of the first token become the date; a shorter token makes
			// substring throw.
			date = tmp.substring(0, 6);

			m.date = date;
			m.setRedName(t.nextToken());
			m.ratingRed = Integer.parseInt(t.nextToken()); /* rating 1 */

			// Type 2 carries one extra token after each rating, and it is skipped here.
			if (lineType == 2) {
				t.nextToken();
			}

			m.rankRed = Integer.parseInt(t.nextToken()); /* rank 1 */
			m.setGreenName(t.nextToken());
			m.ratingGreen = Integer.parseInt(t.nextToken()); /* rating 2 */

			if (lineType == 2) {
				t.nextToken();
			}

			m.rankGreen = Integer.parseInt(t.nextToken()); /* rank 2 */
			break;

		case 3:
            // In type 3 the third token is the date, and all ratings and ranks are reset to zero.
            t.nextToken();
            t.nextToken();
            m.date = t.nextToken();
            m.ratingRed = 0;
            m.ratingGreen = 0;
            m.rankGreen = 0;
            m.rankRed = 0;

			break;
		}
	}
}
