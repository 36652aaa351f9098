package fbut.messages;

import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Routes messages to the registered listeners of their receivers and creates
 * missing listeners on demand.
 * </p>
 * <p>
 * The implementation is chosen via a system property.
 * </p>
 * 
 * 
 */
public abstract class PropertyManager {
	private static Logger LOG = LoggerFactory.getLogger("MessageManager");
	
	/**
	 * default implementation
	 */
	private static String managerClassName = "fbut.messages.SimpleMessageManager";

	/**
	 * name of the system-property to configure the implementation
	 */
	private static String managerPropertyName = "fbut.messages.manager";

	/**
	 * placeholder listener; a receiver resolved to it is looked up again
	 */
	private static MessageListener defaultListener = new UnusableMessageListener();

	/**
	 * single instance loaded via given implementation string
	 */
	static PropertyManager instance;

	// initialization on startup
	static {
		 String className;
		try {
			if (((className = System.getProperty(managerPropertyName)) == null)
					|| (className.length() == 0)) {
				className = managerClassName;
			}
			// Any failure to load or cast the configured class, including a missing class,
			// silently falls back to ReflectiveMessageManager.
			instance = (PropertyManager) Class.forName(className).newInstance();
		} catch (Exception cx) {
			instance = new ReflectiveMessageManager();
		}
	}

	/**
	 * generates messageIDs
	 */
	private int messageCounter;

	/**
	 * <p>
	 * registry for all required messageListeners
	 * </p>
	 * <p>
	 * Handlers have to register on startup to allow calls to their
	 * implemented domain
	 * </p>
	 * 
	 */
	public Hashtable listeners;

	/**
	 * gets the single instance of the MessageManager
	 * 
	 * @return instance
	 */
	public static PropertyManager getInstance() {
		return instance;
	}

	protected PropertyManager() {
		// initialization:
		this.messageCounter = 0;
		this.listeners = new Hashtable();
	}

	/**
	 * gets the next messageID
	 * 
	 * @return id
	 */
	final synchronized int nextId() {
		return ++(this.messageCounter);
	}

	/**
	 * <p>
	 * Registers a new listener implementation as method caller
	 * </p>
	 * This is necessary for every listener to perform a synchronous operation!
	 * 
	 * @param listener
	 */
	public final void register(MessageListener listener) {
		// Listeners with the same name replace each other; a null name fails in Hashtable.
		LOG.warn(new StringBuilder("MM: registered:").append(listener.getName()).toString());
		this.listeners.put(listener.getName(), listener);
	}

	/**
	 * Initializes a new listener implementation using the given classname and
	 * registers the new listener.
	 * 
	 * @param className
	 * @return instance
	 */
	protected abstract MessageListener createListener(String className)
			throws MessageException;

	/**
	 * resolves the receiver of the given message into the corresponding
	 * listener. Registers new listeners where they are missing.
	 * 
	 * @param receiver
	 * @return listener
	 */
	private MessageListener resolve(String receiver) {
		try {
			MessageListener r;
			// The receiver string is used both as the registry key and as a class name for
			// createListener.
			r = (MessageListener) this.listeners.get(receiver);
			// resolve the message receiver
			if (r == null) {
				// not there:
				LOG.warn(new StringBuilder("starting process:").append(receiver).toString());
				r = createListener(receiver);
			}
			// A listener equal to the placeholder means creation is still pending, so the registry
			// is read once more.
			if (r == defaultListener) {
				LOG.warn(new StringBuilder("trying again:").append(receiver).toString());
				r = (MessageListener) this.listeners.get(receiver);
			}
			// Only a registry lookup can return null here; createListener throws rather than
			// returning null.
			if (r == null) {
				throw new MessageException("Unknown receiver " + receiver
						+ " or unable to start!");
			}
			return r;
		} catch (Throwable t) {
			// Any failure, including the checked MessageException, leaves unwrapped and
			// undeclared.
			throw sneakyThrow(t);
		}
	}

	/**
	 * rethrows the given throwable without declaring checked exceptions
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Because of erasure the cast is unchecked, so any throwable passes through as is; the
		// return type only lets callers write throw.
		throw (T) thrown;
	}

	/**
	 * processes the given message and returns it's result
	 * 
	 * @param message
	 * @return content of result message
	 * @throws MessageException when the receiver is unknown or can't be started
	 */
	public final Object processMessage(Message message) throws MessageException {
		MessageListener listener = resolve(message.receiver);
		LOG.debug("processMessage: {}", message);
		return listener.process(message);
	}

	/**
	 * delivers the given result message to the listener of its receiver
	 */
	public final void acknowledgeResult(Message message) {
		LOG.debug("acknowledgeResult:{}", message);
		// The reply is routed by its receiver, which is the sender of the original request.
		resolve(message.receiver).acknowledge(message);
	}
}
