/*
 * Checks values expected in the shipped system configuration, then round-trips rectangles,
 * booleans and integer defaults through the in-memory TRANS section.
 */
package zennenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

/**
 * ConfigStore reads system/zennenix.cfg of the working (install) directory; the section TRANS is
 * kept in memory only, so these tests leave the user's configuration alone.
 */
class ConfigStoreTest {

    @Test
    void readsTheSystemConfiguration() {
        // Passes only when the tests run in the install directory, so the system configuration
        // file can be found.
        assertEquals("zennenix.play.TachiAIPosEvaluator", ConfigStore.getString("PosEvaluator", "class"));
        assertEquals("tachiai_expert", ConfigStore.getString("TachiAI", "net_expert"));
        assertTrue(ConfigStore.getBoolean("General", "ShowLastMove"));
    }

    @Test
    void rectangleRoundTripAndMalformedValue() {
        Rectangle r = new Rectangle(10, 20, 640, 480);
        ConfigStore.putRectangle("TRANS", "rect", r);
        assertEquals(r, ConfigStore.getRectangle("TRANS", "rect"));
        // "10;20" has two fields where a rectangle needs four, so getRectangle is expected to give
        // null rather than fail.
        ConfigStore.putString("TRANS", "bad", "10;20");
        assertNull(ConfigStore.getRectangle("TRANS", "bad"));
    }

    @Test
    void booleansAndDefaults() {
        // Stored as "TRUE": the check expects upper case to read as true.
        ConfigStore.putString("TRANS", "flag", "TRUE");
        assertTrue(ConfigStore.getBoolean("TRANS", "flag"));
        // A missing key reads as false here; only the OrDefault variant uses the given default.
        assertFalse(ConfigStore.getBoolean("TRANS", "missing"));
        assertTrue(ConfigStore.getBooleanOrDefault("TRANS", "missing", true));
        ConfigStore.putString("TRANS", "flag", "false");
        // A stored value wins over the default.
        assertFalse(ConfigStore.getBooleanOrDefault("TRANS", "flag", true));
        assertEquals(Integer.valueOf(7), ConfigStore.getIntegerOrDefault("TRANS", "missing", 7));
    }
}
