/*
 * Shows a non-modal dialog that tells the user the opponent has doubled and offers Accept, Resign,
 * Evaluate and Save buttons, with an image of the offered cube value. While the dialog is open it
 * holds the board's modal lock under the key "ACC". Accept and Resign store the choice in result,
 * then finish() tears the dialog down, closes any evaluation window, releases the lock and reports
 * back to dialogCaller. Evaluate opens at most one evaluation window on a copy of the position.
 * Save hands the position provider to the action dispatcher.
 */
package zennenix.play;

import zennenix.Position;
import zennenix.PositionProvider;
import zennenix.gboard.BoardView;
import zennenix.jf.ActionDispatcher;
import fbut.awt.DialogCallback;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog asking the user to accept a double or to resign.
 */
public final class AcceptBox extends JDialog implements ActionListener
{
	private static Logger log = LoggerFactory.getLogger("AcceptBox");
	private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.play.Res");

	/** user's choice: 1 accept, 2 resign */
	int	result;
	private PositionProvider positionProvider;
	private JFrame frame;
	private JButton acceptButton, resignButton, savePosButton;
	JButton evalButton;
	/** open evaluation window, if any */
	ActiveDialog evalWindow;
	/**
	 * receives dialogFinished(); defaults to the parent frame.
	 */
	DialogCallback dialogCaller;

