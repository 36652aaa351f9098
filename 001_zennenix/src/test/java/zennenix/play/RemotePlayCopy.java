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
import java.nio.file.Files;
import java.nio.file.Path;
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
 * (java.rmi.server.hostname). Plays one game after the other, printing the moves it saw and its
 * chat text for each, then exits. Arguments: own address, other address, then for each game the
 * moves after which it quits that game (0: never). System property watchdog: ms before it gives up.
 */
public final class RemotePlayCopy {

    /**
     * args[0] is this copy's address and args[1] the other copy's. Each further argument is one
     * game's quit count.
     */
    public static void main(String[] args) throws Exception {
        final String own = args[0];
        final String other = args[1];
        // Gives up after the "watchdog" property's ms, 200000 by default. halt skips shutdown
        // hooks, and exit code 3 sets a timeout apart from 0 and 1.
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(Long.getLong("watchdog", 200_000));
            } catch (InterruptedException e) {
            }
            System.out.println("TIMEOUT");
            Runtime.getRuntime().halt(3);
        });
        // Daemon, so it never keeps the JVM alive once main exits.
        watchdog.setDaemon(true);
        watchdog.start();

        // this copy's address for RMI's server sockets, as its own network would give it one; this
        // host's address (where the registry is looked for first) then stands for it too
        RMISocketFactory.setSocketFactory(new RMISocketFactory() {
            // Backlog 50, bound to this copy's own loopback address, so both copies can listen on
            // the same port of one host.
            public ServerSocket createServerSocket(int port) throws IOException {
                return new ServerSocket(port, 50, InetAddress.getByName(own));
            }

            public Socket createSocket(String host, int port) throws IOException {
                boolean local = host.equals(InetAddress.getLocalHost().getHostAddress());
                return new Socket(local ? own : host, port);
            }
        });
        // the settings the connect dialog reads: the other copy's host and the port slot (not the
        // first, which RemotePlayTest uses)
        ConfigStore.putString("RemotePlayer", "host", other);
        // "3" is the port slot, not the port number itself.
        ConfigStore.putString("RemotePlayer", "port", "3");

        AgentConstants settings = new AgentConstants();
        settings.needsSave = false;
        // Green is the bot; red is the network player that stands for the other copy.
        settings.setAgentType(-1, BenchmarkFactory.defaultType());
        settings.setAgentType(1, PlayerType.N_NETWORK_PLAYER);
        settings.setPlayerName(-1, "Bot " + own);
        settings.useCube = false;
        settings.useManualDice = false;
        settings.visible = true;
        settings.matchLength = 1;

        final JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new JFrame("Zennenix " + own);
            frame[0].getContentPane().add(BoardView.create(frame[0]).canvas);
            frame[0].setSize(640, 480);
            frame[0].setVisible(true);
        });
        // one game after the other in this run, each connected anew once both copies have ended
        // the last one (as two users would begin it), so that neither finds the other's old game
        Path home = Path.of(System.getProperty("user.home"));
        // Starts true so the first game runs. The loop stops after the first game that did not
        // end.
        boolean ended = true;
        // Games start at index 2 because args 0 and 1 are the addresses.
        for (int game = 2; game < args.length && ended; game++) {
            ended = play(frame[0], settings, own, other, Integer.parseInt(args[game]));
            // The other copy's home is the sibling directory named by its address. This waits up
            // to 600 × 100 ms = 60 s for its marker and goes on even if the marker never appears.
            Files.createFile(home.resolve("ended" + game));
            for (int i = 0; i < 600 && !Files.exists(home.resolveSibling(other).resolve("ended" + game)); i++) {
                Thread.sleep(100);
            }
        }
        // Exit code 0 only if every game played ended.
        System.exit(ended ? 0 : 1);
    }

    /**
     * Plays one game: connects, chats, plays until the game stops, prints what it saw. The game
     * is left after quitAfter moves (0: never).
     */
    static boolean play(JFrame frame, AgentConstants settings, String own, String other, int quitAfter)
            throws Exception {
        // Counted down by the controller's listener when the game stops.
        final CountDownLatch stopped = new CountDownLatch(1);
        final BoardController[] c = new BoardController[1];
        final boolean[] ok = new boolean[1];
        // Runs on its own thread because the block below occupies the event thread while the
        // agents connect.
        new Thread(RemotePlayCopy::pressConnect).start();
        SwingUtilities.invokeAndWait(() -> {
            BoardController gc = new BoardController(e -> stopped.countDown(), frame, settings);
            Agent2 green = settings.createAgent(-1, gc);
            Agent2 red = settings.createAgent(1, gc);
            gc.greenAgent = green;
            gc.redAgent = red;
            green.setGameContext(gc);
            green.setPlayer(-1);
            red.setGameContext(gc);
            red.setPlayer(1);
            // && short-circuits, so red's init is skipped when green's fails.
            ok[0] = green.init() && red.init();
            gc.prepare();
            gc.updatePlayerNames();
            c[0] = gc;
        });
        // The test collects lines starting with CONNECTED, MOVE, CHAT and TIMEOUT.
        System.out.println("CONNECTED " + ok[0]);
        if (!ok[0]) {
            return false;
        }

        // a chat line typed into the chat window; the game starts once the other's line is in
        Window chatWindow = null;
        // The last showing window of that class wins.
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
        // Waits at most 100 × 100 ms = 10 s for the other's line, then goes on regardless.
        for (int i = 0; i < 100 && !chat.getText().contains("hello from " + other); i++) {
            Thread.sleep(100);
        }
        c[0].wakeLoop();
        // the copy that quits leaves the game as the program does on exit
        boolean ended = false;
        while (!ended) {
            Game g = c[0].currentGame;
            // Repeated on every 100 ms turn until the stop arrives; a quitAfter of 0 never quits.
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
        // Newlines become '|' so the chat stays one line, which the test also uses to mark the end
        // of a game.
        System.out.println("CHAT " + chat.getText().replace('\n', '|'));
        return ended;
    }

    /** Presses Connect in the connect dialog once it shows. */
    static void pressConnect() {
        // The button is found by its localized label.
        String text = ResourceBundle.getBundle("zennenix.play.Res").getString("Connect");
        // Checks for up to 600 × 100 ms = 60 s.
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows()) {
                AbstractButton b = w instanceof ConnectDialog && w.isShowing()
                        ? (AbstractButton) find(w, AbstractButton.class, text) : null;
                if (b != null) {
                    // The click is run on the event thread.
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
            // The cast holds only when a text is given together with a button type, as
            // pressConnect does.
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
