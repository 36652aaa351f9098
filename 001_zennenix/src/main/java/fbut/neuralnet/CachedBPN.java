package fbut.neuralnet;

import fbut.util.HashEntry;
import fbut.util.ObjectHashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A net that caches its weights per canonical file path.
 */
public class CachedBPN extends LearningNet {

	private static Logger LOG = LoggerFactory.getLogger("CachedBPN");

	/** weights keyed by canonical file path */
	private static ObjectHashtable weightCache = new ObjectHashtable();

	/** true if the weights were taken from the cache */
	boolean cached;

	/**
	 * empties the weight cache.
	 */
	public static void clearCache() {
		// Clears slots directly instead of building a new table, so existing references to the
		// table see it empty.
		ObjectHashtable cache = weightCache;
		HashEntry[] entries = cache.table;
		int index = entries.length;
		while (--index >= 0) {
			entries[index] = null;
		}
		cache.count = 0;
	}

	/**
	 * @param inputFile
	 * @param inputSize
	 * @param hiddenSize
	 * @param outputSize
	 */
	public CachedBPN(final String inputFile, final int inputSize, final int hiddenSize, final int outputSize) {
		super(inputFile, inputSize, hiddenSize, outputSize);
	}

	/**
	 * @see fbut.neuralnet.LearningNet#readsOwnWeights()
	 * 
	 * @return yes/no
	 */
	@Override
	protected final boolean readsOwnWeights() {
		// True for a cache hit, so LearningNet skips reading the file again.
		return cached;
	}

	/**
	 * @see fbut.neuralnet.LearningNet#onLoaded() cache if not cached.
	 */
	@Override
	protected final void onLoaded() {
		if (cached) {
			return;
		}
		WeightSnapshot w = new WeightSnapshot();
		// Stores the arrays themselves; later training on this net changes the cached weights.
		w.wih = hiddenWeights;
		w.who = outputWeights;
		try {
			String f = file.getCanonicalPath();
			weightCache.put(f, w);
			return;
		} catch (Exception ex) {
			LOG.warn("weightsRead", ex);
			return;
		}
	}

	/**
	 * @see fbut.neuralnet.LearningNet#allocateWeights()
	 */
	@Override
	protected final void allocateWeights() {
		try {
			String f = file.getCanonicalPath();

			WeightSnapshot w = (WeightSnapshot) weightCache.get(f);
			if (w != null) {
				// Set here during LearningNet construction; PlainBPNSSE reads it afterwards to
				// reuse native weights.
				cached = true;
				hiddenWeights = w.wih;
				outputWeights = w.who;
				return;
			}

		} catch (Exception ex) {
			LOG.warn("allocateWeights", ex);
		}

		// Reached on a cache miss or when the path cannot be resolved.
		super.allocateWeights();
	}

}