	public AcceptBox(final JFrame frame, final Agent2 a2, PositionProvider posProv)
	{
		// The dialog is non-modal, so the board is held by the modal lock set next rather than by
		// dialog modality.
		super(frame, bundle.getString("Zennenix_Cube_Action"), false);

		// Only finish() releases this lock, and it is reached only through Accept or Resign.
		BoardView.getInstance().setModalLock(true, "ACC");

		this.frame = frame;
		this.positionProvider = posProv;

		// The columns are the icon, the text and the buttons, with 4dlu gaps. The four rows are
		// separated by 3dlu gaps, and each button takes one row.
		FormLayout layout = new FormLayout (
			"left:pref, 4dlu, left:pref:grow, 4dlu, pref:grow",
			"pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder ();
		CellConstraints cc = new CellConstraints ();
		// 4 label
		Agent me = a2.getGameContext();
		Agent2 otherAgent = me.getOtherAgent(a2);
		Icon icon = fbut.awt.MessageDialog.unknownIcon();
		if (posProv != null) {
			ImageIcon cubeIcon = null;
			// Each case picks the image for twice the current cube, e.g. cube 4 selects
			// cubeIcons[2], loaded from cube8.png. Any other value, or an image that failed to
			// load, keeps the unknown icon.
			switch (posProv.getPosBoard().getCube()) {
				case 1:
					cubeIcon = cubeIcons[0];
					break;
				case 2:
					cubeIcon = cubeIcons[1];
					break;
				case 4:
					cubeIcon = cubeIcons[2];
					break;
				case 8:
					cubeIcon = cubeIcons[3];
					break;
				case 16:
					cubeIcon = cubeIcons[4];
					break;
				case 32:
					cubeIcon = cubeIcons[5];
					break;
			}
			if (cubeIcon != null) icon = cubeIcon;
		}
		JLabel imageLabel = new JLabel(icon);
		JLabel label1 = new JLabel (otherAgent.getName() + bundle.getString("doubles_"), SwingConstants.CENTER);
		JLabel label2 = new JLabel (bundle.getString("Do_you_accept_"), SwingConstants.CENTER);

		acceptButton = new JButton(bundle.getString("Accept"));
		resignButton = new JButton(bundle.getString("Resign"));
		evalButton   = new JButton(bundle.getString("Eval_Pos"));
		savePosButton= new JButton(bundle.getString("Save_Pos"));
		// The image spans rows 1 to 3 in column 1, beside both text lines.
		builder.add(imageLabel, cc.xywh(1, 1, 1, 3,
			CellConstraints.LEFT, CellConstraints.TOP));
		builder.add(label1, cc.xy(3, 1));
		builder.add(label2, cc.xy(3, 3));
		builder.add(acceptButton, cc.xy(5, 1));
		builder.add(evalButton, cc.xy (5, 3));
		builder.add(savePosButton, cc.xy (5, 5));
		builder.add(resignButton, cc.xy (5, 7));
		acceptButton.addActionListener(this);
		resignButton.addActionListener(this);
		savePosButton.addActionListener(this);
		evalButton.addActionListener(this);
		// The window's close button does nothing, so the modal lock cannot be left held by closing
		// the dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getContentPane().add(builder.getPanel());
		// Pressing Enter accepts the double.
		getRootPane().setDefaultButton(acceptButton);
		pack();
	}

	/** show dialog, positioned relative to the parent frame */
	@Override
	public final void setVisible(boolean b) {
		if (b) fbut.awt.ScreenUtils.centerWindow (this, frame);
		super.setVisible (b);
	}

	/**
	 * implement java.awt.event.ActionListener
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		final Object source = e.getSource();
		if (source == acceptButton) {
			result = 1;
			finish ();
		} else if (source == resignButton) {
			result = 2;
			finish ();
		} else if (source == savePosButton) {
			ActionDispatcher.savePosition(positionProvider, frame);
		} else if (source == evalButton) {
			// The button is disabled as well, so this guard covers events that are already queued.
			if (evalWindow != null) {
				// invoke twice is not allowed
				return;
			}
			evalButton.setEnabled(false);
			Position pc = new Position(positionProvider);	// get a hard copy
			evalWindow = ActiveDialog.open(frame, pc, false, false);
			evalWindow.setVisible(true);
			evalWindow.toFront();
			EvalWindowCloser wa = new EvalWindowCloser(this);
			evalWindow.addWindowListener(wa);
		}
	}

	/**
	 * Finishing the AcceptBox
	 */
	private void finish() {
		// The dialog is hidden and disposed before the caller is notified, so the caller sees the
		// final result with the lock already released.
		this.setVisible(false);
		this.dispose();
		if (evalWindow != null) {
			evalWindow.finish(false);
		}
		frame.toFront();	// get focus e.g. from evalWindow
		BoardView.getInstance().setModalLock(false, "ACC");
		try {
			// The caller defaults to the parent frame. If the frame is not a DialogCallback, the
			// cast throws, the exception is logged, and no one is notified.
			if (dialogCaller == null) {
				dialogCaller = (DialogCallback)frame;
			}
			dialogCaller.dialogFinished(AcceptBox.this);
		} catch (Exception e) {
			log.error("AB:No DialogCaller as parent?", e);
		}
	}

	/**
	 * Index i holds the image for a cube of 2^(i+1); entries whose image could not be loaded stay
	 * null.
	 */
	private static ImageIcon cubeIcons[] = new ImageIcon[6];
	static {
		cubeIcons[0] = toCubeIcon(fbut.awt.ScreenUtils.loadImage("./system/cube2.png"));
		cubeIcons[1] = toCubeIcon(fbut.awt.ScreenUtils.loadImage("./system/cube4.png"));
		cubeIcons[2] = toCubeIcon(fbut.awt.ScreenUtils.loadImage("./system/cube8.png"));
		cubeIcons[3] = toCubeIcon(fbut.awt.ScreenUtils.loadImage("./system/cube16.png"));
		cubeIcons[4] = toCubeIcon(fbut.awt.ScreenUtils.loadImage("./system/cube32.png"));
		cubeIcons[5] = toCubeIcon(fbut.awt.ScreenUtils.loadImage("./system/cube64.png"));
	}

	private static ImageIcon toCubeIcon(final Image image) {
		try {
			// A null image or a negative height means the image is unavailable, and the result is
			// null. Any error during conversion is logged and also yields null.
			if (image == null || image.getHeight(null) < 0) {
				return null;
			}
			BufferedImage bi = fbut.util.ImageUtil.toBufferedImage(image);
			BufferedImage shadowImage = fbut.util.ImageUtil.addShadow(bi, 6, 0);
			return new ImageIcon(shadowImage);
		} catch (final Throwable t) {
			log.warn("initialising cube images", t);
			return null;
		}
	}
}
