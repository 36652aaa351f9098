/*
 * Pins down the static parsers, which read a number at the start of the text and give 0 where none
 * is found, and the format objects, which keep any text around their one conversion.
 */
package fbut.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The parsers' lenient number reading and the printf-style formats. */
class NumberFormatterTest {

    @Test
    void parseIntReadsTheLeadingNumberAndIgnoresTheRest() {
        // Reading stops at the first character that cannot continue the number, so "12)" gives 12.
        assertEquals(12, NumberFormatter.parseInt("12)"));
        assertEquals(-3, NumberFormatter.parseInt("  -3x"));
        assertEquals(7, NumberFormatter.parseInt("+7"));
        assertEquals(0, NumberFormatter.parseInt("00"));
        // A word, a lone sign, an empty string and null all give 0 instead of an error.
        assertEquals(0, NumberFormatter.parseInt("player"));
        assertEquals(0, NumberFormatter.parseInt("-"));
        assertEquals(0, NumberFormatter.parseInt(""));
        assertEquals(0, NumberFormatter.parseInt(null));
        // Five billion is past the int range, so it needs parseLong.
        assertEquals(5000000000L, NumberFormatter.parseLong("5000000000 pips"));
    }

    @Test
    void parseDoubleReadsTheLongestNumberAtTheStart() {
        assertEquals(0.25, NumberFormatter.parseDouble("0.25)"), 0);
        assertEquals(-0.0015, NumberFormatter.parseDouble(" -1.5e-3abc"), 1e-12);
        // An "e" with no digits after it is dropped and only the mantissa 1 is read.
        assertEquals(1.0, NumberFormatter.parseDouble("1e"), 0);
        assertEquals(0.5, NumberFormatter.parseDouble(".5"), 0);
        assertEquals(0.0, NumberFormatter.parseDouble("e5"), 0);
        assertEquals(0.0, NumberFormatter.parseDouble(null), 0);
    }

    @Test
    void formatsKeepTextAroundTheConversionAndUseADecimalPoint() {
        // Width 6 and precision 3 turn 0.1234 into " 0.123", with a point as the decimal mark.
        assertEquals(" 0.123", new NumberFormatter("%6.3f").format(0.1234));
        assertEquals(" 12) ", new NumberFormatter("%3d) ").format(12));
        assertEquals("(  3.00)", new NumberFormatter("(%6.2f)").format(3));
        // "-12.12" pads on the right to 12 characters and cuts longer text to 12.
        assertEquals("Alexander Sa", new NumberFormatter("%-12.12s").format("Alexander Sample"));
        assertEquals("  ab  ", new NumberFormatter("  %-4s").format("ab"));
        // A double given to %d is rounded: 41.6 prints as 42.
        assertEquals(" 42", new NumberFormatter("%3d").format(41.6));
        assertEquals("50%", new NumberFormatter("%d%%").format(50));
    }
}
