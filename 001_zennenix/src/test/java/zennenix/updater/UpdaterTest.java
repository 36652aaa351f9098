/*
 * Runs Updater.update against a local UpdateSite serving file set 7, whose URL is written to
 * ConfigStore before each test, and checks both the query the site received and the files written
 * to AppPaths.getBaseDir(). Setup also registers the number and type read from DataProbe with
 * PropertyManager. Teardown stops the site and deletes the zip and the extracted file, so each
 * test starts without them. The stored "time" decides whether a check is due: 0 makes it due, one
 * hour ago does not.
 */
package zennenix.updater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import zennenix.ConfigStore;
import zennenix.hecke.DataProbe;

import fbut.awt.AppPaths;
import fbut.messages.PropertyEntry;
import fbut.messages.PropertyManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The update check against the local stand-in of the update server (loopback only).
 */
@Timeout(30)
class UpdaterTest {
    /**
     * The set number names the downloaded zip, update_7.zip; FILE is the name the test expects the
     * set to write into the base directory.
     */
    private static final int SET = 7;
    private static final String FILE = "updater-test.txt";
    private UpdateSite site;

    @BeforeEach
    void start() throws Exception {
        site = new UpdateSite(SET, FILE, "new data");
        // Points the updater at the local site, so no test reaches the network.
        ConfigStore.putString("updater", "url", site.getUrl());
        // as at the start of the program: the licence number and type are asked for
        DataProbe probe = DataProbe.getInstance();
        PropertyManager pm = PropertyManager.getInstance();
        // Both values are registered as Integers under the keys Z_1 and Z_3.
        pm.register(new PropertyEntry("Z_1", Integer.valueOf(probe.getNumber())));
        pm.register(new PropertyEntry("Z_3", Integer.valueOf(probe.getLicenseType())));
    }

    @AfterEach
    void stop() {
        site.stop();
        // delete returns false for a missing file, so teardown also works after a test that
        // downloaded nothing.
        new File(AppPaths.getBaseDir(), "update_" + SET + ".zip").delete();
        new File(AppPaths.getBaseDir(), FILE).delete();
    }

    @Test
    void dueCheckReadsTheNumberAndInstallsItsSet() throws Exception {
        ConfigStore.putLong("updater", "time", 0L);
        Updater.update();
        // The query must carry a java= parameter and end with the version parameter.
        assertTrue(site.lastQuery.contains("java="), site.lastQuery);
        assertTrue(site.lastQuery.endsWith("version=2.8.4"), site.lastQuery);
        assertTrue(new File(AppPaths.getBaseDir(), "update_" + SET + ".zip").exists());
        // The file the set wrote must decode as UTF-8 to exactly the text the site served.
        assertEquals("new data", new String(Files.readAllBytes(new File(AppPaths.getBaseDir(), FILE).toPath()), "UTF-8"));
        // A successful check stores the current time, here within the last minute.
        assertTrue(System.currentTimeMillis() - ConfigStore.getLong("updater", "time") < 60000L);
    }

    @Test
    void checkedThisWeekAsksNothing() {
        // A check one hour ago is recent enough that update sends no request, so lastQuery stays
        // null and no file is written.
        ConfigStore.putLong("updater", "time", System.currentTimeMillis() - 3600000L);
        Updater.update();
        assertNull(site.lastQuery);
        assertFalse(new File(AppPaths.getBaseDir(), FILE).exists());
    }
}
