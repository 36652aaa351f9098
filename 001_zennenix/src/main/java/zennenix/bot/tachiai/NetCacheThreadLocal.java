/*
 * Gives each thread its own network cache array from FeatureEvaluator.createCache, registered
 * weakly in FeatureEvaluator.sharedEntries.
 */
package zennenix.bot.tachiai;

import fbut.util.Container2;

import java.lang.ref.WeakReference;

/**
 * Per-thread network caches, tracked through weak references
 */
final class NetCacheThreadLocal extends ThreadLocal {
    @Override
    protected Object initialValue() {
        Container2[] ret = FeatureEvaluator.createCache();
        FeatureEvaluator.sharedEntries.add(new WeakReference(ret));
        return ret;
    }
}
