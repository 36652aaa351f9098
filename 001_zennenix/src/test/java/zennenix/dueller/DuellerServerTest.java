/*
 * Plays a full one-point game over the Dueller text protocol. The modal DuellerBox runs on its own
 * thread and starts the server, and the client connects over loopback. The client keeps its own
 * board in step, applying the server's red plays and its own green plays, which are the first
 * legal play of each roll. The game ends when either side has borne off; then postgame and quit
 * must stop the box's thread. A second test feeds a raw SetState line straight to a server object.
 */
package zennenix.dueller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zennenix.Board;
import zennenix.ConfigStore;
import zennenix.Move;
import zennenix.gboard.BoardView;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A Dueller client on this machine (loopback) plays a game against the Dueller server that the
 * Dueller box starts; the client plays green with the first legal play of each roll.
 */
class DuellerServerTest {
    /**
     * Set in the game test before the first send.
     */
    private BufferedReader in;
    private OutputStream out;

    /**
     * Sends one CRLF-terminated US-ASCII command and blocks for exactly one reply line. Each
     * command below expects a single line back.
     */
    private String send(String line) throws Exception {
        out.write((line + "\r\n").getBytes("US-ASCII"));
        out.flush();
        return in.readLine();
    }

    @Test
    @Timeout(600)
    void clientPlaysAGameAgainstTheServer() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        // Fast moves keep the game within the timeout.
        ConfigStore.putString("Dueller", "fastmove", "true");
        // the board the duel is shown on (the main window makes it in the program)
        if (BoardView.getInstance() == null) {
            BoardView.create((Frame) null);
        }
        DuellerBox box = new DuellerBox(null, true);
        // the box is modal: showing it starts the server and waits until the duel is stopped
        Thread shown = new Thread(() -> box.setVisible(true));
        shown.start();
        // Retries while the server is still starting.
        Socket socket = connect();
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
        out = socket.getOutputStream();

        assertEquals("ZenneNix version 2.8.4", send("info version"));
        assertEquals("0", send("init"));
        assertEquals("0", send("startplay matchlength=1 cube=0 crawford=0 jacoby=0 strength=d"));
        // "0" is the success reply the test expects from each command.
        assertEquals("0", send("diceinit parameters=x playernum=1"));

        Board board = new Board();
        int onRoll = 0;
        int turns = 0;
        while (!board.hasWon(1) && !board.hasWon(-1)) {
            String dice = send("getdice");
            // The reply starts with two digits: for example, "31" gives 3 and 1.
            int d1 = dice.charAt(0) - '0';
            int d2 = dice.charAt(1) - '0';
            assertTrue(d1 >= 1 && d1 <= 6 && d2 >= 1 && d2 <= 6, dice);
            assertEquals("0", send("punchin " + dice));
            // the opening roll: the server (red) rolled the first die
            onRoll = onRoll == 0 ? (d1 > d2 ? 1 : -1) : -onRoll;
            if (onRoll == 1) {
                // The reply is a list of from/to pairs, applied to the local board in order.
                StringTokenizer st = new StringTokenizer(send("getplay"));
                while (st.hasMoreTokens()) {
                    board.moveChecked(1, Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()));
                }
            } else {
                List<Move> plays = new ArrayList<Move>();
                StringBuilder play = new StringBuilder("playplay");
                // With no legal play, "playplay" goes out with no pairs.
                if (board.countLegalPlays(-1, d1, d2, plays) > 0) {
                    Move m = plays.get(0);
                    // A play has at most four parts; a from of -1 ends a shorter play.
                    for (int i = 0; i < 4 && m.from[i] != -1; i++) {
                        play.append(' ').append(m.from[i]).append(' ').append(m.to[i]);
                        board.moveChecked(-1, m.from[i], m.to[i]);
                    }
                }
                assertEquals("0", send(play.toString()));
            }
            // Stops the test if the game loops.
            assertTrue(++turns < 1000, "game does not end");
        }
        assertEquals("0", send("postgame"));
        assertEquals("0", send("quit"));
        // Waits up to 10 s for the box's thread to end after quit.
        shown.join(10000);
        assertFalse(shown.isAlive(), "quit stops the duel");
        socket.close();
    }

    @Test
    void aSetStateLineSetsTheScoresAndTheDice() {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        if (BoardView.getInstance() == null) {
            BoardView.create((Frame) null);
        }
        // Same port as connect uses. output is swapped for a byte stream so replies stay in
        // memory.
        DuellerServer server = new DuellerServer(17386, null);
        server.output = new ByteArrayOutputStream();
        // match to 7, field 4 ends with 0, no Crawford game, dice 3 and 1, cube 1, two checkers
        // of each side, scores 2 and 4
        StringBuilder line = new StringBuilder("7;1;0;0;0;0;0;0;3;1;1;0;0");
        // The 24 point fields: 2 on point 6, -2 on point 19, and 0 elsewhere.
        for (int i = 1; i <= 24; i++) {
            line.append(';').append(i == 6 ? "2" : i == 19 ? "-2" : "0");
        }
        line.append(";0;2;4");
        new SetState(server).handle(line.toString());
        assertEquals(2, server.game.redScore);
        assertEquals(4, server.game.greenScore);
        assertEquals(3, server.game.roll.red);
        assertEquals(1, server.game.roll.green);
    }

    private static Socket connect() throws Exception {
        // Up to 52 attempts, with about 100 ms between them. The attempt with i = 51 rethrows the
        // ConnectException.
        for (int i = 0; ; i++) {
            try {
                return new Socket(InetAddress.getLoopbackAddress(), 17386);
            } catch (ConnectException e) {
                if (i > 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }
}
