/*
 * Checks the licence handling. With no licence file, both load and getInstance report type 1, the
 * evaluation version. A file that does not verify makes load throw SignatureException, and the
 * file is deleted afterwards. FlagProbe.check is refused for two ids. A bundle menu entry limits
 * use: across four clicks, actions and messages add up to four.
 */
package zennenix.hecke;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.SignatureException;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

import fbut.awt.AppPaths;

/**
 * With no licence file the program is the evaluation version; a licence file that does not verify
 * is refused, and the evaluation limits hold.
 */
class EvaluationLicenceTest {

    @Test
    void withoutLicenceFileTheLicenceIsEvaluation() throws Exception {
        assertEquals(1, DataProbe.load().getLicenseType());
        assertEquals(1, DataProbe.getInstance().getLicenseType());
    }

    @Test
    void aLicenceFileThatDoesNotVerifyIsRefused() throws Exception {
        File dir = new File(AppPaths.getDataDir());
        // Makes the data directory, so the write succeeds on a fresh machine.
        dir.mkdirs();
        File f = new File(dir, "not-signed-by-test.license");
        try {
            Files.write(f.toPath(), "no signature here".getBytes("UTF-8"));
            assertThrows(SignatureException.class, DataProbe::load);
        } finally {
            // Deleted in finally, so tests that expect no licence file still see none.
            f.delete();
        }
    }

    @Test
    void tamperCheckerOwnIdIsNeverAllowed() throws Exception {
        // check gets the id from a supplier; both ids given here must yield false.
        assertFalse(FlagProbe.check(() -> "Test"));
        assertFalse(FlagProbe.check(() -> "no such resource"));
    }

    @Test
    void evaluationLimitsAMenuEntryAndShowsItsMessage() {
        int[] performed = { 0 };
        int[] shown = { 0 };
        // The anonymous subclass counts real actions, and visualMessage counts shown messages, so
        // each click lands in exactly one counter.
        BundleMenuEntry entry = new BundleMenuEntry(ResourceBundle.getBundle("resource.BgbmainBundle"), "MI_bestMove") {
            @Override
            public void performAction(ActionEvent ev) {
                performed[0]++;
            }
        };
        entry.visualMessage = () -> shown[0]++;
        for (int i = 0; i < 4; i++) {
            entry.actionPerformed(new ActionEvent(this, 0, ""));
        }
        assertTrue(performed[0] <= 3, "at most three uses per session");
        assertEquals(4, performed[0] + shown[0]);
        assertTrue(shown[0] >= 1);
    }

    @Test
    void textDecoderHandsBackItsInput() {
        // decode is expected to return this input unchanged.
        assertEquals("ulGl!wlyr!3JDEpx", TextDecoder.decode("ulGl!wlyr!3JDEpx"));
    }
}
