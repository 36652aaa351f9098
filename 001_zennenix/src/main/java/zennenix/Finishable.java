package zennenix;

/**
 * Interface for all tasks, threads, processes that have
 * a defined point when you can ask them, whether they
 * are done. 
 */
public interface Finishable
{
    /**
     * @return a flag, 
     *   true if the corresponding task/thread etc.
     *   has finished.   
     */
    boolean isFinished();
}
