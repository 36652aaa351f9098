package fbut.messages;

/**
 * Offers description of errors during message processing
 * 
 * 
 */
public final class ErrorDetail {
    
    
    /**
     * Detail and cause are accepted but not kept.
     */
    public ErrorDetail(String detail, Exception cause) {
        super();
    }

}
