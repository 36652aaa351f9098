package fbut.neuralnet;

import fbut.util.FileLocator;
import fbut.profiling.DisabledProfiler;
import fbut.util.CPUInfo;
import fbut.util.CpuFeature;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A net evaluated by a native SSE implementation.
 */
public class PlainBPNSSE extends CachedBPN {

	private static String NAME = "PlainBPNSSE";

	/**
	 * Logs under the CachedBPN name, so both classes share one log category.
	 */
	private static Logger LOG = LoggerFactory.getLogger("CachedBPN");

	/**
	 * Maps canonical weight file path to native weight pointers, so later nets on the same file
	 * reuse them.
	 */
	private static HashMap savedWeights = new HashMap();

	private static boolean sseAvailable;
	static {


		// Only 64-bit systems try the native library; otherwise sseAvailable stays false.
		if(CPUInfo.isX64()) {
			///try to load native stuff
			CPUInfo i=CPUInfo.getInstance();
			String nativeLibraryName = "BGB_SSEv3";

			String libName=null;
			// Picks the most capable build: FMA3, then AVX, then SSE. libName stays null when the
			// CPU info is not loaded or no feature matches.
			if(CPUInfo.isLoaded()) {
				if(i.hasFma3){
					// vendor 2 gets the AMD build
					if(CPUInfo.getVendor()==2){
						libName = nativeLibraryName+"_"+CpuFeature.AMD;
					} else {
						libName = nativeLibraryName+"_"+CpuFeature.FMA3;
					}
				} else if(i.hasAvx) {
					libName = nativeLibraryName+"_"+CpuFeature.AVX;
				} else if(i.hasSse) {
					libName = nativeLibraryName+"_"+CpuFeature.SSE;
				} else {
					//library not possible 
				}
			}

			// Its return value alone decides whether native evaluation is used.
			sseAvailable=FileLocator.loadLibrary(libName);
			LOG.warn("load SSE:"+sseAvailable);
		}

	}

	/**
	 * @return true if the native library was loaded
	 */
	public static boolean isSseAvailable() {
		return sseAvailable;
	}

	/**
	 * make a "normal" net
	 * 
	 * @param sizeIn
	 * @param sizeHidden
	 * @param sizeOut
	 * @return a pointer to impl
	 */
	private static native long ConsNet(int sizeIn, int sizeHidden, int sizeOut);

	/**
	 * make a net on existing native weights
	 * 
	 * @param sizeIn
	 * @param sizeHidden
	 * @param sizeOut
	 * @param wih
	 * @param who
	 * @return a pointer to impl
	 */
	private static native long ConsNet(int sizeIn, int sizeHidden, int sizeOut, long wih, long who);

	private static native long getWIH(long net);

	private static native long getWHO(long net);

	private static native void copyWeights(long net, double[] wih, double[] who);

	/**
	 * eval the net.
	 * 
	 * @param net
	 */
	private static native void eval(long net);

	private static native void setInOut(long net, ByteBuffer in, ByteBuffer altIn, ByteBuffer out);
	/**
	 * free the native net.
	 * 
	 * @param net
	 */
	private static native void free(long net);

	/**
	 * Library's feature-flags.
	 * <pre>
	 * bit 0: SSE
	 * bit 1: AVX
	 * bit 2: FMA3
	 * bit 3: direct buffers
	 * bit 4: blocked
	 * </pre>
	 * @return bits 0-4 pattern as above
	 */
	private static native int getInfo();

	private long netHandle;

	private DisabledProfiler profiler;

	private ByteBuffer inBuffer;
	private FloatBuffer inFloats;

	private ByteBuffer altInBuffer;
	private FloatBuffer altInFloats;
	
	private ByteBuffer outBuffer;
	private FloatBuffer outFloats;

