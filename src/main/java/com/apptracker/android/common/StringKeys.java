/*
 * Gives this package a static decode that passes its argument to AdConfig.decodeString and returns
 * the result unchanged.
 */
package com.apptracker.android.common;

import com.apptracker.android.module.AdConfig;

/** Reads a hidden string; hands on to AdConfig.decodeString. */
public final class StringKeys {
    public static String decode(String s) {
        return AdConfig.decodeString(s);
    }
}
