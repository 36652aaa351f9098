/*
 * Base for the menu classes. It holds the main frame and two resource bundles loaded once at class
 * initialization, and offers helpers to open a browser and to show text in a scrolling dialog.
 * Subclasses that register as item listeners must override itemStateChanged.
 */
package zennenix.menu;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zennenix.BrowserLauncher;
import fbut.awt.AppPaths;
import fbut.awt.MessageDialog;
import fbut.awt.ScreenUtils;
import fbut.util.FileLocator;

abstract class MenuBase implements ItemListener
{
	private static Logger logger = LoggerFactory.getLogger("MenuStuff");

	/**
	 * If a bundle is missing, ResourceBundle.getBundle throws during class initialization, so no
	 * subclass can be initialized.
	 */
	protected static ResourceBundle messages = ResourceBundle.getBundle(
			"resource.BgbmainBundle");

	protected static ResourceBundle resBundle = ResourceBundle.getBundle(
				"zennenix.Res");

	protected MainFrame		frame;

	MenuBase(MainFrame frame)
	{
		this.frame = frame;
	}

	/**
	 * useSystem selects BrowserLauncher.openDocument, and otherwise openLink is used. Any
	 * exception is logged with the DT_BROWSER_ERR text, and a MessageDialog is created with that
	 * text plus the exception.
	 */
	protected final void openBrowser(String uri, boolean useSystem)
	{
		try
		{
			if (useSystem)
			{
				BrowserLauncher.openDocument(uri);
			}
			else
				BrowserLauncher.openLink(uri);
		}
		catch (Exception exc)
		{
			String msg = messages.getString("DT_BROWSER_ERR");

			logger.error(msg, exc);

			MessageDialog dialog = new MessageDialog(frame, 3,
						msg + exc);

		}
	}

	/**
	 * When what is null, the file named by archive under the application base directory is read
	 * line by line, and each line is ended with the platform separator. On an IOException, the
	 * text becomes errPrefix, a separator and the exception instead. The shown text is returned,
	 * so a caller can pass it back later and skip the read.
	 */
	protected final String showText(final String archive,
			String what, final String errPrefix, String title)
	{
		if (what == null)
		{
			try
			{
				AppPaths.getInstance();
				File f = new File(AppPaths.getBaseDir(),
							archive);

				StringBuilder sb = new StringBuilder((int) f.length());
				DataInputStream is = new DataInputStream(
							new BufferedInputStream(
							new FileInputStream(f)));
				String sLine = null;

				while ((sLine = is.readLine()) != null)
				{
					sb.append(sLine);
					sb.append(FileLocator.lineSeparator());
				}
				what = sb.toString();
				is.close();
			}
			catch (IOException e)
			{
				what = errPrefix + FileLocator.lineSeparator() + e;
			}
		}
		JScrollPane pane = new JScrollPane(new JLabel(what));
		JOptionPane jop = new JOptionPane();
		jop.setMessage(pane);
		pane.setPreferredSize(new Dimension(600, 400));
		jop.setMessageType(JOptionPane.PLAIN_MESSAGE);

		JDialog dialog;
		ScreenUtils.centerWindow(dialog = jop.createDialog(frame, title), frame);
		dialog.setVisible(true);
		return what;
	}

	@Override
	public void itemStateChanged(final ItemEvent event)
	{
		throw new RuntimeException("should be implemented by subclass");
	}
}
