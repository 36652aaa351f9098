/*
 * Groups three SearchFilter limits, one per search ply, into ready-made sets for rollout, checker,
 * cube and late play, chosen by index through select. The public current field starts as the cube
 * set. Each set stores its filters in an array indexed by ply − 1, and the accessors read the
 * limits from there.
 */
package zennenix.bot;

/*
 * Sets of search filters for different game phases
 */
public final class FilterSet
{
	
	/**
	 * Static fields initialize in textual order, so this count and the filters are set before the
	 * sets below build their arrays from them.
	 */
	private static int FILTER_COUNT  = 3;
	
	private static SearchFilter ROLLOUT_DEEP   = new SearchFilter(4, 15, 0.16);
	private static SearchFilter ROLLOUT_MID    = new SearchFilter(2, 5, 0.12);
	private static SearchFilter ROLLOUT_SHALLOW = new SearchFilter(1, 1, 0.10);

	private static SearchFilter CHECKER_DEEP   = new SearchFilter(5, 20, 0.16);
	private static SearchFilter CHECKER_MID    = new SearchFilter(3, 7, 0.14);
	private static SearchFilter CHECKER_SHALLOW = new SearchFilter(1, 2, 0.10);

	private static SearchFilter CUBE_DEEP   = new SearchFilter(7, 35, 0.16);
	private static SearchFilter CUBE_MID    = new SearchFilter(4, 10, 0.15);
	private static SearchFilter CUBE_SHALLOW = new SearchFilter(1, 3, 0.14);

	private static SearchFilter LATE_DEEP = new SearchFilter(7, 15, 0.16);
	private static SearchFilter LATE_SHALLOW = new SearchFilter(1, 4, 0.14);

	private static FilterSet ROLLOUT_SET = new FilterSet(ROLLOUT_DEEP, ROLLOUT_MID, ROLLOUT_SHALLOW);
	private static FilterSet CHECKER_SET = new FilterSet(CHECKER_DEEP, CHECKER_MID, CHECKER_SHALLOW);
	public static FilterSet CUBE_SET  = new FilterSet(CUBE_DEEP, CUBE_MID, CUBE_SHALLOW);
	/**
	 * The late set shares CUBE_DEEP for its first ply; filter objects are shared between sets, not
	 * copied.
	 */
	private static FilterSet LATE_SET    = new FilterSet(CUBE_DEEP, LATE_DEEP, LATE_SHALLOW);

	public static FilterSet current = CUBE_SET;
	
	/*
	 * select filter set, 0:ROLLOUT, 1:CHECKER, 2:CUBE, 3:LATE
	 */
	public static FilterSet select(int kp)
	{
	// Any index outside 0..3 falls back to the cube set.
	switch (kp) 
	{
	case 0:
		return ROLLOUT_SET;
	case 1:
		return CHECKER_SET;
	case 2:
		return CUBE_SET;
	case 3:
		return LATE_SET;
	default:
		return CUBE_SET;
	}
	}
	// one filter per ply [1..3]
	private SearchFilter[] filters;
	{
		// The instance initializer runs before every constructor body, so the private constructor
		// can write into an array that already exists, and the no-argument constructor ends up
		// with the cube filters.
		filters = new SearchFilter[FILTER_COUNT];
		filters[0] = CUBE_DEEP;
		filters[1] = CUBE_MID;
		filters[2] = CUBE_SHALLOW;
	}

	// uses the cube filters set by the initializer
	public FilterSet()
	{
	}
	
	private FilterSet(SearchFilter one, SearchFilter two, SearchFilter three)
	{
		filters[0] = one;
		filters[1] = two;
		filters[2] = three;
	}
	
	// caution: we assume ply>= 1 here, so array access is ply-1
	final public int minMoves(int ply)
	{
		// Valid plies are 1..3; a ply of 0 or above 3 throws ArrayIndexOutOfBoundsException.
		return this.filters[ply-1].minMoves ;
	}
	
	final public int maxMoves(int ply)
	{
		return this.filters[ply-1].maxMoves ;
	}
	
	final public double maxEquityDiff(int ply)
	{
		return this.filters[ply-1].maxEquityDiff ;
	}	
}
