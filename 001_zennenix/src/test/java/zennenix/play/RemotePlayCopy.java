package zennenix.play;

import zennenix.ConfigStore;
import zennenix.Game;
import zennenix.bot.tachiai.BenchmarkFactory;
import zennenix.gboard.BoardView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;
import java.util.ResourceBundle;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * One copy of the program for RemotePlayProcessesTest: its bot (green) plays the remote player
 * (red) of the copy at the other loopback address, as the main window starts a game, the connect
 * dialog being answered as a user would. Its RMI sockets listen on its own address
 * (java.rmi.server.hostname). Prints the moves it saw and its chat text, then exits.
 * Arguments: own address, other address, moves after which it quits the game (0: never).
 */
public final class RemotePlayCopy {

    public static void main(String[] args) throws Exception {
        final String own = args[0];
        final String other = args[1];
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(100_000);
            } catch (InterruptedException e) {
            }
            System.out.println("TIMEOUT");
            Runtime.getRuntime().halt(3);
        });
        watchdog.setDaemon(true);
        watchdog.start();

        // this copy's address for RMI's server sockets, as its own network would give it one
        RMISocketFactory.setSocketFactory(new RMISocketFactory() {
            public ServerSocket createServerSocket(int port) throws IOException {
                return new ServerSocket(port, 50, InetAddress.getByName(own));
            }

            public Socket createSocket(String host, int port) throws IOException {
                return new Socket(host, port);
            }
        });
        // the settings the connect dialog reads: the other copy's host and the port slot (not the
        // first, which RemotePlayTest uses)
        ConfigStore.putString("RemotePlayer", "host", other);
        ConfigStore.putString("RemotePlayer", "port", "3");

        AgentConstants settings = new AgentConstants();
        settings.needsSave = false;
        settings.setAgentType(-1, BenchmarkFactory.defaultType());
        settings.setAgentType(1, PlayerType.N_NETWORK_PLAYER);
        settings.setPlayerName(-1, "Bot " + own);
        settings.useCube = false;
        settings.useManualDice = false;
        settings.visible = true;
        settings.matchLength = 1;

        final CountDownLatch stopped = new CountDownLatch(1);
        final BoardController[] c = new BoardController[1];
        final boolean[] ok = new boolean[1];
        new Thread(RemotePlayCopy::pressConnect).start();
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame("Zennenix " + own);
            frame.getContentPane().add(BoardView.create(frame).canvas);
            frame.setSize(640, 480);
            frame.setVisible(true);
            BoardController gc = new BoardController(e -> stopped.countDown(), frame, settings);
            Agent2 green = settings.createAgent(-1, gc);
            Agent2 red = settings.createAgent(1, gc);
            gc.greenAgent = green;
            gc.redAgent = red;
            green.setGameContext(gc);
            green.setPlayer(-1);
            red.setGameContext(gc);
            red.setPlayer(1);
            ok[0] = green.init() && red.init();
            gc.prepare();
            gc.updatePlayerNames();
            c[0] = gc;
        });
        System.out.println("CONNECTED " + ok[0]);
        if (!ok[0]) {
            System.exit(1);
        }

        // a chat line typed into the chat window; the game starts once the other's line is in
        Window chatWindow = null;
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w.getClass().getName().equals("zennenix.chat.Chat")) {
                chatWindow = w;
            }
        }
        JTextArea chat = (JTextArea) find(chatWindow, JTextArea.class, null);
        JTextField input = (JTextField) find(chatWindow, JTextField.class, null);
        SwingUtilities.invokeAndWait(() -> {
            input.setText("hello from " + own);
            input.postActionEvent();
        });
        for (int i = 0; i < 100 && !chat.getText().contains("hello from " + other); i++) {
            Thread.sleep(100);
        }
        c[0].wakeLoop();
        // the copy that quits leaves the game as the program does on exit
        int quitAfter = Integer.parseInt(args[2]);
        boolean ended = false;
        for (int i = 0; i < 800 && !ended; i++) {
            Game g = c[0].currentGame;
            if (quitAfter > 0 && g != null && g.moves.size() >= quitAfter) {
                c[0].stopGame(true);
            }
            ended = stopped.await(100, TimeUnit.MILLISECONDS);
        }
        // the remote player closes the chat window last when it stops (after telling the other copy)
        for (int i = 0; i < 100 && chatWindow.isShowing(); i++) {
            Thread.sleep(100);
        }
        Game g = c[0].currentGame;
        for (int i = 0; g != null && i < g.moves.size(); i++) {
            System.out.println("MOVE " + g.moves.get(i));
        }
        System.out.println("CHAT " + chat.getText().replace('\n', '|'));
        System.exit(ended ? 0 : 1);
    }

    /** Presses Connect in the connect dialog once it shows. */
    static void pressConnect() {
        String text = ResourceBundle.getBundle("zennenix.play.Res").getString("Connect");
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows()) {
                AbstractButton b = w instanceof ConnectDialog && w.isShowing()
                        ? (AbstractButton) find(w, AbstractButton.class, text) : null;
                if (b != null) {
                    SwingUtilities.invokeLater(b::doClick);
                    return;
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static Component find(Container c, Class<?> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) {
                return k;
            }
            if (k instanceof Container) {
                Component f = find((Container) k, type, text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
