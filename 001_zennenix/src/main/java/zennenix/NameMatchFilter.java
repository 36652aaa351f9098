package zennenix;

final class NameMatchFilter extends MatchFilter {

	private static org.slf4j.Logger logger = org.slf4j.LoggerFactory
			.getLogger("NameMatchFilter");

	/**
	 * Stored lowercase. Set a non-empty pattern before use: getPattern and matchesPrefix read its
	 * last character.
	 */
	private String pattern = "";

	final void setPattern(String pattern) {
		this.pattern = pattern.toLowerCase();
	}

	/**
	 * Display form always ends in '*', e.g. "bob" gives "bob*".
	 */
	final String getPattern() {
		if (this.pattern.charAt(this.pattern.length() - 1) != '*') {
			return this.pattern + "*";
		}
		return this.pattern;
	}

	/**
	 * @param m
	 *            Match
	 * @return boolean returns true if Match matches.
	 */
	@Override
	final boolean accepts(Match m) {

		// "*" accepts every match without reading the names.
		if (this.pattern.equals("*")) {
			return true;
		}
		if (matchesPrefix(m.nameGreen)) {
			return true;
		}
		if (matchesPrefix(m.nameRed)) {
			return true;
		}

		return false;
	}

	/**
	 * @param name
	 *            player name, compared case-insensitively
	 * @return true if the name starts with the pattern (a trailing '*' is
	 *         ignored)
	 */
	public final boolean matchesPrefix(String name) {
		// Case-insensitive prefix test; only a trailing '*' is special. "bo*" matches "Bob" but
		// not "B".
		String s = name.toLowerCase();
		int len = this.pattern.length();
		if (this.pattern.charAt(len - 1) == '*') {
			len--;
		}
		if (len > s.length()) {
			return false;
		}
		for (int i = 0; i < len; ++i) {
			if (this.pattern.charAt(i) != s.charAt(i)) {
				return false;
			}
		}
		return true;
	}

}
