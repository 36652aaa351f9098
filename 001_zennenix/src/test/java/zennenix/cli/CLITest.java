package zennenix.cli;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The command line (-cli) evaluates positions given to it.
 */
@Timeout(120)
class CLITest {

    private static String run(String input) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With autoflush on, everything the CLI prints reaches the buffer before it is read.
        System.setOut(new PrintStream(out, true));
        try {
            new CLI(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8))).run();
        } finally {
            // Restored in finally, so a failing run does not leave System.out captured for later
            // tests.
            System.setOut(old);
        }
        return out.toString();
    }

    @Test
    void evaluatesAnXgidPosition() {
        // This script differs from the next only by 00 in place of the roll 31, which makes it a
        // cube and move decision instead of a ranking of moves.
        String out = run("ply = 1;\neval(\"XGID=-b----E-C---eE---c-e----B-:0:0:1:00:0:0:0:0:10\");\nexit\n");
        // the cube and move decision: the equity with the chances of both sides
        assertTrue(out.contains("==> ") && out.contains("mW:") && out.contains("oG:"), out);
    }

    @Test
    void evaluatesTheMovesOfARoll() {
        String out = run("ply = 1;\neval(\"XGID=-b----E-C---eE---c-e----B-:0:0:1:31:0:0:0:0:10\");\nexit\n");
        // the ranked moves of the roll 3-1
        assertTrue(out.contains("==> [") && out.contains("(1 3)"), out);
    }
}
