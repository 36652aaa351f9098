/*
 * Carries one message between named parties. Each new message takes the next id from the shared
 * PropertyManager counter and records its creation time. reply addresses the answer back to the
 * sender.
 */
package fbut.messages;

import java.util.Date;

/**
 * A message from a sender to a receiver with an arbitrary content
 * 
 * 
 */
public final class Message {
    String receiver;
    
    private String sender;
    
    private int messageId;
    
    /**
     * Stays -1 unless reply built this message; then it holds the id of the message being
     * answered.
     */
    private int correlationId = -1;
    
    private Date timestamp;
    
    public Object content;
    
    public Message(String sender, String receiver, Object content) {
        this.sender = sender;
        this.receiver = receiver;
        this.messageId = PropertyManager.getInstance().nextId();
        this.content = content;
        this.timestamp = new Date();
    }
    
    public final Message reply(Object content) {
        // Swapping the names means a reply to message 7 from A to B goes from B to A with
        // correlation id 7.
        Message me = new Message(receiver, sender, content);
        me.correlationId = this.messageId;
        return me;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public final String toString() {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append("receiver:").append(this.receiver).append("\n");
        buffer.append("sender:").append(this.sender).append("\n");
        buffer.append("messageID:").append(this.messageId).append("\n");
        buffer.append("correlatedID:").append(this.correlationId).append("\n");
        buffer.append("timestamp:").append(this.timestamp.toLocaleString()).append("\n");
        buffer.append("content:").append(this.content).append("\n");
        return buffer.toString();
    }
}
