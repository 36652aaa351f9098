package zennenix;

/**
 * Data transfer object used to keep track of a parsed token
 */
final class Token2 {
	/* Token types */
	static final int COMMENT = 1;
	static final int DOUBLE = 2;
	static final int ACCEPT = 3;
	static final int REJECT = 4;
	static final int WIN = 5;
	static final int MOVE = 6;
	static final int PLAYER = 7;
	static final int GAME = 8;
	static final int MATCH = 9;
	static final int MATCH_LEN = 10;
	static final int INVALID = 11;
	/**
	 * These static fields are shared by every token, unlike the per-token fields below.
	 */
	public static String redName;
	public static String greenName;
	public static int matchLength;
	/** number of games announced by a PLAYER token */
	public static int count;
	/** the Crawford game announced by a PLAYER token */
	public static int crawford;
	public static boolean debugEnabled;
	/* Type of this token */
	public int type;
	/* Source and destination points */
	public int fromPoint;
	public int toPoint;
	
	public int hitCount;
	public boolean playerTurn;
	/** Text for this token */
	public StringBuffer text;
	/* Pairs of values, terminated by -99 */
	public int[] pairs;

	/**
	 * Create a new token of the given type
	 * @param number
	 */
	Token2(int number) {
		this.type = number;
		text = new StringBuffer(100);
	}
	public String toString() {
		final StringBuffer b = new StringBuffer(20);
		b.append("Token(");
		b.append(type);
		b.append(" who:").append(playerTurn ? 1 : -1);
		b.append("/").append(fromPoint);
		b.append("!").append(toPoint);
		b.append("/").append(hitCount);
		b.append("!");
		if (null != pairs) {
			// There is no bounds check: pairs must contain -99 at an even index, or this loop runs
			// past the end of the array.
			for (int i=0; pairs[i] != -99; i+=2) {
				b.append(pairs[i]).append(";").append(pairs[i+1]);
				b.append(";");
			}
		} 
		b.append("!");
		b.append(text);
		b.append(")");
		return b.toString();
	}
}
