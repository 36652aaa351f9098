/*
 * Shows a modal dialog with an optional icon, a localized status message and a stop button, and
 * owns the DuellerServer that is built for port 17386. Showing the dialog starts that server on a
 * new thread. The stop button, closing the window and stop() all end in finish. finish hides and
 * disposes the dialog and clears the server's running flag. When called from a thread other than
 * the server thread, it also closes the sockets, interrupts the thread, stops it if it is still
 * alive and then joins it.
 */
package zennenix.dueller;

import zennenix.BoardListenerImpl;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.AppPaths;
import fbut.awt.ScreenUtils;
import fbut.util.FileLocator;
import fbut.swing.EscapeDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**************************************************
 * This is the dialog shown while the dueller connection is running.
 * 
 */
public final class DuellerBox extends EscapeDialog implements Finishable,
        ActionListener {
    /** to get i18n'd strings for display */
    private static ResourceBundle BUNDLE = ResourceBundle
            .getBundle("zennenix.dueller.Res");
    /** logging stuff */
    private static Logger LOG = LoggerFactory.getLogger("DuellerBox");

    /** The dueller server we handle */
    private DuellerServer session;

    /** icon shown next to the text */
    private ImageIcon icon;

    /** button to stop the duel */
    private JButton stopButton;

    /****************
     * the box for the dueller.
     * 
     * @param parent
     * @param isModal not used, the box is always modal
     */
    public DuellerBox(JFrame parent, boolean isModal) {
        // The title comes from the bundle, and the literal true makes the dialog modal whatever
        // isModal holds.
        super(parent, BUNDLE.getString("DuellerConnection"), true);

        AppPaths.getInstance();
        // The icon path is the base directory, the file separator and "dueller.gif". If that file
        // is absent, only an error is logged and the first cell stays empty.
        final String name = new StringBuilder().append(AppPaths.getBaseDir())
                .append(FileLocator.fileSeparator())
                .append("dueller.gif")
                .toString();
        final File f = new File(name);

        // There are three columns (icon, a 5dlu gap, growing text) and three rows (top-aligned
        // content, a gap, the button bar); the bar spans all three columns.
        FormLayout layout = new FormLayout("l:p, 5dlu, l:p:g", "t:p, 5dlu, pref");
        final PanelBuilder pb = new PanelBuilder(layout, (JPanel) getContentPane());
        pb.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        if (f.exists()) {
            icon = new ImageIcon(ScreenUtils.loadImage(f));
            pb.add(new JLabel(icon), cc.xy(1, 1));
        } else {
            LOG.error(new StringBuilder().append("DuellerBox:").append(name).append(" not found!")
                    .toString());
        }
        pb.add(new JLabel(BoardListenerImpl.toHtml(
                BUNDLE.getString("UnderControl"))), cc.xy(3, 1));
        stopButton = new JButton(BUNDLE.getString("StopDuel"));
        final JPanel p = ButtonBarFactory.buildCenteredBar(stopButton);
        // As the default button, the stop button is triggered by Enter, which stops the duel.
        getRootPane().setDefaultButton(stopButton);
        pb.add(p, cc.xywh(1, 3, 3, 1));
        pack();
        setSize(getPreferredSize());
        // Closing the window with its close box takes the same finish(false) path as the stop
        // button.
        addWindowListener(new DuellerBoxCloser(this));
        stopButton.addActionListener(this);
        // The server is only created here; no thread runs until setVisible(true).
        session = new DuellerServer(17386, this);
    }

    //--------------------------------------------------------------------------------
    //---- Methods ---------------------------------------------------------
    //--

    @Override
    protected final String getWinPosName() {
        return "DuellerBox";
    }

    /****************
     * shut down this session.
     * 
     * @param closing
     */
    @Override
    protected final void finish(boolean closing) {
        // Because b is false here, the override below does not start another server thread.
        setVisible(false);
        dispose();

        // stop the server thread and close its sockets
        DuellerServer ds = session;
        // The flag is cleared for every caller, including the server thread itself handling a
        // quit.
        ds.running = false;

        // On "quit" this runs on the server thread itself, which then ends its loop on its own.
        if (ds.serverThread != null && ds.serverThread != Thread.currentThread()) {
            // Each teardown step has its own try, so a failure is logged and the later steps still
            // run.
            try {
                if (ds.clientSocket != null) {
                    ds.clientSocket.close();
                }
            } catch (Exception e) {
                DuellerServer.log.error("stop 1:", e);
            }
            try {
                ds.serverThread.interrupt();
                // sleep is static and pauses the calling thread for 100 ms, giving the interrupted
                // server thread time to end before it is checked and, if still alive, forcibly
                // stopped.
                Thread.currentThread().sleep(100);
                if (ds.serverThread.isAlive()) {
                    ds.serverThread.stop();
                }
                DuellerServer.log.debug("after stop");
            } catch (Exception e) {
                DuellerServer.log.error("stop 2:", e);
            }
            try {
                if (ds.serverSocket != null) {
                    ds.serverSocket.close();
                }
            } catch (Exception e) {
                DuellerServer.log.error("stop 3:", e);
            }
            try {
                // finish returns only after the server thread has ended.
                ds.serverThread.join();
                DuellerServer.log.debug("after join");
            } catch (Exception e) {
                DuellerServer.log.error("stop 4:", e);
            }
        }
    }

    /****************
     * show the box; showing it starts the server thread
     * 
     * @param b
     */
    @Override
    public final void setVisible(boolean b) {
        if (b) {
            ScreenUtils.centerWindow(this, parent);
            final DuellerServer ds = session;
            // running is set before start, so the new thread sees it as true. Each show creates a
            // fresh thread on the same DuellerServer.
            ds.running = true;
            ds.serverThread = new Thread(ds);
            ds.serverThread.start();
        }
        // For a modal dialog this call blocks the caller until the dialog is hidden, which is why
        // the server thread is started first.
        super.setVisible(b);
    }

    /****************
     * stop button callback
     * 
     * @param e
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        final Object o = e.getSource();
        if (o == stopButton) {
            finish(false);
        } else {
            // Only the stop button is registered; any other source only logs a warning.
            LOG.warn("DuellerBox: who is calling me?");
        }
    }

    /****************
     * stop the dueller connection
     * 
     */
    @Override
    public final void stop() {
        finish(false);
    }

}
