/*
 * Builds the three rollout menu actions and carries out their requests against one MainFrame. The
 * new-rollout path runs RolloutStartDialog and, if it is accepted, passes the chosen files and
 * options to an AddFilesJob. The open path lets the user pick an .rlx file and passes its name to
 * an AddRolloutFileJob. Both jobs go to SharedExecutor with the shared PositionDialog instance,
 * whose owner is set to the frame first.
 */
package zennenix.menu;

import java.io.File;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zennenix.hecke.BundleAction;
import zennenix.play.rollout.AddFilesJob;
import zennenix.play.rollout.AddRolloutFileJob;
import zennenix.play.rollout.BatchRolloutBox;
import zennenix.play.rollout.PositionDialog;
import zennenix.play.rollout.RolloutConfig;
import zennenix.play.rollout.RolloutStartDialog;
import fbut.util.SharedExecutor;
import fbut.util.FrameDialog;

/** This class build and handles the rollout menus.
 *
 */

final class RolloutMenu {

	/** log facility */
	static private Logger log = LoggerFactory.getLogger("RolloutStuff");
	/** message bundle */
	static private ResourceBundle bundle = ResourceBundle.getBundle("resource.BgbmainBundle");

	private MainFrame frame;
    /**
     * Built during field initialisation with this; frame is only assigned in the constructor,
     * which is enough because the actions reach the owner only when performed.
     */
    BundleAction newRolloutItem      = new NewRolloutAction  (this, bundle, "MI_newRollout");
    BundleAction batchRolloutItem    = new BatchRolloutAction(this, bundle, "MI_batchRollout");
    BundleAction openRolloutItem     = new OpenRolloutAction (this, bundle, "MI_openRollout");

	RolloutMenu(MainFrame owner) {
		this.frame = owner;
	}

	/**
     * Rollout menuitem has been clicked
     */
    /* package */ final void setupRollout() {
        final String mode = "setupRollout";
        try {
            RolloutStartDialog dlg = new RolloutStartDialog(frame);

            dlg.setVisible(true);
            if(dlg.accepted) {
                RolloutConfig      cfg   = dlg.options;
                // chosenFiles is read by index with elementAt and a cast, so each element must be
                // a File; otherwise a ClassCastException lands in the catch below.
                File[]             files = new File[dlg.chosenFiles.size()];

                for(int i = 0; i < dlg.chosenFiles.size(); ++ i) {
                    files[i] = (File) dlg.chosenFiles.elementAt(i);
                }

                // Now open the results, start Dialog
                PositionDialog pd = PositionDialog.getInstance(frame);

                pd.owner = frame;
                SharedExecutor.execute(new AddFilesJob(pd, files, cfg));
                pd.setVisible(true);
            }
        }
        catch (final Throwable th) {
            // Throwable is caught, so any failure in the dialog or in job setup is logged under
            // the mode name instead of reaching the menu event.
            log.error(mode, th);
        }
    }

	/** process rollout file loading.
	 *
	 * @param filename name of file to read
	 */
	/* package */ final void showRollout(String filename) {
		PositionDialog pd = PositionDialog.getInstance(frame);

		pd.owner = frame;
		SharedExecutor.execute(new AddRolloutFileJob(pd, filename));
		pd.setVisible(true);
	}

	/**
     * Open rollout menuitem has been clicked
     */
    /* package */ final void openRollout() {
        FrameDialog fb = new FrameDialog(frame, bundle.getString("MI_openRollout"), "*.rlx", RolloutStartDialog.getLastDirectory().toString());

        fb.show(true);
        String name = fb.path;
		if (name == null) {
			return;
		}
		// The chosen file's folder becomes the start folder for the next open, stored through
		// RolloutStartDialog.getLastDirectory.
		RolloutStartDialog.getLastDirectory().setValue(fb.getDirectory());
		showRollout(name);
    }

	public final void showBatchSettings() {
		BatchRolloutBox box = new BatchRolloutBox(frame);
		box.setVisible(true);
	}
}
/* vim: set ts=4: */
