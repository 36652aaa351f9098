package zennenix.play.rollout;

import zennenix.ConfigStore;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fbut.awt.MessageDialog;
import fbut.awt.ScreenUtils;
import fbut.swing.EscapeDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A box displaying the rollout options.
 * It also contains ok and cancel button, so the user
 * can use this as modal dialog.
 */
public final class RolloutConfigDialog extends EscapeDialog implements ActionListener {

	// The log used to report debugging information
	private static Logger log = LoggerFactory.getLogger("RolloutConfigBox");

	// the resource bundle used for language support
	private static ResourceBundle bundle = ResourceBundle.getBundle ("zennenix.play.Res");
	
	// The panel used to set the options of the config
	private RolloutOptionsPanel paramsPanel;

	// the ok and cancel buttons
	private JButton okButton;
	private JButton cancelButton;

	// the config to show
	private RolloutConfig params;

	// whether this dialog is shown standalone
	// if so, it also stores the last params into
	// the configuration
	private boolean standalone;

	
	/**
	 * Create a RolloutConfigDialog.
	 * @param parent The parent frame
	 * @param params The config the box should show.
	 */
	private RolloutConfigDialog (JFrame parent, RolloutConfig params) {
		// The last argument makes the dialog modal, so setVisible(true) blocks the caller until
		// finish hides and disposes it.
		super (parent, bundle.getString("RolloutParam"), true);
		
		// One column and three rows: the options panel, a 5dlu gap, then the button bar; the cc.xy
		// rows below must match this.
		FormLayout layout = new FormLayout("p", "pref, 5dlu, pref");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();

		// the panel to set the settings
		this.paramsPanel = new RolloutOptionsPanel();	

		// construct the buttons
		this.okButton = new JButton(bundle.getString("OK"));
		this.cancelButton = new JButton(bundle.getString("Cancel"));
		
		// a panel with ok/cancel button
		JPanel buttonBar = ButtonBarFactory.buildOKCancelBar (okButton, cancelButton);
		
		// add subcomponents to the panel
		builder.add (paramsPanel, cc.xy(1,1));
		builder.add (buttonBar, cc.xy(1,3));

		// add everything to this dialog
		getContentPane().add(builder.getPanel());
			

		// the preffered size should be based on the content
		getRootPane().setDefaultButton(okButton);
		// pack runs after the default button is set and all content is added, so the size is based
		// on the final content.
		this.pack();

		// add listeners as last step
		this.addWindowListener(new RolloutConfigWindowListener(this));				
		// Listeners are attached only once the layout is built, so no event reaches finish before
		// the dialog is complete.
		this.okButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		
		// set the values which should be shown
		this.paramsPanel.loadSettings(params);

		// store the params to use later
		this.params = params;
	}
	
	
	/**
	 * Create a RolloutConfigDialog with the default values.
	 * @param parent The parent frame
	 */
	public RolloutConfigDialog (JFrame parent) {
		// Only this public constructor sets standalone, so only a dialog opened through it writes
		// the chosen values back to ConfigStore.
		this (parent, new RolloutConfig());
		this.standalone = true;
	}
	
		
	// ==============================================================
	// Overriden methods
	// ==============================================================
	
	/**
	 * @see fbut.swing.EscapeDialog#getWinPosName()
	 */
	protected final String getWinPosName() {
		return "RolloutConfigBox";
	}
	
	/**
	 * Show or hide the dialog at the screen (see Window#setVisible).
	 * When show is true, it positions the dialog relative to its parent.
	 * 
	 * @param show true when the dialog should be visible, false when the
	 *             dialog should be hidden.
	 */
	public final void setVisible (boolean show) {
		// Positioning happens before super.setVisible because a modal dialog blocks inside that
		// call.
		if (show)
			ScreenUtils.centerWindow (this, this.parent);
		super.setVisible(show);
	}
	
	/** 
	 * @see java.awt.event.ActionListener#actionPerformed
	 */
	public final void actionPerformed (ActionEvent e) {
		// Any source other than the ok button, including cancel, is treated as cancel.
		boolean ok = (e.getSource() == this.okButton);
		finish (ok);
	}

	/** 
	 * Finish the box. This means that we hide the dialog, and
	 * if ok is pushed, save the settings.
	 * 
	 * @param ok true when we got a "ok" event by the user, false when "cancel"
	 *           was pushed.
	 */
	protected final void finish (boolean ok) {
		if (ok) {
			// validate the input
			String msg = paramsPanel.validateInput();
			if (msg != null) {
				// On a validation message the dialog stays open with the panel contents unchanged,
				// so the user can correct the input.
				new MessageDialog (this.parent, 2, msg, 0);
				ok = false;
			}

			if (!ok)
				return;

			try {
				// The panel writes into the same params object the dialog was given, so the caller
				// sees the new values without a copy.
				paramsPanel.saveSettings(params);
		
				// The license limit is applied after saving, so the values stored below are the
				// limited ones, not the raw input.
				RolloutConfig.applyLicenseLimit (params, this.parent);
				
				if (standalone) {
					RolloutConfig p = params;
					final String SECT = "rolloutParm";
					ConfigStore.putInteger(SECT, "no_of_games", p.noOfGames);
					ConfigStore.putInteger(SECT, "ply", p.ply);
					ConfigStore.putInteger(SECT, "horizon", p.horizon);
					ConfigStore.putInteger(SECT, "seed", p.seed);
					// Booleans are stored as strings built by concatenation, giving "true" or
					// "false".
					ConfigStore.putString(SECT, "truncated", ""+p.truncated);
					ConfigStore.putString(SECT, "use_variance_reduction",   ""+p.useVarianceReduction);
					ConfigStore.putString(SECT, "usecube", ""+p.useCube);
					ConfigStore.putString(SECT, "ignore_match_score", ""+p.ignoreMatchScore);
				}
			} catch (Exception e) {
				// A failure while saving is only logged; the dialog still closes below as if the
				// save had succeeded.
				log.error("Problem saving Tutor settings", e);
			}
		}
		
		// Reached on cancel, on window close, and after a save attempt; a failed validation
		// returns above and skips this.
		this.setVisible (false);
		this.dispose();
	}
	
}
