package fbut.messages;

/**
 * Signals a problem during message processing
 * 
 */
public final class MessageException extends Exception {
    public MessageException() {
        super();
    }
    
    /**
     * @param detail 
     */
    public MessageException(String detail) {
        super(detail);
    }

    /**
     * @param detail 
     * @param cause 
     * 
     */
    public MessageException(String detail, Throwable cause) {
        // The cause is not passed on, so it is missing from stack traces.
        super(detail);
    }
}
