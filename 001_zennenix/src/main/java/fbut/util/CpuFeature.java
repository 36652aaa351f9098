package fbut.util;

/**
 * Supported enumartion CPU values for implemented features.
 */
public enum CpuFeature {
	/** Streaming SIMD Extensions */
	SSE,
	/** Advanced Vector Extensions */
	AVX,
	/** FMA3, FMA support */
	FMA3,
	/**
	 * AMD marks a vendor, not an instruction set extension.
	 */
	AMD;
}
