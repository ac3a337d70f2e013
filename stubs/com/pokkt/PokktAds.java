/*
 * Stand-in for the Pokkt ad SDK, a plain ad network with no network: caching a placement makes it
 * cached at once, and showing a cached ad uses it up and plays it to the end. The video delegate
 * hears back through the main looper, as from an SDK that works in the background.
 */
package com.pokkt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class PokktAds {
    public static String thirdPartyUserId;

    public static void setThirdPartyUserId(String id) {
        thirdPartyUserId = id;
    }

    public static void setPokktConfig(String appId, String securityKey, Activity activity) {
        Log.i("Pokkt", "setPokktConfig " + appId);
    }

    public static class Debugging {
        public static void shouldDebug(Context context, boolean debug) {
        }
    }

    public static class VideoAd {
        public static VideoAdDelegate delegate;
        private static final Set<String> cached = new HashSet<String>();

        public interface VideoAdDelegate {
            void videoAdAvailabilityStatus(String screen, boolean rewarded, boolean available);

            void videoAdDisplayed(String screen, boolean rewarded);

            void videoAdCachingCompleted(String screen, boolean rewarded, double reward);

            void videoAdCachingFailed(String screen, boolean rewarded, String error);

            void videoAdFailedToShow(String screen, boolean rewarded, String error);

            void videoAdClicked(String screen, boolean rewarded);

            void videoAdCompleted(String screen, boolean rewarded);

            void videoAdGratified(String screen, boolean rewarded, double reward);

            void videoAdClosed(String screen, boolean rewarded);

            void videoAdSkipped(String screen, boolean rewarded);
        }

        public static void setDelegate(VideoAdDelegate d) {
            delegate = d;
        }

        public static void cacheRewarded(String screen) {
            cache(screen, true);
        }

        public static void cacheNonRewarded(String screen) {
            cache(screen, false);
        }

        private static void cache(final String screen, final boolean rewarded) {
            Log.i("Pokkt", "cache " + screen);
            cached.add(screen + rewarded);
            post(() -> {
                delegate.videoAdCachingCompleted(screen, rewarded, 0);
                delegate.videoAdAvailabilityStatus(screen, rewarded, true);
            });
        }

        public static boolean isAdCached(String screen, boolean rewarded) {
            return cached.contains(screen + rewarded);
        }

        public static void showRewarded(String screen) {
            show(screen, true);
        }

        public static void showNonRewarded(String screen) {
            show(screen, false);
        }

        private static void show(final String screen, final boolean rewarded) {
            Log.i("Pokkt", "show " + screen);
            if (!cached.remove(screen + rewarded)) return;
            post(() -> {
                delegate.videoAdDisplayed(screen, rewarded);
                delegate.videoAdCompleted(screen, rewarded);
                if (rewarded) delegate.videoAdGratified(screen, true, 0);
                delegate.videoAdClosed(screen, rewarded);
            });
        }

        private static void post(Runnable r) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (delegate != null) r.run();
            });
        }
    }

    public static class Interstitial {
        private static final Set<String> cached = new HashSet<String>();

        public static void cacheNonRewarded(String screen) {
            Log.i("Pokkt", "Interstitial.cache " + screen);
            cached.add(screen);
        }

        public static boolean isAdCached(String screen, boolean rewarded) {
            return cached.contains(screen);
        }

        public static void showNonRewarded(String screen) {
            Log.i("Pokkt", "Interstitial.show " + screen + (cached.remove(screen) ? "" : " failed"));
        }
    }
}
