package fbut.swing;

/**
 * Told by a FilterTextField of each character typed into it.
 */
public interface FieldListener {

	/**
	 * @param field the field that changed
	 * @return true when the change is accepted
	 */
	boolean fieldChanged(FilterTextField field);
}
