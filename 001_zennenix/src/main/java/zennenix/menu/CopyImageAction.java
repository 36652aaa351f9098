/*
 * Saves a snapshot of the board as an image file rather than copying to the clipboard. A save
 * dialog picks the path, and the board canvas is painted into an off-screen RGB buffer at its
 * current size. The buffer is then scaled to a configured width (default 480) and written with
 * ImageIO in the configured format (default png). If the dialog leaves path null, nothing else
 * happens.
 */
package zennenix.menu;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;

import zennenix.ConfigStore;
import zennenix.gboard.BoardTheme;
import zennenix.gboard.BoardView;
import zennenix.gboard.GraphBoardFactory;
import zennenix.hecke.BundleAction;
import fbut.util.ImageUtil;
import fbut.util.SaveFileDialog;

final class CopyImageAction extends BundleAction
{

	private EditMenu	owner;

	CopyImageAction(EditMenu owner, ResourceBundle messages, String key)
	{
		super(messages, key);
		this.owner = owner;
	}

	@Override
	public final void performAction(ActionEvent ev)
	{
		String type = ConfigStore.getStringOrDefault("General", "copyImgeType", "png");
		final SaveFileDialog saveDialog = new SaveFileDialog(owner.frame,
					MenuBase.resBundle.getString("Outfile"), "." + type,
					EditMenu.hardCopyPath.toString());
		saveDialog.show(true);
		String fileName = saveDialog.path;
		if (fileName != null)
		{
			EditMenu.hardCopyPath.setValue(saveDialog.getDirectory());
			// Appends the extension when the lowercased name lacks it: with type png, "board"
			// becomes "board.png", while "Board.PNG" is kept as is.
			if (!fileName.toLowerCase().endsWith(type))
			{
				fileName += "." + type;
			}
			saveDialog.dispose();
			BoardView bv = BoardView.getInstance();
			Component c = bv.canvas;
			BufferedImage bim = new BufferedImage(c.getWidth(), c.getHeight(),
						BufferedImage.TYPE_INT_RGB);
			Graphics2D im2 = bim.createGraphics();
			BoardView.getInstance().paintTo(im2);
			int width = ConfigStore.getIntegerOrDefault("General", "copyImgeWidth", 480);
			BoardTheme theme = GraphBoardFactory.getTheme();
			try
			{
				// scaled height keeps the theme's aspect ratio, else the board's
				double d = theme != null ? width * theme.getHeight2() / theme.getWidth2()
							: (double) bim.getHeight() * width / bim.getWidth();
				// Rounds half up. For example, an 800x600 canvas with no theme and width 480 gives
				// 600*480/800 = 360.0, which becomes 360.
				int wt = (int) (d + 0.5);
				ImageIO.write(ImageUtil.scale(bim, width, wt,
							RenderingHints.VALUE_INTERPOLATION_BICUBIC, true),
							type, new File(fileName));
			}
			catch (Exception exc)
			{
				// Any failure while scaling or writing is only logged, and no dialog is shown to
				// the user.
				EditMenu.logger.error("copying image", exc);
			}
		}
	}

}
