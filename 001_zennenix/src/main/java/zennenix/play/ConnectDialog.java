/*
 * Connects two game instances over RMI. When Connect is pressed, the dialog checks the host and
 * saves the host and port index in ConfigStore. It then exports the local player, dice manager and
 * chat, binds them in a registry on the chosen port, and starts a thread that executes run. That
 * thread keeps looking up the same three names on the remote host until they are found, the try
 * limit is passed or the user cancels. The volatile state field links the two threads: the lookup
 * loop runs only while it is 0, and finish sets it to 2 on cancel and waits for the thread. The
 * outcome is left in result, gameContext, diceProvider and chat, and DialogDisposer passes the
 * dialog to dialogListener on the event thread.
 */
package zennenix.play;

import zennenix.ConfigStore;
import zennenix.chat.Chat;
import zennenix.chat.IChat;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.AppPaths;
import fbut.awt.DialogCallback;
import fbut.awt.MessageDialog;
import fbut.awt.ScreenUtils;
import fbut.util.FileLocator;
import fbut.text.NumberFormatter;
import fbut.swing.EscapeDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides a connection to an other network player.
 */
final class ConnectDialog extends EscapeDialog
        implements ActionListener, ItemListener, Runnable {

    private static ResourceBundle bundle =
            ResourceBundle.getBundle("zennenix.play.Res");
    private static Logger log = LoggerFactory.getLogger("ConnectBox");
    /**
     * Loaded once in the static initializer and shown beside the connect info text.
     */
    private static ImageIcon networkIcon;


    private JButton cancelButton;
    private JButton connectButton;
    /**
     * Number of the current lookup attempt; it starts at 1 and is raised before each pause between
     * retries.
     */
    private int tryCount;
    private JTextField hostField;
    private JComboBox portCombo;
    private JLabel tryLabel;
    private String host;
    private JLabel usedPortsLabel; // give description what is used per Port.
    /**
     * Written by both the event thread and the lookup thread, hence volatile; only 0 keeps the
     * lookup loop running.
     */
    private volatile int state = 0; // 0 = connecting, 1 = failed, 2 = cancel
    /**
     * With tryCount starting at 1, the loop stops once a retry raises tryCount to 152, that is
     * after 151 pauses of about half a second.
     */
    private static final int MAX_TRY = 151;
    /**
     * Set by endDialog before finish runs, so the listener sees the final code.
     */
    int result = 1; // 1 = ok, 2 = cancel, 4 = error
    private Thread connectThread;
    /**
     * Remote context found by run; cleared at the start of each run and left null unless all
     * lookups succeed.
     */
    IGameContext gameContext;
    private RemotePlayer remotePlayer;
    /**
     * Registry holding the local objects, kept so finish can unbind them when the dialog does not
     * end with success.
     */
    Registry registry;
    DialogCallback dialogListener;
    DiceProvider diceProvider;
    Chat chat;
    private IChat remoteChat;

    ConnectDialog(final JFrame parent, final RemotePlayer remotePlayer0) {
        super(parent, bundle.getString("Zennenix_Connecting_"), true);
        remotePlayer = remotePlayer0;
        tryCount = 1;
        // Host from an earlier connect; a missing entry becomes an empty field.
        host = ConfigStore.getString("RemotePlayer", "host");
        if (null == host) {
            host = "";
        }

        // The port is stored as an index into the port list, not as a port number; a missing entry
        // means index 0.
        String ps=ConfigStore.getString("RemotePlayer", "port");
        if (null == ps) {
            // use default
            PortConfig.setPortIndex(0);
        } else {
            // use selected port.
            PortConfig.setPortIndex(NumberFormatter.parseInt(ps));
        }

        FormLayout layout = new FormLayout(
                "left:pref:grow, 5dlu, l:p:g",
                "top:pref, 4dlu, "
                + "pref, 2dlu, " + // host
                "pref, 2dlu, " + // port
                "pref, 2dlu, " + // try
                "pref, 7dlu, " + // ports used
                "pref"); // buttons
        PanelBuilder builder = new PanelBuilder(layout, (JPanel) getContentPane());
        builder.setDefaultDialogBorder();

        CellConstraints cc = new CellConstraints();
        JLabel hostLabel, portLabel, tryLabel1, usedPortsTextLabel;
        hostLabel = new JLabel(bundle.getString("Host_"));
        portLabel = new JLabel(bundle.getString("Port_"));
        tryLabel1 = new JLabel(bundle.getString("Try_"));
        JLabel connectInfo = new JLabel(bundle.getString("try_to_connect_to_"));
        connectInfo.setIcon(networkIcon);
        usedPortsTextLabel = new JLabel(bundle.getString("usedPorts"));
        usedPortsLabel = new JLabel("");

        hostField = new JTextField(host, 16);
        // Eight choices labelled " 1 " to " 8 "; the selected index is the port index given to
        // PortConfig.
        Vector portOptions = new Vector();
        for (int i = 0; i < 8; i++) {
            final StringBuilder sb = new StringBuilder();
            portOptions.add(sb.append( " ").append(String.valueOf(i+1)).append(
                    " ").toString());
        }
        portCombo = new JComboBox(portOptions);
        portCombo.setSelectedIndex(PortConfig.getPortIndex());
        // The trailing spaces widen the label's preferred size before pack, leaving room for
        // larger counts.
        tryLabel = new JLabel(tryCount + "        ");
        connectButton = new JButton(bundle.getString("Connect"));

        cancelButton = new JButton(bundle.getString("Cancel1"));
        JPanel cdButtonPane = ButtonBarFactory.buildOKCancelBar(connectButton,
                cancelButton);
        getRootPane().setDefaultButton(connectButton);

        builder.add(connectInfo, cc.xywh(1, 1, 3, 1));
        builder.add(hostLabel, cc.xy(1, 3));
        builder.add(hostField, cc.xy(3, 3));
        builder.add(portLabel, cc.xy(1, 5));
        builder.add(portCombo, cc.xy(3, 5));
        builder.add(tryLabel1, cc.xy(1, 7));
        builder.add(tryLabel, cc.xy(3, 7));
        builder.add(usedPortsTextLabel, cc.xy(1, 9));
        builder.add(usedPortsLabel, cc.xy(3, 9));
        builder.add(cdButtonPane, cc.xywh(1, 11, 3, 1));

        pack();
        addWindowListener(new ConnectCloseListener(this));
        cancelButton.addActionListener(this);
        connectButton.addActionListener(this);
        // Filled once before the item listener is added, so the port description matches the
        // initial selection.
        updatePortLabel();
        portCombo.addItemListener(this);
    }

    @Override
    protected final String getWinPosName() {
        return "ConnectBox";
    }

    static {
        // init config to know location for images.
        String javaHome = System.getProperty("java.class.path");
        final StringBuilder sb = new StringBuilder();
        AppPaths.getInstance();
        // The image is looked up in the application's image directory relative to the class path,
        // and the icon is built when the class loads, before any dialog exists.
        File f = FileLocator.locate(javaHome, sb.append(AppPaths.getImageDirectory()).append(
                "/network.gif").toString());
        networkIcon = new ImageIcon(ScreenUtils.loadImage(f));
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        Object src = event.getSource();
        // Cancel ends with code 2, which unbinds the local objects and stops the lookup thread.
        if (src == cancelButton) {
            endDialog(2);
        } else if (src == connectButton) {
            InetAddress destAddress, myAddr, myLocalAddr;
            String destHost;

            registry = null;
            // Disabled during the checks and re-enabled only on an input error, so a running
            // attempt cannot be started a second time.
            connectButton.setEnabled(false);
            destHost = hostField.getText().trim();
            // host string must not be empty.
            if (0 == destHost.length()) {
                // error - empty
                new MessageDialog(parent, 3,
                        bundle.getString("host_name_missing"));
                connectButton.setEnabled(true);
                return;
            }
            // Resolving the target, this machine's name and "localhost" can each throw; any
            // failure is reported as an unresolvable host.
            try {
                destAddress = InetAddress.getByName(destHost);
                myAddr = InetAddress.getLocalHost();
                myLocalAddr = InetAddress.getByName("localhost");
            } catch (UnknownHostException e) {
                new MessageDialog(parent, 3,
                        bundle.getString("cant_resolve_host") + " " + destHost);
                connectButton.setEnabled(true);
                return;
            }
            log.info(new StringBuilder("dest:").append(destAddress).append("  myHost:").append(myAddr).append("  local:").append(myLocalAddr).toString());
            if (destAddress.equals(myAddr) || destAddress.equals(myLocalAddr)) {
                new MessageDialog(parent, 3,
                        bundle.getString("cant_connect_to_itself"));
                connectButton.setEnabled(true);
                return;
            }
            host = destHost;
            log.info("getting chat!");
            // The chat is fetched here and then exported and bound together with the player and
            // dice objects.
            chat = Chat.getChat(parent, host);
            // A lookup thread is started only when none exists yet.
            if (connectThread == null) {
                host = hostField.getText().trim();
                PortConfig.setPortIndex(portCombo.getSelectedIndex());
                ConfigStore.putString("RemotePlayer", "host", host);
                // Saves the index, not the port number, matching how the constructor reads it
                // back.
                ConfigStore.putString("RemotePlayer", "port", ""+PortConfig.getPortIndex());
                boolean ok = false;
                // Up to two attempts to export and bind; if both throw, the dialog ends with error
                // code 4.
                for (int i=0; i<2; i++) {
                    try {
                        registry = RegistryFactory.getRegistry(PortConfig.getPort());
                        remotePlayer.getDiceMan().export();
                        remotePlayer.export();
                        chat.export();

                        // These names must match the ones run looks up, because both instances
                        // bind and look up the same set on each other's host.
                        registry.rebind("ReMOtEAgENt", remotePlayer);
                        registry.rebind("DIcEMan", remotePlayer.getDiceMan());
                        registry.rebind("ChAt", chat);

                        // The thread starts only after all three objects are bound, so the other
                        // side can find them while this side is still polling.
                        connectThread = new Thread(this);
                        connectThread.start();

                        ok = true;
                        break;
                    } catch (RemoteException e) {
                        log.error("con:", e);
                    } catch (IOException e) {
                        log.error("con:", e);
                    }
                }
                if (!ok) {
                    endDialog(4);
                }
            }
        }
    }

    /**
     * Stores the code and finishes; only code 1 counts as success, so codes 2 and 4 both unbind
     * the local objects.
     */
    protected final void endDialog(final int r) {
        result = r;
        finish(r == 1);
    }

    @Override
    protected final void finish(final boolean r) {
        try {
            // Unbind errors are only logged, so the dialog is still disposed.
            if (!r && registry != null) {
                registry.unbind("ReMOtEAgENt");
                registry.unbind("DIcEMan");
                registry.unbind("ChAt");
            }
        } catch (Exception e) {
            log.error("unbind:", e);
        }

        // Only a cancel while still connecting sets state 2 and waits for the lookup thread; when
        // run ends the dialog itself, the call is either a success or state is already 1, so the
        // thread never joins itself.
        if (state == 0) {
            if (!r) {
                state = 2;
                try {
                    if (connectThread != null) {
                        connectThread.join();
                    }
                } catch (InterruptedException e) {
                }
            }
        }
        // Disposal is posted to the event thread because finish can be called from the lookup
        // thread.
        SwingUtilities.invokeLater(new DialogDisposer(this));
    }

    /**
     * tries to look up the remote objects in a loop
     */
    @Override
    public final void run() {
        // Cleared so that a failed or cancelled run leaves no context behind.
        gameContext = null;
        while (state == 0) {
            long now = System.currentTimeMillis();
            try {
                String rUrl = new StringBuilder("rmi://").append(host).append(":").append(PortConfig.getPort()).append("/").toString();
                log.warn(new StringBuilder("rurl->").append(rUrl).toString());
                gameContext = 
                        (IGameContext) Naming.lookup(rUrl + "ReMOtEAgENt");
                diceProvider = (DiceProvider) Naming.lookup(rUrl + "DIcEMan");
                remoteChat = (IChat) Naming.lookup(rUrl + "ChAt");
                chat.setRemote(remoteChat);
                endDialog(1);
                return;
            } catch (NotBoundException e) {
                // NotBound means the other side has not bound its objects yet, so it only leads to
                // another try.
                log.info("Not Bound???? ");
                // do not terminate here !!
                waitBeforeRetry(now);
            } catch (MalformedURLException e) {
                log.error("Internal Error -> MalformedURL:", e);
                // A malformed URL will not change on retry, so the state goes straight to failed.
                state = 1;
            } catch (RemoteException e) {
                log.error("Error:", e);
                // The pause is skipped if the state changed during the lookup, for example through
                // a cancel.
                if (state == 0) {
                    waitBeforeRetry(now);
                }
            }
            // Checked after every pass; passing the limit marks the attempt as failed.
            if (tryCount > MAX_TRY) {
                log.error("noTry > MAX_TRY");
                state = 1;
            }
        }
        // Ends with code 4 only on failure; a cancel (state 2) has already been handled by finish.
        if (state == 1) {
            endDialog(4);
        }
    }

    private void waitBeforeRetry(final long now) {
        // The shown counter is raised before the pause.
        tryLabel.setText("" + (++tryCount));
        // let's make a pause minimum of 0.5 sec.
        try {
            long rest = System.currentTimeMillis() - now;
            if (rest >= 0) {
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {
        }
        log.info("another try");
    }

    @Override
    public final void setVisible(final boolean show) {
        if (show) {
            ScreenUtils.centerWindow(this, parent);
        }
        super.setVisible(show);
    }

    @Override
    public final void itemStateChanged(final ItemEvent e) {
        if (portCombo == e.getSource()) {
            updatePortLabel();
            return;
        }
    }

    private void updatePortLabel() {
        // report state of chosen port ;)
        int pIdx = portCombo.getSelectedIndex();
        // Shows PortConfig's description of the port range for the selected index.
        usedPortsLabel.setText(PortConfig.getPortRange(pIdx));
    }
}