	/**
	 * init
	 * @param inputFile
	 * @param inputSize
	 * @param hiddenSize
	 * @param outputSize
	 */
	public PlainBPNSSE(final String inputFile, final int inputSize, final int hiddenSize, final int outputSize) {

		super(inputFile, inputSize, hiddenSize, outputSize);

		profiler = DisabledProfiler.getInstance();

		// Throwing here forces callers to build a Java-only net instead.
		if (!sseAvailable) {
			throw new RuntimeException("no native stuff possible");
		}
		if(!CPUInfo.getInstance().hasSse) {
			throw new RuntimeException("no SSE so fall back to pure java");
		}
		
		// Bits: 1 SSE, 2 AVX, 4 FMA3, 8 direct buffers, 16 blocked; logged only.
		int info = getInfo();
		LOG.warn("Library settings -> hasSSE:"+((info&1)>0)+"  hasAVX:"+((info&2)>0)+"  hasFMA3:"+((info&4)>0)+" DirectBuf:"+((info&8)>0)+" Blocked:"+((info&16)>0));


		// cached is set during the super constructor by allocateWeights when the file's weights
		// were already loaded.
		if (this.cached) {
			try {
				String f = file.getCanonicalPath();
				NativeWeightHandles snapshot = (NativeWeightHandles) savedWeights.get(f);
				if (snapshot == null) {
					throw new RuntimeException("cached but not the weights saved???" + f);
				}
				// Shares the native weight memory of the first net built on this file instead of
				// copying it again.
				netHandle = ConsNet(this.inputCount, this.hiddenCount, this.outputCount, snapshot.wihPtr, snapshot.whoPtr);
			} catch (Exception ex) {
				// On failure the constructor throws, so no native call receives a zero handle.
				LOG.warn("weightsRead", ex);
				throw new RuntimeException("weightsRead", ex);
			}
		} else {
			// alloc and put AFTER readnet...
			netHandle = ConsNet(this.inputCount, this.hiddenCount, this.outputCount);

			NativeWeightHandles weightsHandle = new NativeWeightHandles();
			weightsHandle.wihPtr = getWIH(netHandle);
			weightsHandle.whoPtr = getWHO(netHandle);
			try {
				String f = file.getCanonicalPath();
				savedWeights.put(f, weightsHandle);
			} catch (Exception ex) {
				LOG.warn("weightsRead", ex);
			}
			// Must follow super's weight loading, since hiddenWeights and outputWeights are filled
			// there.
			copyWeights(netHandle, hiddenWeights, outputWeights);
		}
		//alloc buffers;
		inBuffer = CPUInfo.getInstance().allocateAligned((this.inputCount + 1) << 2, 32);
		altInBuffer = CPUInfo.getInstance().allocateAligned((this.inputCount + 1) << 2, 32);
		outBuffer = CPUInfo.getInstance().allocateAligned(this.outputCount << 2, 32);

		// Native order so the native code reads the floats as written from Java.
		inBuffer.order( ByteOrder.nativeOrder() );
		altInBuffer.order( ByteOrder.nativeOrder() );
		outBuffer.order( ByteOrder.nativeOrder() );

		inFloats = inBuffer.asFloatBuffer();
		altInFloats = altInBuffer.asFloatBuffer();
		outFloats = outBuffer.asFloatBuffer();
		//sett
		setInOut(netHandle, inBuffer, altInBuffer, outBuffer);
	}

	/**
	 * SSE
	 * 
	 * 
	 * @see fbut.neuralnet.LearningNet#feedForward()
	 */
	@Override
	public final double[] feedForward() {
		if (sseAvailable) {

			try {
				profiler.getDisabledStopwatch();
				// Writes inputCount+1 values, including the extra slot at index inputCount.
				for(int i=0;i<=inputCount;i++) {
					inFloats.put(i, (float) inputs[i]);
				}
				eval(netHandle);
				
				for(int i=0;i<outputCount;i++) {
					outputs[i]=outFloats.get(i);
				}
				// swap
				FloatBuffer x = inFloats; inFloats = altInFloats; altInFloats = x;
				return outputs;
			} catch (Exception ex) {
				LOG.error("native eval failed?? fall back to Pure Java", ex);
				// Static flag: one failure turns native evaluation off for every instance.
				sseAvailable = false;
			}
		}

		return super.feedForward();

	}

	/**
	 * frees the native net.
	 * 
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Weight memory may be shared with other nets on the same file through savedWeights.
		free(netHandle);
	}

}
