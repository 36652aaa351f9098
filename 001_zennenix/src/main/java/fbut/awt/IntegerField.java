/*
 * A ValidatedTextField for whole numbers: acceptsChar filters typed characters and commit rewrites
 * the text as the parsed value. Text that does not parse as an int, such as "-", "1-2" or
 * "3000000000", becomes "0".
 */
package fbut.awt;

public final class IntegerField extends ValidatedTextField {

	@Override
	public final void commit() {
		final int val = parseValue();
		setText(Integer.toString(val));
	}

	private synchronized int parseValue() {
		try
		{
			return Integer.parseInt(getText());
		}
		catch ( final NumberFormatException e ) {}
		catch ( final NullPointerException e ) {}

		return 0;
	}

	@Override
	public final boolean acceptsChar(final char ch) {
		// tab is rejected; control keys, digits and '-' pass
		if ( ch != '\t'
		     && ( ch < 32 || ch == 127 || ch >= 1000
		          || ch >= '0' && ch <= '9' || ch == '-' ) ) return true;

		return false;
	}

	public IntegerField() {
		this(0);
	}

	/**
	 * The size argument is ignored; this passes 8 and a default of 0 to the public constructor.
	 */
	private IntegerField(final int size) {
		this(8, 0);

	}

	public IntegerField(final int size, final int defaultValue) {
		super(size);
		setText(Integer.toString(defaultValue));
	}
}
