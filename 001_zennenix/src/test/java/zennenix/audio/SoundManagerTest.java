/*
 * Checks SoundManager against the project's sounds/sounds.xml and a temporary XML file. Configured
 * types map to files beside their XML, unknown or unconfigured types give null, and play returns
 * false for a type the file does not know.
 */
package zennenix.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zennenix.ConfigStore;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The game sounds configured in sounds/sounds.xml.
 */
@Timeout(30)
class SoundManagerTest {

    @Test
    void playsTheConfiguredSound() {
        // Audio is enabled in ConfigStore first, because play is expected to return true.
        ConfigStore.putString("audio", "disable", "false");
        // The relative path resolves against the working directory, and the exists check needs it
        // to be the project folder.
        File f = new SoundManager(new File("sounds", "sounds.xml")).getSoundFile("rollDice");
        assertEquals(new File("sounds", "silence.wav").getPath(), f.getPath());
        assertTrue(f.exists());
        assertTrue(SoundManager.play("rollDice"));
        // a type that sounds.xml does not know is not played
        assertFalse(SoundManager.play("noSuchSound"));
    }

    @Test
    void unknownTypesOfAFileAreLeftOut() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "sounds-test");
        dir.mkdirs();
        File xml = new File(dir, "sounds.xml");
        java.nio.file.Files.write(xml.toPath(),
            "<sounds><sound type='move' name='m.wav'/><sound type='bell' name='b.wav'/></sounds>".getBytes("UTF-8"));
        SoundManager sm = new SoundManager(xml);
        // Sound names resolve against the XML's own folder; bell is not a known type and double is
        // known but not listed, so both give null.
        assertEquals(new File(dir, "m.wav").getPath(), sm.getSoundFile("move").getPath());
        assertNull(sm.getSoundFile("bell"));
        // known but not configured
        assertNull(sm.getSoundFile("double"));
        xml.delete();
        dir.delete();
    }
}
