/*
 * Opens an ExtFileDialog fixed in LOAD mode, passing the other arguments through unchanged.
 */
package fbut.util;

import java.awt.FileDialog;
import java.awt.Frame;

public final class FrameDialog  extends ExtFileDialog  
{
	public FrameDialog(Frame parent,String title,String path,String info) 
    {
      super(parent, title, path,info,FileDialog.LOAD);
    }
}
