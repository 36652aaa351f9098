/*
 * Persisted record holding the store's last-save time, or -1 until it is first set.
 */
package zennenix.sop;

import fbut.sop.PersistableBase;

/** System data record.
 */

class SystemData extends PersistableBase
{
    static final long serialVersionUID = -1744918598445885232L;
    public long timestamp = -1;
}
