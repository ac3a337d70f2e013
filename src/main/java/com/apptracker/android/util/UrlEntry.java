/*
 * Holds three values of any types, fixed at construction, and offers a static decode that passes
 * through to AdConfig.decodeString.
 */
package com.apptracker.android.util;

import com.apptracker.android.module.AdConfig;

/** A triple of values; its static decode reads a hidden string through AdConfig.decodeString. */
public class UrlEntry<A, B, C> {
    private final A first;
    private final B second;
    private final C third;

    public UrlEntry(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Static, so callers can use it without building a triple.
     */
    public static String decode(String s) {
        return AdConfig.decodeString(s);
    }
}
