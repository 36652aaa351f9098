/*
 * A message server named PIP_COUNT_SERVER that reads or updates the pip count menu entry. A
 * GET_MSG message returns the current showPipCount text; any other content is taken as new tooltip
 * text and applied later on the event thread.
 */
package zennenix.menu;

import javax.swing.SwingUtilities;

import fbut.messages.Message;
import fbut.messages.MessageServer;

final class PipCountServer extends MessageServer {
    public PipCountServer(MainFrame mainFrame1) {
        super();
        this.frame = mainFrame1;
    }

    final MainFrame frame;

    @Override
    public final String getName() {
        return "PIP_COUNT_SERVER";
    }

    @Override
    public final Object process(Message message) {
        String s;
        // The content is cast to String, so non-String content throws ClassCastException, and null
        // content throws NullPointerException on equals.
        if ((s = (String) message.content).equals("GET_MSG")) {
            SetupMenu setupMenu1 = frame.optionsBuilder;
            return setupMenu1.showPipCount.getText();
        }
        SwingUtilities.invokeLater(new SetTooltipRunnable(this, s));
        return null;
    }
}
