package fbut.neuralnet;

/**
 * An Activator.
 */
public interface ActivationFunction {

	/**
	 * @param x
	 * @return evaltuated a(x)
	 */
	double interpolate(double x);
}
