/* Stand-in for the Heyzap ad SDK's rewarded video: see HeyzapAds. */
package com.heyzap.sdk.ads;

import android.app.Activity;

public class IncentivizedAd {
    static final String DEFAULT_TAG = "default";
    private static HeyzapAds.OnStatusListener statusListener;
    private static HeyzapAds.OnIncentiveResultListener resultListener;
    private static boolean available;

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
        resultListener = listener;
    }

    public static void fetch() {
        HeyzapAds.log("IncentivizedAd.fetch");
        available = true;
        HeyzapAds.post(() -> {
            if (statusListener != null) statusListener.onAvailable(DEFAULT_TAG);
        });
    }

    public static boolean isAvailable() {
        return available;
    }

    public static void display(String tag, Activity activity) {
        HeyzapAds.log("IncentivizedAd.display " + tag);
        final boolean shown = available;
        available = false;
        HeyzapAds.post(() -> {
            if (!shown) {
                if (statusListener != null) statusListener.onFailedToShow(tag);
                return;
            }
            if (statusListener != null) statusListener.onShow(tag);
            if (resultListener != null) resultListener.onComplete(tag);
            if (statusListener != null) statusListener.onHide(tag);
        });
    }
}
