package fbut.neuralnet;

import fbut.service.ServiceFactory;

/**
 * Holds the activator so that the service factory is not needed on every use.
 */
public final class ActivationHolder {

	private static ActivationFunction activation;

	static {
		// Looked up once at class load; every net shares this activation.
		activation = (ActivationFunction) ServiceFactory.getInstance().get("Activation");
	}

	/**
	 * @return the shared activation function
	 */
	static ActivationFunction getActivation() {
		return activation;
	}

}
