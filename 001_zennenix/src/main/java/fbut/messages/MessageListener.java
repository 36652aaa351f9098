package fbut.messages;

/**
 * <p>
 * Receives and processes messages addressed to its name
 * </p>
 * 
 * 
 */
public interface MessageListener {

    /**
     * gets the identification string
     * 
     * @return name
     */
    public String getName();

    /**
     * processes a synchronous method invocation based on the given message
     * 
     * @param message
     * @return result
     */
    public Object process(Message message);

    /**
     * acknowledges a asynchronous method invocation based on the given message
     * 
     * @param message
     */
    public void acknowledge(Message message);
}
