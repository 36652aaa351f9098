/*
 * Carries a selection type and an int argument from a source to SelectionListener implementations;
 * any type other than 1, 3 or 4 becomes 2.
 */
package fbut.awt;

import java.awt.AWTEvent;

/**
 * Event sent on selections; unknown event types are mapped to 2.
 */
public final class SelectionEvent extends AWTEvent
{
    public int eventType;
    public int arg;
    public SelectionEvent(Object src, int type, int val)
    {
        // The id 42 * 51 = 2142 lies above AWTEvent.RESERVED_ID_MAX, 1999, the range AWT keeps for
        // its own events.
        super(src, 42 * 51);

        if (type != 1 && type != 3 && type != 4)
            type = 2;
        eventType = type;

        arg = val;
    }

    public final String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("SelectionEvent[  src:").append(getSource());

        sb.append("  eventType:").append(eventType);
        sb.append("  arg:").append(arg);

        sb.append("]");
        return sb.toString();
    }
}
