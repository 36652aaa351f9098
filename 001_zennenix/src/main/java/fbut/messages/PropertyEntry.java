/*
 * Named message server whose process ignores the message and returns the content given to the
 * constructor; since setContent is private, that content never changes afterwards.
 */
package fbut.messages;

/**
 * Message server answering every message with a fixed content
 */
public final class PropertyEntry extends MessageServer {
	private Object content;
	private String name;
	
	/**
	 * @param name
	 */
	private PropertyEntry(String name) {
		super();
		this.name = name;
	}
	
	public PropertyEntry(String name, Object content) {
		this(name);
		this.setContent(content);
	}

	@Override
	public final Object process(Message message) {
		return content;
	}

	public final String getName() {
		return name;
	}
	private synchronized void setContent(Object content) {
		this.content = content;
	}
}
