/*
 * Builds learning networks for a resource name and layer sizes, choosing between the SSE-backed
 * PlainBPNSSE and CachedBPN. The choice is made once and kept in a static flag shared by all
 * calls. Any failure while the flag is unset or true forces it to false and retries the loop, so a
 * failing native path falls back to CachedBPN.
 */
package zennenix.bot.tachiai;

import zennenix.ConfigStore;

import fbut.awt.AppPaths;
import fbut.neuralnet.CachedBPN;
import fbut.neuralnet.LearningNet;
import fbut.neuralnet.PlainBPNSSE;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * General neural network creation factory. Allows simplified selection of the
 * used neural network implementation.
 */
public final class NeuralNetFactory {
    private static Logger log = LoggerFactory.getLogger("NeuralNetFactory");

    private static Boolean sseAvailable = null;

    private static ArrayList weakNets = new ArrayList();

    static LearningNet create(String resourceName, int in, int b, int out) {
        for(;;) {
            try {
                if (sseAvailable==null) {
                    // SSE is chosen only outside server mode, with system fonts in use, with
                    // omitNative off, and when PlainBPNSSE reports support.
                    sseAvailable = !AppPaths.isServerMode() && AppPaths.getInstance().usesSystemFonts()
                            && !ConfigStore.getBoolean("General", "omitNative") &&
                                    PlainBPNSSE.isSseAvailable();
                    log.warn("use SSE:"+sseAvailable);
                }

                if (sseAvailable) {
                    return new PlainBPNSSE(resourceName, in, b, out);
                }
                else {
                    CachedBPN cba = new CachedBPN(resourceName, in, b, out);
                    weakNets.add(new WeakReference(cba));
                    return cba;
                }
            }
            catch (Throwable t) {
                // A failure with the flag already false is rethrown wrapped, which ends the loop.
                if (sseAvailable == null || sseAvailable) {
                    sseAvailable = false;
                    continue;
                }
                throw new RuntimeException(t);
            }
        }
    }

    /**
     * Clears the cached SSE decision.
     */
    public static void resetSseFlag(Boolean b) {
        sseAvailable = null;
    }

}
