/*
 * Forwards every state change from the component this listener is registered on to doUpdateMatchID
 * of the BoardDialog given at construction.
 */
package zennenix;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class MatchIdListener
	implements ChangeListener
{
    private BoardDialog frame;
    
    MatchIdListener( BoardDialog frame )
    {
        this.frame = frame;
    }
    
    @Override
    public final void stateChanged( ChangeEvent e )
    {
        frame.doUpdateMatchID();
    }
}
