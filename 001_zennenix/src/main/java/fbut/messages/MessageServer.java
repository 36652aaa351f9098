/*
 * Abstract listener whose run loop takes queued messages one at a time, passes each to the
 * subclass's process and sends the reply through the manager to the listener of the original
 * sender. A processing failure becomes a reply carrying an ErrorDetail; a delivery failure is only
 * logged and the loop goes on.
 */
package fbut.messages;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Offers thread-safe processing of messages and the listener facade
 * 
 * 
 */
public abstract class MessageServer implements MessageListener, Runnable {
    private static Logger LOG = LoggerFactory.getLogger("DefaultMessageServer");

    /**
     * run waits on this queue's monitor, so an added message only wakes it if notify is called on
     * the queue.
     */
    private Vector queue = new Vector();

    public MessageServer() {
        this(false);
    }

    public abstract Object process(Message message);
    
    private MessageServer(boolean autostart) {
    }

    public final void acknowledge(Message result) {
    	LOG.debug("acknowledgeResult: {}", result);
    	this.process(result);
    }

    public void run() {
        Message currentMessage;
        while (true) {
            synchronized (this.queue) {
                try {
                    // A loop, not an if, so a wakeup that finds the queue empty waits again.
                    while (this.queue.size() == 0) {
                        this.queue.wait();
                    }
                    currentMessage =
                            (Message) this.queue.elementAt(0);
                    this.queue.removeElementAt(0);
                } catch (InterruptedException ie) {
                    LOG.error("run: was interrupted", ie);
                    return;
                }
            }
            Message reply;
            try {
                // the MessageException may be rethrown undeclared
                if (false) {
                    throw (MessageException) null;
                }
                reply = currentMessage.reply(this.process(currentMessage));
            } catch (MessageException mx) {
                String error = "processing:" + currentMessage;
                LOG.error(error, mx);
                reply = currentMessage.reply(new ErrorDetail(error, mx));
            }
            try {
                // the MessageException may be rethrown undeclared
                if (false) {
                    throw (MessageException) null;
                }
                PropertyManager.getInstance().acknowledgeResult(reply);
            } catch (MessageException mx) {
                LOG.error("unsuccessful delivery of message", mx);
            }
        }
    }
}
