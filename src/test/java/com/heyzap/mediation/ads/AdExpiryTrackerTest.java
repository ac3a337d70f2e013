/*
 * Checks AdExpiryTracker's countdown from a 30 s ttl, and that offerListener adds the listener to
 * whatever queue is assigned to the tracker.
 */
package com.heyzap.mediation.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.heyzap.common.lifecycle.Lifecycle;
import com.heyzap.mediation.config.AdConfig;

import org.junit.Test;

public class AdExpiryTrackerTest {
    private final AdExpiryTracker tracker = new AdExpiryTracker(new Lifecycle(), new AdRequest2(30));

    @Test
    public void secondsUntilExpiry() {
        tracker.loadedAtMillis = System.currentTimeMillis() - 15500;
        // 30 - 15.5 leaves about 14.5 s, which reads as 14 whole seconds.
        assertEquals(14, tracker.secondsUntilExpiry());
        tracker.loadedAtMillis = System.currentTimeMillis() - 32000;
        // Past the ttl the count goes below zero instead of stopping at 0.
        assertTrue(tracker.secondsUntilExpiry() < 0);
    }

    @Test
    public void offerListenerPutsItOnTheAssignedQueue() {
        AdConfig.AdListener listener = new AdConfig.AdListener() {
        };
        tracker.queue = new AdQueue();
        assertTrue(tracker.offerListener(listener));
        assertTrue(tracker.queue.contains(listener));
    }
}
