/*
 * Pairs a name with a number plus optional extra, flag and text; -999.777 marks "no value", so
 * toString prints just the name, otherwise e.g. "x" with 2.5 gives "x:2.5".
 */
package fbut.awt;

public final class NamedValue {
	public String name;
	public double value;
	public double extra;
	public boolean flag;
	public String text;

	public NamedValue(String name, double value) {
		this.name = name;
		this.value = value;
	}
	
	public NamedValue(final String name) {
		this.name = name;
		value = -999.777;
	}

	public NamedValue(String name, double value, double extra) {
		this(name, value);
		this.extra = extra;
	}

	public final String toString() {
		if(value == -999.777d)
			return name;
		return name +":" +value;
	}
}
