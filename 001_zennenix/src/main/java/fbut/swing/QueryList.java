package fbut.swing;

import fbut.awt.StringSource;

/**
 * A SelectionList showing the strings of a StringSource (e.g. a database query).
 */
public class QueryList extends SelectionList {

	private final StringSource source;

	public QueryList(int visibleRows, StringSource source) {
		super(visibleRows);
		this.source = source;
	}

	@Override
	protected int rowCount() {
		// A null source shows no rows, so row() is not asked for any.
		return source == null ? 0 : source.count();
	}

	@Override
	protected String row(int index) {
		return source.get(index);
	}
}
