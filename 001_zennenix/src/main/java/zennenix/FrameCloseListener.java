/*
 * Turns a close request on the window into a call to finish(false) on the BoardDialog passed to
 * the constructor.
 */
package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FrameCloseListener
	extends WindowAdapter
{
    private BoardDialog frame;
        
    FrameCloseListener( BoardDialog frame )
    {     
        super();
        this.frame = frame;
    }
    
    /** overrides windowClosing and finishes the frame */
    @Override
    public final void windowClosing( WindowEvent e )
    {
        frame.finish( false );
    }
}
