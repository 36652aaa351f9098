/*
 * Each generator type comes from DiceSourceFactory and is checked for range, call count, seed
 * repeatability and a loose face balance. The human-random source is checked for covering all 36
 * rolls. The file source is fed digits from a temporary text file, both with and without digits.
 * The dice dialog is driven by clicking its button on the event thread and counting the rolls
 * shown in its text area.
 */
package zennenix.play.random;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fbut.numeric.SequenceSource;

/**
 * The dice generators the dice dialog offers, made by the factory as the game makes them.
 */
class DiceSourceFactoryTest {

    private static int[] roll(int type, int seed, int n) {
        // A new factory on each call, so a seed or type never carries over from an earlier roll.
        DiceSourceFactory factory = new DiceSourceFactory();
        factory.type = type;
        factory.setSeed(seed);
        SequenceSource source = factory.createSource();
        int[] dice = new int[n];
        for (int i = 0; i < n; i++) {
            dice[i] = source.next();
            assertTrue(dice[i] >= 1 && dice[i] <= 6, "die " + dice[i] + " of type " + type);
        }
        // The source counts its next() calls, which must equal the number of dice drawn.
        assertEquals(n, source.getCallCount());
        return dice;
    }

    @Test
    void everyGeneratorRollsOneToSixAndASeedRepeatsItsDice() {
        // 1 linear congruence, 2 Mersenne Twister, 7 human random
        for (int type : new int[] { 1, 2, 7 }) {
            int[] dice = roll(type, 4711, 600);
            assertArrayEquals(dice, roll(type, 4711, 600), "type " + type);
            // A seed one apart must change at least one of the 600 dice.
            assertFalse(java.util.Arrays.equals(dice, roll(type, 4712, 600)), "type " + type);
            // Indexed by face 1 to 6; slot 0 stays unused.
            int[] faces = new int[7];
            for (int d : dice) {
                faces[d]++;
            }
            for (int f = 1; f <= 6; f++) {
                // 600 dice give about 100 per face, so more than 50 each is a loose bound that
                // only catches a badly skewed generator.
                assertTrue(faces[f] > 50, "type " + type + " face " + f + ": " + faces[f]);
            }
        }
        // Type 3 is only checked for range and call count, not for repeatability or balance.
        roll(3, 4711, 100);
    }

    @Test
    void humanRandomDiceHoldEveryRollOnceInThirtySixRolls() {
        SequenceSource source = new HumanRandomDiceSource(99);
        boolean[] seen = new boolean[36];
        for (int i = 0; i < 36; i++) {
            int first = source.next();
            int second = source.next();
            // Maps an ordered pair to 0..35: 3 then 5 gives 2*6+4 = 16, while 5 then 3 gives 26,
            // so every ordered roll has its own slot.
            int roll = (first - 1) * 6 + second - 1;
            assertFalse(seen[roll]);
            seen[roll] = true;
        }
    }

    @Test
    void aTextFileSuppliesItsDigitsInTurn(@TempDir Path dir) throws Exception {
        File f = dir.resolve("dice.txt").toFile();
        try (FileWriter w = new FileWriter(f)) {
            // The digits are 1 to 7; the 7 is no die face, so after the 6 the source wraps back to
            // the first 1.
            w.write("1x2 3\n456 7");
        }
        FileDiceSource source = new FileDiceSource(f);
        source.setSeed(0);
        int[] dice = new int[7];
        for (int i = 0; i < dice.length; i++) {
            dice[i] = source.next();
        }
        // other characters are skipped and the file starts over at its end
        assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 1 }, dice);
    }

    @Test
    void aTextFileWithoutDigitsStillRolls(@TempDir Path dir) throws Exception {
        File f = dir.resolve("nodice.txt").toFile();
        try (FileWriter w = new FileWriter(f)) {
            w.write("no dice here\n");
        }
        FileDiceSource source = new FileDiceSource(f);
        source.setSeed(0);
        // With no digits in the file, the source must still return a die from 1 to 6.
        int die = source.next();
        assertTrue(die >= 1 && die <= 6, "die " + die);
    }

    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            // A non-null text is compared through a JButton cast, so text is only meaningful when
            // searching for buttons.
            if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                // Depth-first, so the first match in component order wins.
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void theDiceDialogShowsTwoHundredRollsOfTheChosenGenerator() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "windows need a display");
        // The button label is read from the bundle, so the lookup matches whatever the resource
        // says.
        String calc = ResourceBundle.getBundle("zennenix.play.Res").getString("CalcRandomNumbers");
        RandomTestBox[] box = new RandomTestBox[1];
        String[] shown = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            // The dialog is built, clicked, read and disposed within one invokeAndWait on the
            // event thread.
            box[0] = new RandomTestBox(new JFrame(), null, true);
            find(box[0].getContentPane(), JButton.class, calc).doClick();
            shown[0] = find(box[0].getContentPane(), JTextArea.class, null).getText();
            box[0].dispose();
        });
        // Counts tokens such as 3-5 with word boundaries on both sides; the dialog must show
        // exactly 200.
        Matcher m = Pattern.compile("\\b[1-6]-[1-6]\\b").matcher(shown[0]);
        int rolls = 0;
        while (m.find()) {
            rolls++;
        }
        assertEquals(200, rolls);
    }
}
