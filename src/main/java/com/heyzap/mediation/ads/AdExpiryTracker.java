/*
 * Tracks one loaded ad with its config, placement and queue, works out how long it has left from
 * its load time and a default time-to-live, and hands listeners on to the queue.
 */
package com.heyzap.mediation.ads;

import com.heyzap.common.lifecycle.Lifecycle;
import com.heyzap.mediation.config.AdConfig;
import com.heyzap.sdk.ads.PMNAd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class AdExpiryTracker {
    public PMNAd ad = null;
    public AdConfig adConfig;
    public String placement = null;
    public AdQueue queue;
    final Lifecycle lifecycle;
    /**
     * Compared against System.currentTimeMillis, so this must be a wall-clock epoch time in
     * milliseconds.
     */
    long loadedAtMillis;
    private final List<AdConfig.AdListener> listeners = new ArrayList<AdConfig.AdListener>();
    final AdRequest2 defaults;
    AdExpiryTracker(final Lifecycle lifecycle, final AdRequest2 defaults) {
        this.lifecycle = lifecycle;
        this.defaults = defaults;
    }
    // Remaining lifetime in seconds; negative once the ad has expired.
    final long secondsUntilExpiry() {
        // Loaded 10,000 ms ago with ttlSeconds 30 gives 30,000 - 10,000 = 20,000 ms, so 20
        // seconds; toSeconds truncates toward zero.
        return TimeUnit.MILLISECONDS.toSeconds(loadedAtMillis
                + TimeUnit.SECONDS.toMillis(defaults.ttlSeconds)
                - System.currentTimeMillis());
    }
    /**
     * queue must be set first, and its offer result is returned unchanged.
     */
    public final boolean offerListener(final AdConfig.AdListener listener) {
        return queue.offer(listener);
    }

}
