/*
 * Carries the time to live, in seconds, of a loaded ad, set once at construction.
 */
package com.heyzap.mediation.ads;

/** An ad request's defaults: how long a loaded ad lives. */
public final class AdRequest2 {
    final long ttlSeconds;

    AdRequest2(long ttlSeconds) {
        this.ttlSeconds = ttlSeconds;
    }
}
