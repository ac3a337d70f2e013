/*
 * Holds the close button's position codes and derives a device id as the MD5 hex of
 * Build.FINGERPRINT.
 */
package com.apptracker.android.util;

import android.os.Build;

/** The close button's positions and the device's id. */
public final class DeviceInfo {
    public static final int POSITION_TOP_RIGHT = 0;
    public static final int POSITION_TOP_LEFT = 1;

    /** A digest of the device's build fingerprint. */
    public static String getDeviceId() {
        // String.valueOf turns a null fingerprint into the text null instead of failing.
        return Digest.hash(String.valueOf(Build.FINGERPRINT).getBytes());
    }
}
