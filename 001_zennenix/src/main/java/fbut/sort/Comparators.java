package fbut.sort;

import java.io.File;
import java.util.Comparator;

/**
 * Shared comparators.
 */
public final class Comparators {

	/** files by name, case ignored; equal names by their exact name */
	public static final Comparator FILE_ORDER = new Comparator() {
		@Override
		public int compare(Object a, Object b) {
			String n1 = ((File) a).getName();
			String n2 = ((File) b).getName();
			int c = n1.compareToIgnoreCase(n2);
			// Falls back to the exact name, so "a" and "A" are never equal and the order is total.
			return c != 0 ? c : n1.compareTo(n2);
		}
	};

	private Comparators() {
	}
}
