package fbut.numeric;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Random numbers taken from a random.org style service: a URL that answers with one integer
 * 0..255 per line. The service address is a setting (system property "random.org.url"); without
 * it, or when the service fails, the numbers come from a SecureRandom seeded with the given seed
 * if the fallback is configured.
 */
public final class RandomOrgGenerator extends Random {

	private static Logger log = LoggerFactory.getLogger("RandomOrgGenerator");

	/** address of the service, e.g. http://localhost:8080/integers/?min=0&max=255&col=1&format=plain */
	public static String serviceUrl = System.getProperty("random.org.url");

	private final SecureRandom fallback;

	private boolean useFallback = true;

	private int bufferSize = 256;

	private int[] buffer = new int[0];

	private int index;

	public RandomOrgGenerator(byte[] seed) {
		fallback = new SecureRandom(seed);
	}

	public RandomOrgGenerator() {
		fallback = new SecureRandom();
	}

	/**
	 * @param fallbackAllowed use the local generator when the service cannot be reached
	 * @param size number of bytes fetched per request
	 */
	public void configure(boolean fallbackAllowed, int size) {
		useFallback = fallbackAllowed;
		bufferSize = size;
	}

	@Override
	protected int next(int bits) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			value = (value << 8) | nextByte();
		}
		// Four service bytes make 32 bits and the top bits are kept; e.g. next(8) returns the
		// first byte. Every call uses four bytes.
		return value >>> (32 - bits);
	}

	private int nextByte() {
		if (index >= buffer.length) {
			fill();
		}
		// Still empty after fill means no URL, a failed request or an empty answer.
		if (index >= buffer.length) {
			if (!useFallback) {
				throw new IllegalStateException("random.org not available");
			}
			// Fallback bytes come one at a time; the next byte tries the service again.
			return fallback.nextInt(256);
		}
		return buffer[index++];
	}

	private void fill() {
		index = 0;
		// Cleared first, so a failed request leaves an empty buffer, not the old one.
		buffer = new int[0];
		if (serviceUrl == null) {
			return;
		}
		try {
			// Appends num whether or not the URL already has a query.
			String sep = serviceUrl.indexOf('?') < 0 ? "?" : "&";
			URL url = new URL(serviceUrl + sep + "num=" + bufferSize);
			int[] b = new int[bufferSize];
			int n = 0;
			try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "US-ASCII"))) {
				String line;
				while (n < b.length && (line = in.readLine()) != null) {
					line = line.trim();
					if (line.length() > 0) {
						// Only the low 8 bits of a line are kept and blank lines are skipped; a
						// line that is not a number fails the whole request.
						b[n++] = Integer.parseInt(line) & 0xff;
					}
				}
			}
			// A short answer is kept as far as it goes.
			int[] got = new int[n];
			System.arraycopy(b, 0, got, 0, n);
			buffer = got;
		} catch (Exception e) {
			log.warn("random.org request failed: " + e);
		}
	}
}
