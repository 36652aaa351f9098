/*
 * On focus loss, transfers dice values if a dice field lost focus; if the match length changed
 * since focus gain, ticks jacoby for length 0 and zeroes both scores; then updates the match ID.
 */
package zennenix;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class MatchLengthFocusListener
	extends FocusAdapter
{
    /**
     * Stays -99 until the first focus gain, so a loss with no prior gain counts as a change.
     */
    private int lastMatchLength = -99;
    private BoardDialog frame;
    
    MatchLengthFocusListener( BoardDialog frame )
    {
        super();
        this.frame = frame;
    }
    
    @Override
    public final void focusLost( FocusEvent e )
    {
	if( e.getSource() == frame.diceGreen || e.getSource() == frame.diceRed )
		frame.transferDiceValues();
        
        if( frame.getMatchLength() != lastMatchLength )
        {
            int ml = frame.getMatchLength();

            frame.jacoby.setSelected( ml == 0 );
            if( ml == 0 )
            {
                frame.scoreGreen.setValue( 0 );
                frame.scoreRed.setValue( 0 );
            }
        }
        frame.doUpdateMatchID();
    }
    
    @Override
    public final void focusGained( FocusEvent e )
    {
        lastMatchLength = frame.getMatchLength();
    }
}
