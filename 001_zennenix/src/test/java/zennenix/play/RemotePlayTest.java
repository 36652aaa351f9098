package zennenix.play;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import zennenix.Board;
import zennenix.ConfigStore;
import zennenix.Move;
import zennenix.Roll;
import zennenix.chat.Chat;
import zennenix.chat.IChat;
import zennenix.cube.GameState;
import zennenix.gboard.BoardView;

import fbut.text.NumberFormatter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.rmi.Naming;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Two game contexts play over RMI on the loopback address: each has a RemotePlayer standing for the
 * other side, exported and bound in the registry on the port of the settings ([RemotePlayer] port,
 * PortConfig) under the names ConnectDialog uses, and looked up there as the other side does. One
 * JVM holds both sides, so the two bind one after the other into the one registry of this host.
 */
class RemotePlayTest {

    /** the game context of one side: what arrives from the other side is recorded */
    static final class Table implements Agent {
        /**
         * Synchronized, since calls arrive on RMI threads.
         */
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        final Board board = new Board();

        public void setComment(String comment) { seen.add("comment " + comment); }
        public JFrame getFrame() { return null; }
        public void doubles(Agent2 agent) { seen.add("doubles"); }
        public void resign(Agent2 agent) { seen.add("resign"); }
        public void moveChoosen(Agent2 agent, Move move) { seen.add("move " + move.from[0] + "/" + move.to[0]); }
        public void accept(Agent2 agent) { seen.add("accept"); }
        public void getDice(int value) { seen.add("dice " + value); }
        public Board getBoard() { return board; }
        public boolean useCube() { return true; }
        public Roll getRoll() { return new Roll(); }
        public void refresh() { }
        public Agent2 getOtherAgent(Agent2 agent) { return null; }
        public Agent2 getGreenAgent() { return null; }
        public Agent2 getRedAgent() { return null; }
        public boolean useCrawford() { return true; }
        public boolean isCrawford() { return false; }
        public int getMatchLength() { return 3; }
        public int getRedScore() { return 0; }
        public int getGreenScore() { return 0; }
        public boolean useJacoby() { return false; }
        public GameState getGameState() { return GameState.PRE_CRAWFORD; }
        /**
         * Only a concession of value 1 is accepted.
         */
        public boolean wantsToConcede(Agent2 agent, int value) { return value == 1; }
    }

    @Test
    @Timeout(60)
    void twoContextsPlayOverRmiAndChat() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        // Set before anything is exported, so the stubs name 127.0.0.1.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        if (BoardView.getInstance() == null) {
            BoardView.create((Frame) null);
        }
        // the port slot of the settings, as ConnectDialog reads it
        String ps = ConfigStore.getString("RemotePlayer", "port");
        // With no port setting, slot 0 is used.
        PortConfig.setPortIndex(ps == null ? 0 : NumberFormatter.parseInt(ps));
        String url = "rmi://127.0.0.1:" + PortConfig.getPort() + "/";
        Registry registry = RegistryFactory.getRegistry(PortConfig.getPort());

        Table tableA = new Table();
        Table tableB = new Table();
        RemotePlayer a = new RemotePlayer("A");
        RemotePlayer b = new RemotePlayer("B");
        a.gc = tableA;
        b.gc = tableB;
        // A plays red (1), B green (-1).
        a.setPlayer(1);
        b.setPlayer(-1);
        Chat chatA = Chat.getChat(null, "host-b");
        a.export();
        chatA.export();
        // A is bound first and its stub looked up at once, because B rebinds the same names below.
        // toA keeps pointing at A.
        registry.rebind("ReMOtEAgENt", a);
        registry.rebind("ChAt", chatA);
        IGameContext toA = (IGameContext) Naming.lookup(url + "ReMOtEAgENt");
        IChat chatToA = (IChat) Naming.lookup(url + "ChAt");
        // the rmic stub carries the calls
        assertTrue(toA instanceof RemotePlayer_Stub, toA.getClass().getName());

        // B's chat's remote is set below to A's chat, so B's lines reach A's window.
        Chat chatB = Chat.getChat(null, "host-a");
        b.export();
        chatB.export();
        registry.rebind("ReMOtEAgENt", b);
        registry.rebind("ChAt", chatB);
        b.remote = toA;
        // The rebind has replaced A, so this lookup returns B's stub.
        a.remote = (IGameContext) Naming.lookup(url + "ReMOtEAgENt");
        chatB.setRemote(chatToA);

        // both see the other's random numbers (which choose the dice server)
        assertEquals(a.getRandomIDForServerFlag()[0], b.remote.getRandomIDForServerFlag()[0]);

        // A's side rolls and moves; B's context learns both. Then B's side answers.
        a.getDice(1);
        // Every call reaches its own context and the other side's, so both tables end with the
        // same five entries in this order.
        Move m = new Move();
        m.player = 1;
        m.from[0] = 24;
        m.to[0] = 21;
        a.moveChoosen(null, m);
        a.setComment("well played?");
        b.getDice(-1);
        Move n = new Move();
        n.player = -1;
        n.from[0] = 13;
        n.to[0] = 8;
        b.moveChoosen(null, n);
        assertEquals(List.of("dice 1", "move 24/21", "comment well played?", "dice -1", "move 13/8"), tableA.seen);
        assertEquals(tableA.seen, tableB.seen);

        // a concession is asked of the other side's context
        assertTrue(a.acceptConcede(1, tableA.board, 3, 1));
        // Ready is set on both sides before isReady is asked.
        a.ready = true;
        b.ready = true;
        assertTrue(a.isReady());
        b.resign(null);
        assertEquals("resign", tableA.seen.get(tableA.seen.size() - 1));

        // A serves the dice: what it rolls, B fetches through the stub of its DiceMan
        DiceMan dice = DiceMan.get(0);
        dice.setServer(true, false);
        dice.export();
        registry.rebind("DIcEMan", dice);
        DiceProvider diceOfA = (DiceProvider) Naming.lookup(url + "DIcEMan");
        assertTrue(diceOfA instanceof DiceMan_Stub, diceOfA.getClass().getName());
        Roll rolled = new Roll();
        dice.getDice(rolled, 1);
        Roll fetched = diceOfA.__getDice(4);
        // The fetched dice are expected in order: green the smaller, red the larger.
        assertEquals(Math.min(fetched.red, fetched.green), rolled.green);
        assertEquals(Math.max(fetched.red, fetched.green), rolled.red);
        // Serving stops and the name is unbound before the other objects are torn down.
        dice.setServer(false, false);
        registry.unbind("DIcEMan");

        // a chat line from B's window arrives in A's
        chatB.appendText("hello from B");
        // Checked at once, with no wait for the line to arrive.
        assertTrue(text(chatA).contains("hello from B"), text(chatA));

        // The remaining names are unbound and every exported object is forced out, so none stays
        // exported after the test.
        chatB.close();
        registry.unbind("ReMOtEAgENt");
        registry.unbind("ChAt");
        java.rmi.server.UnicastRemoteObject.unexportObject(a, true);
        java.rmi.server.UnicastRemoteObject.unexportObject(b, true);
        java.rmi.server.UnicastRemoteObject.unexportObject(chatA, true);
        java.rmi.server.UnicastRemoteObject.unexportObject(chatB, true);
        java.rmi.server.UnicastRemoteObject.unexportObject(dice, true);
    }

    private static String text(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JTextArea) {
                return ((JTextArea) k).getText();
            }
            if (k instanceof Container) {
                String s = text((Container) k);
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }
}
