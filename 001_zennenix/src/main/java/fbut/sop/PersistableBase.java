package fbut.sop;

/**
 * Base of the objects stored in an Extent: keeps the ID the Extent assigns (0 until stored).
 */
public class PersistableBase implements Persistable
{
    /**
     * Fixed, so stored objects still read after compatible changes to the class.
     */
    static final long serialVersionUID = 3158372901749046135L;

    private int id;

    public int getID()
    {
        return id;
    }

    public void setID(int aID)
    {
        id = aID;
    }
}
