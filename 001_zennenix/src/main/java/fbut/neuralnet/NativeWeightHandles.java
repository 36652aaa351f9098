package fbut.neuralnet;

/**
 * native weight pointers, stored in a hashmap per weight file.
 */
final class NativeWeightHandles {

	/** pointer to the data on the native side inputToHiddenWeights */
	long wihPtr;

	/** pointer to the data on the native side hiddenToOutputWeights */
	long whoPtr;

}
