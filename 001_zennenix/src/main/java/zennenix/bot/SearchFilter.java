/*
 * Holds one ply's move-search limits: the minimum and maximum moves, with the maximum clamped to
 * 1..50, and the largest equity difference. FilterSet reads these package-visible fields directly.
 */
package zennenix.bot;

final class SearchFilter
{
	private SearchFilter(String aName, int min, int max, double diff)
	{
		this(min, max, diff);
		name = aName;
	}

	public SearchFilter(int min, int max, double diff)
	{
		minMoves = min;
		// A maximum of 0 or below becomes 1 and one above 50 becomes 50, e.g. (1, 0, d) keeps one
		// move and (4, 80, d) keeps 50; the minimum is not clamped.
		maxMoves = (max > 0) ? max : 1;
		if (maxMoves > 50)
			maxMoves = 50;
		maxEquityDiff = diff;
	}

	public SearchFilter()
	{
		minMoves = 2;
		maxMoves = 10;
		maxEquityDiff = 0.12;
	}

	static
	{
		new SearchFilter("ONLY_ONE", 1, 1, 0.10);
		new SearchFilter("MAX_TWO", 1, 2, 0.15);
		new SearchFilter("MAX_THREE", 1, 3, 0.15);
		new SearchFilter("MAX_FOUR", 1, 4, 0.15);
		// standard values
		new SearchFilter("STD_FILTER", 2, 10, 0.12);
	}

	/**
	 * Stays "unnamed" unless the private constructor sets it after delegating, and is only read by
	 * toString.
	 */
	private String name = "unnamed";
	int minMoves;
	int maxMoves;
	double maxEquityDiff;

	public final String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("SearchFilter:[").append("name:").append(name).append("  ").append("minMoves:").append(minMoves)
				.append("  ").append("maxMoves:").append(maxMoves).append("  ").append("maxEquityDiff:")
				.append(maxEquityDiff).append("]");
		return buf.toString();
	}
}
