package zennenix;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One Roll = 1 die value for each player, player indicates whose turn was it.
 */
public class Roll implements Serializable, Cloneable {
    /**
     * Shared by all instances; used only to report a failed clone.
     */
    private static Logger log = LoggerFactory.getLogger("Roll");

    /** Die Augenzahl des roten Spielers. */
    public int red;

    /** Die Augenzahl des grünen Spielers. */
    public int green;

    /** An welchem Zug wurde gewürfelt. */
    public int player;

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(50);
        buf.append("player:");
        buf.append(player);
        buf.append(" (");
        buf.append(red);
        buf.append("/");
        buf.append(green);
        buf.append(")");
        return buf.toString();
    }

    /**
     * All fields are ints, so the shallow copy from super.clone is fully independent of the
     * original.
     */
    @Override
    public Roll clone() {
        Roll m = null;
        try {
            m = (Roll) super.clone();
        } catch (CloneNotSupportedException e) {
            log.error("Clone of Roll failed", e);
        }
        return m;
    }

    /**
     * Overwrites this roll in place, so references to it stay valid; x must not be null.
     */
    public void copyFrom(Roll x) {
        red = x.red;
        green = x.green;
        player = x.player;
    }
}
