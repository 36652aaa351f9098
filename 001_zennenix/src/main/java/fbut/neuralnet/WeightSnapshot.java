package fbut.neuralnet;

/**
 * The arrays are held by reference, so every net built from the same file shares and sees changes
 * to them.
 */
final class WeightSnapshot {

    /** input-to-hidden weights */
    double[] wih;
    /** hidden-to-output weights */
    double[] who;

}
