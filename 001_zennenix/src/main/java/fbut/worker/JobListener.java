package fbut.worker;

/**
 * some eveent for getting informed about job state changes e.g. show wait
 * 
 * signs.
 */
public interface JobListener {
    /**
     * a job was scheduled
     * 
     * @param job
     */
    void jobStarted(Job job);

    /**
     * a job was finished, maybe done,error,stopped.
     * 
     * @param job
     */
    void jobFinished(Job job);

}
