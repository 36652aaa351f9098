package fbut.util;

import java.awt.FileDialog;
import java.awt.Frame;

/**
 * Create a saveFileDialog (FileDialog in AWT Mode).
 */
public final class SaveFileDialog extends ExtFileDialog {
	

	/**
	 * Instantiates a save dialog
	 *
	 * @param parent The parent frame
	 * @param title The window title
	 * @param filters A string describing the extension filter. Examples
	 *   <code>"*.*" - (all files)<BR>"*.txt" - (text files only)</code>
	 * @param defaultPath The default path
	 */
	public SaveFileDialog(Frame parent, String title, String filters, String defaultPath) 
	{
		// FileDialog.SAVE makes the base class pick the save variant in both AWT and Swing mode.
		super(parent, title, filters, defaultPath, FileDialog.SAVE);		 
	}
	
	
}
