/*
 * Reads the display size in pixels from the activity's resources, width first.
 */
package com.apptracker.android.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class DisplayHelper {
    /** The display's width and height in pixels. */
    public static int[] getDisplaySize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Index 0 is the width and index 1 the height, both in the current orientation.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
