/*
 * Gives this package a static decode that passes its argument straight to AdConfig.decodeString.
 */
package com.apptracker.android.util;

import com.apptracker.android.module.AdConfig;

/** Reads a hidden string; hands on to AdConfig.decodeString. */
public final class TextCodec {
    public static String decode(String s) {
        return AdConfig.decodeString(s);
    }
}
