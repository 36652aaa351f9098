package fbut.messages;

import org.slf4j.LoggerFactory;

/**
 * Default implementation of the manager without runtime dependencies. It uses
 * simple reflection for new listener initialization
 * 
 * 
 */
public final class ReflectiveMessageManager extends PropertyManager {
	static {
		LoggerFactory.getLogger("SimpleMessageManager");
	}

	@Override
	protected final MessageListener createListener(String className)
			throws MessageException {
		try {
			// Requires a public no-argument constructor on the named class.
			MessageListener r = (MessageListener) Class.forName(className)
					.newInstance();
			// Registers with the global instance, which may not be this manager, under getName
			// rather than the class name.
			PropertyManager.getInstance().register(r);
			return r;
		} catch (Exception cx) {
			throw new MessageException("Problem creating:" + className, cx);
		}
	}
}
