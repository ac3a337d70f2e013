/* Stand-in for the Heyzap ad SDK's interstitials, one a placement tag: see HeyzapAds. */
package com.heyzap.sdk.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class InterstitialAd {
    private static final Set<String> available = new HashSet<String>();

    public static void fetch(String tag) {
        HeyzapAds.log("InterstitialAd.fetch " + tag);
        available.add(tag);
    }

    public static boolean isAvailable(String tag) {
        return available.contains(tag);
    }

    public static void display(Activity activity, String tag) {
        HeyzapAds.log("InterstitialAd.display " + tag + (available.remove(tag) ? "" : " failed"));
    }
}
