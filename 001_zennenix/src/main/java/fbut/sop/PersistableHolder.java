package fbut.sop;

/**
 * Stores an object that is not Persistable itself (e.g. an FVector) in an Extent.
 */
public class PersistableHolder extends PersistableBase
{
    static final long serialVersionUID = -5211803716593208148L;

    /**
     * Can be replaced; the ID stays with the holder, not with the object.
     */
    public Object object;

    public PersistableHolder(Object object)
    {
        this.object = object;
    }
}
