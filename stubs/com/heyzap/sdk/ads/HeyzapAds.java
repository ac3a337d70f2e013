/*
 * Stand-in for the Heyzap ad SDK, a plain ad network with no network: a fetch makes one ad
 * available, and displaying it plays it as watched to the end. Listeners hear back through the main
 * looper, as from an SDK that works in the background.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class HeyzapAds {
    public interface OnStatusListener {
        void onShow(String tag);

        void onHide(String tag);

        void onClick(String tag);

        void onFailedToShow(String tag);

        void onAvailable(String tag);

        void onFailedToFetch(String tag);

        void onAudioStarted();

        void onAudioFinished();
    }

    public interface OnIncentiveResultListener {
        void onComplete(String tag);

        void onIncomplete(String tag);
    }

    public static void start(String publisherId, Activity activity) {
        log("start " + publisherId);
    }

    static void log(String message) {
        Log.i("Heyzap", message);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
