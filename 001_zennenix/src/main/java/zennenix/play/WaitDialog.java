package zennenix.play;

import fbut.swing.SwingUtil;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Tells the user that the game waits for the other player: to join the next game, or to accept or
 * reject a double. It is shown from another thread and closed by the game when the player is
 * there; once closed it is not shown again.
 */
public final class WaitDialog extends JDialog {
    /**
     * Loaded once for the class and shared by every dialog.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.play.Res");

    private boolean closed;

    /**
     * @param name the player waited for
     * @param context the game that waits
     * @param join true: waiting for the player to join; false: to accept or reject
     */
    public WaitDialog(JFrame parent, String name, Agent context, boolean join) {
        super(parent, bundle.getString("Waiting_"), false);
        String text = bundle.getString("Waiting_for") + name
                + bundle.getString(join ? "_to_join" : "_to_accept_or_reject");
        // A "|" in the resource text marks a line break, which the HTML label shows as <br>.
        JLabel label = new JLabel("<html>" + text.replace("|", "<br>") + "</html>", SwingConstants.CENTER);
        label.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        getContentPane().add(label, BorderLayout.CENTER);
        // The user cannot close it; only closeWindow ends the wait.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        pack();
        setLocationRelativeTo(parent);
    }

    /** Shows the dialog, unless it was closed already. */
    @Override
    public void setVisible(boolean show) {
        // The flag is read under the lock, but the lock is not held while Swing shows or hides the
        // window. Once the dialog is closed, a late start from another thread does nothing, and
        // hiding is still passed on.
        synchronized (this) {
            if (show && closed) {
                return;
            }
        }
        super.setVisible(show);
    }

    /** Shows the dialog. */
    public void start() {
        setVisible(true);
    }

    /** Closes the dialog for good; may be called from any thread. */
    public void closeWindow() {
        synchronized (this) {
            // Set before dispose is queued, so a start that comes after this call no longer shows
            // the dialog.
            closed = true;
        }
        SwingUtil.runOnEdt(this::dispose);
    }
}
