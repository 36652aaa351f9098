package fbut.base64;

/**
 * Provides Base 64 encoding and decoding as defined by
 * <a href="http://www.ietf.org/rfc/rfc2045.txt">RFC 2045</a>.
 * 
 * <p>
 * This class implements section <cite>6.8. Base64 Content-Transfer-Encoding</cite> from RFC 2045 <cite>Multipurpose
 * Internet Mail Extensions (MIME) Part One: Format of Internet Message Bodies</cite> by Freed and Borenstein.
 * </p>
 * 
 * @see <a href="http://www.ietf.org/rfc/rfc2045.txt">RFC 2045</a>
 */
public final class Base64 {

    /**
     * The base64 alphabet (see table 1 in RFC 2045).
     */
    private static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    /**
     * A helper array for decoding base64.
     */
    private static byte[] DECODE_TABLE = new byte[256];

    static {
        // fill with -1
        for (int i = 0; i < 256; i++) {
            // -1 marks characters that are not in the alphabet; decode skips them.
            DECODE_TABLE[i] = (byte) -1;
        }

        // upper case
        for (int i = 0x41; i <= 0x5A; i++) {
            // 'A'..'Z' map to 0..25, for example 'C' (0x43) gives 2.
            DECODE_TABLE[i] = (byte) (i - 0x41);
        }
        // lower case
        for (int i = 0x61; i <= 0x7A; i++) {
            // 'a'..'z' map to 26..51, for example 'b' (0x62) gives 27.
            DECODE_TABLE[i] = (byte) (i + 26 - 0x61);
        }
        // numbers
        for (int i = 0x30; i <= 0x39; i++) {
            // '0'..'9' map to 52..61.
            DECODE_TABLE[i] = (byte) (i + 52 - 0x30);
        }

        // special characters
        DECODE_TABLE['+'] = (byte) 62;
        // '=' stays -1, so padding is skipped like any other invalid character.
        DECODE_TABLE['/'] = (byte) 63;
    }

    /**
     * Encodes the given binary data according to RFC 2045 section 6.8.
     * 
     * @param source
     *            the given binary data
     * @return the base64 representation of the data
     */
    public static char[] encode(final byte[] source) {

        // calculate length
        // divide by 3, truncate and increment to next multiple of 3
        char[] buffer = new char[4 * ((source.length + 2) / 3)];

        // Output length is 4 per started group of 3 bytes: 5 bytes give 4*((5+2)/3) = 8 chars.
        int bufferIndex = 0;
        int sourceIndex = 0;
        int value;
        // until one before the end of the array
        while (sourceIndex < source.length) {
            // Up to three bytes are packed big-endian into 24 bits; missing bytes stay 0.
            value = 0xFF & source[sourceIndex];
            value <<= 8;

            // if we're not at the end
            boolean hasRemaining = false;
            if (sourceIndex + 1 < source.length) {
                // or in the second byte
                value |= 0xFF & source[sourceIndex + 1];
                hasRemaining = true;
            }
            value <<= 8;

            // check if there is a third byte
            boolean lastByte = false;
            if (sourceIndex + 2 < source.length) {
                // or in the third byte
                value |= 0xFF & source[sourceIndex + 2];
                lastByte = true;
            }

            // The last char needs the third byte, the third char the second; a missing one becomes
            // '='. One input byte ends in "==", two in "=".
            buffer[bufferIndex + 3] = lastByte ? ALPHABET[value & 0x3F] : '=';
            value >>= 6;
            buffer[bufferIndex + 2] = hasRemaining ? ALPHABET[value & 0x3F] : '=';
            value >>= 6;
            buffer[bufferIndex + 1] = ALPHABET[value & 0x3F];
            value >>= 6;
            buffer[bufferIndex] = ALPHABET[value & 0x3F];
            bufferIndex += 4;
            sourceIndex += 3;
        }

        return buffer;
    }

    /**
     * Decodes the given base64 data according to RFC 2045 section 6.8.
     * 
     * @param source
     *            the given base64 encoded data
     * @return the binary representation of that data; characters outside the alphabet are skipped
     */
    public static byte[] decode(final char[] source) {
        // count actual bytes
        int len = source.length;
        // Counts only alphabet characters; padding, line breaks and other text are dropped from
        // len.
        for (int i = 0; i < source.length; i++) {

            byte decoded = -1;
            if (source[i] <= 0xFF) {
                decoded = DECODE_TABLE[source[i]];
            }

            if (decoded < 0) {
                len--;
            }
        }

        // initialize output array
        int end = (len / 4) * 3;
        // add rest bytes
        if (len % 4 == 3) {
            // 3 leftover chars carry 18 bits, giving 2 bytes; 2 chars carry 12 bits, giving 1
            // byte. For 6 valid chars: 3 + 1 = 4 bytes.
            end += 2;
        }
        if (len % 4 == 2) {
            end++;
        }

        byte[] buffer = new byte[end];

        int bufferIndex = 0;
        int sourceIndex = 0;
        int value = 0;

        // until one before the end of the array
        for (int pos = 0; pos < source.length; pos++) {
            byte decoded = -1;

            // Chars above 0xFF would overflow the 256-entry table, so they count as invalid.
            if (source[pos] <= 0xFF) {
                decoded = DECODE_TABLE[source[pos]];
            }

            if (decoded >= 0) { // read a valid character
                value <<= 6;
                // sourceIndex counts unread bits in value; a byte is taken whenever 8 or more are
                // waiting.
                sourceIndex += 6;
                value |= decoded;

                // a full byte is available
                if (sourceIndex >= 8) {
                    sourceIndex -= 8;
                    // write the byte
                    buffer[bufferIndex++] = (byte) (value >> sourceIndex);
                }
            }
        }

        // A single leftover valid char adds no byte and matches len%4 == 1 adding none, so the
        // lengths agree.
        if (bufferIndex != buffer.length) {
            throw new Error("Miscalculated data length (wrote " + bufferIndex + " instead of " + buffer.length + ")");
        }

        return buffer;
    }

}
