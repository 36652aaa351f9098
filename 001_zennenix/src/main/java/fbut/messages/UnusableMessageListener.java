package fbut.messages;

/**
 * Default instance of a MessageListener. Throws an exception on all operations
 * as it is not intended for usage.
 * 
 * 
 */
public final class UnusableMessageListener implements MessageListener {

    public final String getName() {
        throw new RuntimeException(
                "DummyMessageListener: not intended for usage!!");
    }

    public final Object process(Message message) {
        throw new RuntimeException(
                "DummyMessageListener: not intended for usage!!");
    }

    public final void acknowledge(Message reply) {
        throw new RuntimeException(
                "DummyMessageListener: not intended for usage!!");
    }
}
