package zennenix.play;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Two copies of the program, each in a JVM of its own with its own home (settings), play a remote
 * game over RMI and chat: one on 127.0.0.2, one on 127.0.0.3 (RemotePlayCopy). Each copy's bot
 * plays the other copy's bot through the remote player, connected by the connect dialog. When the
 * game has ended, both play a second one in the same run, connected anew.
 */
class RemotePlayProcessesTest {

    @Test
    @Timeout(250)
    void twoCopiesPlayTwoGamesOverRmiAndChat(@TempDir Path dir) throws Exception {
        // Assumed rather than asserted, so the test is skipped without a display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "each copy shows its board and dialogs");
        // the first copy leaves the first game after six moves, as on exit, and the other is told;
        // the second game the other copy leaves
        Process a = start(dir, "127.0.0.2", "127.0.0.3", "6", "0");
        Process b = start(dir, "127.0.0.3", "127.0.0.2", "0", "6");
        // Copy a gets 220 s and b 10 s more, both within the 250 s @Timeout.
        boolean ended = a.waitFor(220, TimeUnit.SECONDS) && b.waitFor(10, TimeUnit.SECONDS);
        // No copy outlives the test. On a process that has already exited this does nothing to its
        // exit code.
        a.destroyForcibly();
        b.destroyForcibly();
        List<String> outA = report(dir, "127.0.0.2");
        List<String> outB = report(dir, "127.0.0.3");
        // The message prints both reports when a copy failed or timed out.
        assertTrue(ended && a.waitFor() == 0 && b.waitFor() == 0, outA + "\n" + outB);

        for (int game = 0; game < 2; game++) {
            // both saw the same moves and rolls, each from its own side of the board (the last move
            // may not reach the other copy before the quit)
            List<String> movesA = moves(outA, game);
            List<String> movesB = moves(outB, game);
            // Only 5 moves are compared, since the quitting move may not have reached the other
            // copy.
            assertTrue(movesA.size() >= 5 && movesB.size() >= 5, outA + "\n" + outB);
            for (int i = 0; i < 5; i++) {
                String m = movesA.get(i);
                // Each copy shows its own side the other way round, so X in one report is O in the
                // other.
                assertEquals((m.charAt(0) == 'X' ? 'O' : 'X') + m.substring(1), movesB.get(i));
            }
            // the chat lines went both ways
            for (List<String> out : List.of(outA, outB)) {
                // The game-th CHAT line. "" when it is missing, which fails the check.
                String chat = out.stream().filter(l -> l.startsWith("CHAT ")).skip(game).findFirst().orElse("");
                assertTrue(chat.contains("hello from 127.0.0.2") && chat.contains("hello from 127.0.0.3"), chat);
            }
        }
    }

    private static Process start(Path dir, String own, String other, String quit1, String quit2)
            throws Exception {
        // Named by the address; RemotePlayCopy finds the other copy's home as this directory's
        // sibling.
        File home = Files.createDirectories(dir.resolve(own)).toFile();
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // the copy's RMI server sockets listen on its own address, its stubs name it
        return new ProcessBuilder(java, "--add-opens", "java.desktop/java.awt=ALL-UNNAMED",
                "-Duser.home=" + home, "-Djava.rmi.server.hostname=" + own, "-cp",
                System.getProperty("java.class.path"), RemotePlayCopy.class.getName(), own, other, quit1, quit2)
                .redirectErrorStream(true).redirectOutput(new File(home, "out.txt")).start();
    }

    private static List<String> report(Path dir, String own) throws Exception {
        // ISO-8859-1 maps every byte, so reading never fails on the output's encoding.
        return Files.readAllLines(dir.resolve(own).resolve("out.txt"), StandardCharsets.ISO_8859_1).stream()
                .filter(l -> l.startsWith("MOVE ") || l.startsWith("CHAT ") || l.startsWith("CONNECTED")
                        || l.startsWith("TIMEOUT"))
                .collect(Collectors.toList());
    }

    /**
     * the moves of a game (0, 1; each ends with its chat line) as "X: (dice)", the points left out
     * (each copy counts them from its own side)
     */
    private static List<String> moves(List<String> out, int game) {
        // Starts with one open list, and every CHAT line closes a game, so game 0 is the first
        // list.
        List<List<String>> games = new ArrayList<>(List.of(new ArrayList<>()));
        for (String l : out) {
            if (l.startsWith("CHAT ")) {
                games.add(new ArrayList<>());
            } else if (l.startsWith("MOVE ")) {
                // Drops "MOVE " and everything after the first ") ", leaving "X: (dice)".
                games.get(games.size() - 1).add(l.substring(5).replaceAll("\\) .*", ")"));
            }
        }
        return games.get(game);
    }
}
