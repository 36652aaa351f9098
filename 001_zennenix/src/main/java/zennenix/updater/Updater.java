package zennenix.updater;

import fbut.util.FileLocator;
import zennenix.ConfigStore;
import zennenix.gboard.GraphBoardFactory;
import zennenix.gboard.BoardTheme;

import fbut.awt.AppPaths;
import fbut.messages.Message;
import fbut.messages.PropertyManager;
import fbut.util.IoUtil;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for checking our server for updates to ZenneNix
 */
public final class Updater {
    private static Logger LOG = LoggerFactory.getLogger("Updater");
    
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, computed as long.
     */
    private static final Long WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    /** Checks whether there's updated version of ZenneNix files on the server, and downloads and installs them.
     **/
    public static void update() {
        File downloadFile = null;
        try {
            
            // Returns before any network access while the last check is under a week old.
            if ( !isUpdateDue() ) return;
            
            String server = ConfigStore.getString("updater", "url");
            if ((server == null) || server.isEmpty()) {
                LOG.error("Update URL not set");
                return;
            }

            LOG.warn("try update from:" + server + "updates.txt");

            URL url;
            StringBuilder bld = new StringBuilder();
            // File names are appended to the server string directly, so it must end with a path
            // separator.
            bld.append(server).append("updates.txt");
            
            StringBuilder request = new StringBuilder();
            PropertyManager mgr = PropertyManager.getInstance();
            Message _1r = new Message(null, "Z_1", null);
            Message _3r = new Message(null, "Z_3", null);
            Object _1 = mgr.processMessage(_1r);
            Object _3 = mgr.processMessage(_3r);
            String java = System.getProperty("java.version");
            String os = System.getProperty("os.name");
            String osVersion = System.getProperty("os.version");
            request.append("?java=").append(URLEncoder.encode(java));
            request.append("&OS=").append(URLEncoder.encode(os)).append("__").append(URLEncoder.encode(osVersion));
            request.append("__").append(_1).append("_").append(_3);
            BoardTheme t = GraphBoardFactory.getTheme();
            if ( t != null ) {
                request.append("&theme=").append(URLEncoder.encode(t.getDisplayName()));
            }
            request.append("?version=").append("2.8.4");
            
            url = new URL(bld
                    .append(request.toString())
                    .toString());

            String data = IoUtil.fetchText(url);
            data = data.trim();
            // The reply must be a bare integer. Anything else throws before the timestamp is
            // stored, so the next run asks again.
            int neededVersion = Integer.parseInt(data);
            
            /* remember when we last asked, so the server is checked at most once a week */ 
            ConfigStore.putLong("updater", "time", System.currentTimeMillis());
            
            downloadFile = getUpdateFile(neededVersion);
            // An existing update_<version>.zip means this version was already fetched and
            // extracted.
            if (downloadFile.exists()) {
            	// nothing to do, file already downloaded
                return;
            } else {
            	// let's take a look if there's already the old version in place
            	File oldSet = getUpdateFile(neededVersion - 1);
            	if (oldSet.exists()) {
            		// yep, so we remove it
            		oldSet.delete();
            	}
            }
            // The zip is fetched from the same server folder under the same name it gets locally.
            IoUtil.downloadFile(server + downloadFile.getName(), downloadFile);
            
            // ok so we will now extract the zip to our app path
            AppPaths.getInstance();
            fbut.util.FileLocator.extract(downloadFile, AppPaths.getBaseDir());
            
        } catch (Exception e) {
            LOG.error("updating", e);
            // downloadFile is still null if the failure came before it was set. The delete then
            // throws into the inner catch.
            try {
                downloadFile.delete();
            } catch (Exception e2) {
                LOG.error("delete: what's going on here?", e2);
            }
        }
    }

	private static boolean isUpdateDue() {
		Long ts;
		try {
			// A missing entry reads as 0, so a first run is always due.
			ts = ConfigStore.getLongOrDefault("updater", "time", Long.valueOf(0));
		} catch ( Exception e ) {
			// no readable timestamp
			return true;
		}
		// Strictly more than a week must pass. Exactly one week is not yet due.
		if ( (System.currentTimeMillis() - ts) > WEEK_MILLIS ) {
			return true;
		}
		return false;
	}

	/** return file name for update set of given version
	 * 
	 * @param version
	 * @return the respective filename
	 */
	private static File getUpdateFile(int version) {
        AppPaths.getInstance();
        // Version 12 maps to update_12.zip in the base directory.
        File outputFile = new File(AppPaths.getBaseDir(), "update_" + version + ".zip");
        return outputFile;
	}
}
