/*
 * Opens URLs and files in the desktop's default applications. The static initializer fetches the
 * Desktop once; if it is unsupported, it shows a message dialog and leaves it null, so both
 * methods then do nothing.
 */
package fbut.awt;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *   Opens URLs and files with the applications of the desktop.
 */
public final class DesktopIntegration {
    private static Logger log = LoggerFactory.getLogger("DTI");
    private static Desktop desktop;
    
    static {
        if (Desktop.isDesktopSupported()) {
            desktop = Desktop.getDesktop();
        } else {
            new MessageDialog(3,  "no desktop integration? Tell maintainer@support.example the OS you use!");
        }
    }
    
    /**
     * SneakyThrows rethrows checked I/O failures undeclared; only a malformed URL is caught and
     * logged.
     */
    @SneakyThrows
    public static void browseUrl(final String url) {
        try {
            if (desktop != null) {
                desktop.browse(new URI(url));
            }
        } catch (URISyntaxException anExc) {
            // the url is malformed
            log.error("Huh?!", url);
        }
    }

    /**
     * Errors opening the file propagate unchecked.
     */
    @SneakyThrows
    public static void openFile(File aFile) {
        if (desktop != null) {
            desktop.open(aFile);
        }
    }
}
