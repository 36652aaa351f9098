package fbut.text;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * A printf style format for one value ("%6.3f", "%-12s", "%3d) "), and lenient
 * number parsing for the file parsers.
 * <p>
 * The parse methods never throw: they skip leading white space, read an
 * optional sign and then as many digits as follow; whatever comes after is
 * ignored. A text with no digits gives 0, so "12)" is 12, "x" and null are 0.
 * <p>
 * Numbers are always written with a '.' as decimal point, whatever the locale.
 */
public class NumberFormatter {

	/** the text before the conversion, the conversion spec and the text after it */
	private final String prefix;
	private final String spec;
	private final String suffix;
	/** the conversion character of the spec: d, x, o, f, e, g, s or c; 0 if there is none */
	private final char conversion;

	/**
	 * @param format a format with one conversion, e.g. "%6.3f", " %-12s", "%3d) ";
	 *               "%%" writes a percent sign
	 */
	public NumberFormatter(String format) {
		int start = -1;
		int i = 0;
		while (i < format.length()) {
			if (format.charAt(i) == '%') {
				// "%%" is skipped so the first real conversion is found; e.g. in "%%%5d" it starts
				// at index 2.
				if (i + 1 < format.length() && format.charAt(i + 1) == '%') {
					i += 2;
					continue;
				}
				start = i;
				break;
			}
			i++;
		}
		if (start < 0) {
			prefix = format;
			spec = "";
			suffix = "";
			// Without a conversion the whole format is fixed text and the value is not written.
			conversion = 0;
			return;
		}
		int end = start + 1;
		// Flags, width and precision; the next character is the conversion, e.g. "%-12s" stops at
		// 's'.
		while (end < format.length() && "-+ 0#,.0123456789".indexOf(format.charAt(end)) >= 0) {
			end++;
		}
		prefix = format.substring(0, start);
		if (end < format.length()) {
			// Lowered, so "%X" and "%E" take the x and e paths; the spec keeps its case.
			conversion = Character.toLowerCase(format.charAt(end));
			spec = format.substring(start, end + 1);
			suffix = format.substring(end + 1);
		} else {
			// A spec cut off at the end keeps conversion 0; String.format then fails and the plain
			// value is written.
			conversion = 0;
			spec = format.substring(start);
			suffix = "";
		}
	}

	/** formats a floating point value; an integer conversion gets the value rounded */
	public String format(double value) {
		switch (conversion) {
		case 'd': case 'x': case 'o': case 'c':
			// Rounded half up; e.g. 2.5 gives 3 and -2.5 gives -2.
			return format(Math.round(value));
		case 's':
			// The s conversion gets the Double.toString text, e.g. 0.1 as "0.1".
			return format(Double.toString(value));
		default:
			return apply(value);
		}
	}

	/** formats an integer value; a floating point conversion gets it as a double */
	public String format(long value) {
		switch (conversion) {
		case 'f': case 'e': case 'g': case 'a':
			return apply((double) value);
		case 's':
			return format(Long.toString(value));
		case 'c':
			// The value is taken as a char code, keeping its low 16 bits.
			return apply((char) value);
		default:
			return apply(value);
		}
	}

	/** formats a text: padded and cut as the width and precision say */
	public String format(String value) {
		switch (conversion) {
		case 'd': case 'x': case 'o': case 'c':
			return format(parseLong(value));
		case 'f': case 'e': case 'g': case 'a':
			return format(parseDouble(value));
		default:
			return apply(value);
		}
	}

	private String apply(Object value) {
		String text;
		try {
			text = spec.length() == 0 ? "" : String.format(Locale.US, spec, value);
		} catch (IllegalFormatException e) {
			// A spec that does not fit the value writes the value's plain text instead of failing.
			text = String.valueOf(value);
		}
		// Only the fixed text needs "%%" turned into "%"; String.format never sees it.
		return fixed(prefix) + text + fixed(suffix);
	}

	private static String fixed(String s) {
		return s.replace("%%", "%");
	}

	/**
	 * Reads an int leniently: leading white space, an optional sign, then digits
	 * up to the first other character. 0 when there are no digits.
	 */
	public static int parseInt(String s) {
		// Keeps the low 32 bits of the long.
		return (int) parseLong(s);
	}

	/** reads a long as parseInt does */
	public static long parseLong(String s) {
		if (s == null) {
			return 0;
		}
		int i = skipSpace(s, 0);
		boolean negative = false;
		if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
			negative = s.charAt(i) == '-';
			i++;
		}
		long value = 0;
		while (i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9') {
			value = value * 10 + (s.charAt(i) - '0');
			i++;
		}
		// The sign is applied after the digits, so "-" alone gives 0.
		return negative ? -value : value;
	}

	/**
	 * Reads a double leniently: the longest start (after white space) that is a
	 * number, e.g. "-1.5e-3abc" is -0.0015 and "0.25)" is 0.25. 0 when there is none.
	 */
	public static double parseDouble(String s) {
		if (s == null) {
			return 0;
		}
		int start = skipSpace(s, 0);
		int i = start;
		if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
			i++;
		}
		int digits = 0;
		while (i < s.length() && Character.isDigit(s.charAt(i))) {
			i++;
			digits++;
		}
		if (i < s.length() && s.charAt(i) == '.') {
			i++;
			while (i < s.length() && Character.isDigit(s.charAt(i))) {
				i++;
				digits++;
			}
		}
		// Checked before the exponent, so "e5" and "." give 0.
		if (digits == 0) {
			return 0;
		}
		// end is past the last accepted character; in "1e" or "1e+" it stays before the 'e'.
		int end = i;
		// an exponent counts only when digits follow it
		if (i < s.length() && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
			i++;
			if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
				i++;
			}
			if (i < s.length() && Character.isDigit(s.charAt(i))) {
				while (i < s.length() && Character.isDigit(s.charAt(i))) {
					i++;
				}
				end = i;
			}
		}
		// Only the accepted part is parsed; e.g. " 1.e3x" parses "1.e3" as 1000.
		return Double.parseDouble(s.substring(start, end));
	}

	private static int skipSpace(String s, int i) {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
		return i;
	}
}
