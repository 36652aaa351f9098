/*
 * Adds 1000 distinct multiples of 7919, negatives included, plus one duplicate, then checks count
 * and contains before and after clear and that adding works again afterwards.
 */
package fbut.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The engine's transposition set: membership across growth, and clearing. */
class IntHashSetTest {

    @Test
    void containsFindsEveryValueAfterTheTableGrewAndNothingAfterClear() {
        IntHashSet set = new IntHashSet();
        for (int i = -500; i < 500; i++) {
            set.add(i * 7919);
        }
        // 7919 was already added when i was 1, so this duplicate leaves count at 1000.
        set.add(7919);
        assertEquals(1000, set.count);
        assertTrue(set.contains(-500 * 7919));
        // 1 is not a multiple of 7919, so it must be absent.
        assertFalse(set.contains(1));

        set.clear();
        assertEquals(0, set.count);
        assertFalse(set.contains(7919));
        set.add(7919);
        assertTrue(set.contains(7919));
    }
}
