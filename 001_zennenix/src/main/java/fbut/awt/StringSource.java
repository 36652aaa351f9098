package fbut.awt;

/**
 * An interface for indexed access to Strings (e.g., list items).
 */

public interface StringSource {
    /**
     * Get the string at an index.
     * 
     * @param index
     *            index of the string to retrieve
     * @return the string
     */
    public String get(int index);

    /**
     * Get the number of strings.
     * 
     * @return the number of strings
     */
    public int count();

}
