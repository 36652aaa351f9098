package zennenix.dueller;

/****************
 * something that can be stopped from outside.
 * 
 */
public interface Finishable {

    /** do whatever is required for termination of this object */
    void stop();
}
