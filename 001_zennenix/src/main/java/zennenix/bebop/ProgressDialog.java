package zennenix.bebop;

import fbut.awt.EscapeDialog;
import fbut.awt.ProgressBar;
import fbut.awt.ScreenUtils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * Finestra per la visualizzazione dei progressi nella
 * costruzione della tavola Bebop.
 */
final class ProgressDialog extends EscapeDialog
	implements ThresholdTest, ActionListener
{
	private static ResourceBundle
		bundle = ResourceBundle.getBundle("zennenix.bebop.Res");

	private Frame owner;
	private Button cancelButton;
	private ProgressBar progressBar;
	private boolean cancelled = false;
	
	/**
	* @param owner the parent-frame (you can set to
	*			null when you don't have a frame)
	*/
	ProgressDialog(Frame owner)
	{
		// false makes the dialog non-modal, so showing it does not block the caller.
		super(owner, bundle.getString("Zennenix_JBebop"), false);

		this.owner = owner;
		setLayout(new BorderLayout(2, 2));
    		
		add(
			new Label(bundle.getString("Build_JBebop_Database")),
			"North");

		progressBar = new ProgressBar(Color.blue);
		add(progressBar, "Center");

		cancelButton = new Button(bundle.getString("Cancel"));
		add(cancelButton, "South");

		pack();

		addWindowListener(new CloseListener(this));
		cancelButton.addActionListener(this);
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		Object source = ae.getSource();
		if (source == cancelButton)
			close();
	}

	@Override
	protected final void close()
	{
		// The flag is set first so that the next accepts() call returns false.
		cancelled = true;
		dispose();
	}

	/**
	 * @param percent
					la percentuale da 0 a 100
	 * @return true if the operation can be continued
	 */
	@Override
	public final boolean accepts(double percent)
	{
		// An out-of-range value is logged and the bar stays as it is, but the cancel state is
		// still returned.
		if (percent < 0.0 || percent > 100.0)
			ProgressBar.log.error("percentage must be in the range 0 to 100!");
		else
		{
			progressBar.percent = percent;
			progressBar.repaint();
		}

		return cancelled == false;
	}

	@Override
	public final void setVisible(boolean b)
	{
		// The dialog is centred on owner each time it is shown.
		if (b)
			ScreenUtils.centerWindow(this, owner);

		super.setVisible(b);
	}
};
