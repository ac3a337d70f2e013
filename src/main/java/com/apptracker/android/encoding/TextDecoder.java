/*
 * Gives this package a static decode that passes its argument to AdConfig.decodeString and returns
 * the result unchanged.
 */
package com.apptracker.android.encoding;

import com.apptracker.android.module.AdConfig;

/** Reads a hidden string; hands on to AdConfig.decodeString. */
public final class TextDecoder {
    public static String decode(String s) {
        return AdConfig.decodeString(s);
    }
}
