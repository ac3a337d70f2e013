/*
 * Runs a native game engine on a SurfaceView and connects it to Android services: runtime
 * permissions, device and user identification, Heyzap and Pokkt video ads, an AdMob banner, the
 * soft keyboard and a text-entry dialog. onCreate starts the ad SDKs, asks for storage and then
 * location permission, picks a user id, builds MyStarEngine on the surface holder, attaches
 * StarNDKEvents as key and touch listener, and starts the engine on its own thread. The engine
 * polls and triggers ads through the MyStarEngine overrides, and SDK listeners report outcomes
 * back through engine methods such as DoneWatchAds. Static flags carry ad state between the SDK
 * callbacks and that polling, and lifecycle callbacks are forwarded to the engine.
 */
package com.sa.egg1;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.pokkt.PokktAds;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class StarNDKActivity extends Activity {
    /**
     * Time of the last ad retry, in milliseconds. Both haveRewardVideo and havePokktAds use it for
     * their 10-second throttles and both reset it, so a retry by one also delays the other.
     */
    public static long lastTime = 0;

    /**
     * Mirrors Pokkt rewarded-ad readiness. It is set by the availability callback or by the
     * isAdCached poll, and cleared when an ad is shown or gratified.
     */
    public static boolean pokktHaveAds = false;
    /**
     * True once havePokktAds has issued a rewarded cache request. Clearing it on gratify makes the
     * next poll request a fresh ad.
     */
    public static boolean pokktCaching = false;
    /**
     * Set by the first completed Pokkt caching and never cleared here. Until then, havePokktAds
     * does not run its timed retry.
     */
    public static boolean pokktCachingDone = false;
    public static boolean isPokktInitialize = false;
    public static InputMethodManager inputMethodManager;
    public static boolean canFetch = false;
    public static int FACEBOOKOTP_REQUEST_CODE = 346;
    public static boolean gameStart = false;
    public static boolean fyberNextFetch = true;
    private static int textBoxIdx = 0;
    protected static final int REWARDED_VIDEO_REQUEST_CODE = 5678;
    /**
     * Request codes that let onRequestPermissionsResult tell the storage answer from the location
     * answer.
     */
    private static final int REQUEST_ID_WRITE_PERMISSION = 100;
    private static final int REQUEST_ID_LOCATION_PERMISSION = 200;
    Activity activity;
    public GPSTracker gpsTracker;
    private AdView adView;
    private BannerAdView bannerAdView;
    private MyStarEngine m_MyEngine;
    private StarNDKEvents m_Events;
    /**
     * Thread that runs m_MyEngine; onDestroy joins it.
     */
    private Thread m_Engine_Thread;
    private RealMLMAds realMLMAds;
    private boolean bCanLogin = false;
    /**
     * First line of the external-storage file read by readRealUDID. onCreate prefers it to
     * ANDROID_ID as the user id when haveRealUDID is set.
     */
    private String realUDID;
    private boolean haveRealUDID = false;

    /**
     * Registers the Heyzap incentivized-ad listeners. onCreate calls this before the first
     * IncentivizedAd.fetch, so no outcome of that fetch is missed.
     */
    protected void setupCallbacks() {
        IncentivizedAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {
            @Override
            public void onShow(String unit) {
            }

            @Override
            public void onHide(String unit) {
                canFetch = true;
            }

            @Override
            public void onClick(String unit) {
            }

            @Override
            public void onFailedToShow(String unit) {
            }

            @Override
            public void onAvailable(String unit) {
            }

            @Override
            public void onFailedToFetch(String unit) {
            }

            @Override
            public void onAudioStarted() {
            }

            @Override
            public void onAudioFinished() {
            }
        });


        // Completion credits the engine. Both outcomes fetch again, so an ad can be ready for the
        // next ShowVideo.
        IncentivizedAd.setOnIncentiveResultListener(new HeyzapAds.OnIncentiveResultListener() {
            @Override
            public void onComplete(String unit) {
                // The engine is built late in onCreate, so a callback that arrives earlier must
                // not touch it.
                if (m_MyEngine != null) {
                    m_MyEngine.DoneWatchAds();
                }
                IncentivizedAd.fetch();
            }

            @Override
            public void onIncomplete(String unit) {

                IncentivizedAd.fetch();
            }
        });
    }

    /**
     * Starts Pokkt with third-party user id "0", which updatePokktPlayerID later replaces with the
     * engine's player id. It then registers the video delegate and pre-caches the non-rewarded
     * video and interstitial that showFullBanner shows first.
     */
    private void initPokktSDK() {
        PokktAds.setThirdPartyUserId("0");
        PokktAds.Debugging.shouldDebug(this, true);
        PokktAds.setPokktConfig("YOUR_POKKT_APP_ID",
                "YOUR_POKKT_SECURITY_KEY", this);
        isPokktInitialize = true;
        Log.d("POKKT", "INIT");
        PokktAds.VideoAd.setDelegate(new PokktAds.VideoAd.VideoAdDelegate() {
            public void videoAdAvailabilityStatus(String screen, boolean rewarded, boolean available) {
                // havePokktAds returns this flag directly, so the callback's answer reaches the
                // engine on its next poll.
                if (available) {
                    pokktHaveAds = true;
                } else {
                    pokktHaveAds = false;
                }
            }

            @Override
            public void videoAdDisplayed(String screen, boolean rewarded) {

            }

            @Override
            public void videoAdCachingCompleted(String screen, boolean rewarded, double reward) {
                // Enables the 10-second rewarded-cache retry in havePokktAds.
                pokktCachingDone = true;
            }

            @Override
            public void videoAdCachingFailed(String screen, boolean rewarded, String error) {

            }

            @Override
            public void videoAdFailedToShow(String screen, boolean rewarded, String error) {

            }

            @Override
            public void videoAdClicked(String screen, boolean rewarded) {

            }

            @Override
            public void videoAdCompleted(String screen, boolean rewarded) {


            }

            @Override
            public void videoAdGratified(String screen, boolean rewarded, double reward) {
                // A gratified view is reported with false and a skipped one with true. Only
                // gratify resets the caching flags.
                if (m_MyEngine != null) {
                    m_MyEngine.DoneWatchAdsPokkt(false);
                }
                pokktCaching = false;
                pokktHaveAds = false;
            }

            @Override
            public void videoAdClosed(String screen, boolean rewarded) {

            }

            @Override
            public void videoAdSkipped(String screen, boolean rewarded) {
                if (m_MyEngine != null) {
                    m_MyEngine.DoneWatchAdsPokkt(true);
                }
            }
        });
        PokktAds.VideoAd.cacheNonRewarded("EGG_NO_REWARD");
        PokktAds.Interstitial.cacheNonRewarded("EGG_INTER");
    }

    /**
     * Reads one line from realdata.3nd at the external storage root. haveRealUDID is set only
     * after a read that throws nothing. A missing file or denied access leaves it false, so
     * onCreate falls back to ANDROID_ID. An empty file yields a null realUDID with the flag set.
     */
    private void readRealUDID() {
        File file = new File(Environment.getExternalStorageDirectory(), "realdata.3nd");
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line = br.readLine();
            realUDID = line;
            br.close();
            haveRealUDID = true;
            return;
        } catch (IOException e) {
        }
    }

    /**
     * Returns true when the permission is already held or the device is below API 23, where
     * install-time grants apply. Otherwise it starts an asynchronous request and returns false,
     * and the answer arrives in onRequestPermissionsResult. Callers here ignore the result.
     */
    private boolean askPermission(int requestId, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{permission}, requestId);

                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The location request is chained after the storage answer, whether granted or not, so two
        // dialogs are never pending together.
        if (requestCode == REQUEST_ID_WRITE_PERMISSION)
            this.askPermission(REQUEST_ID_LOCATION_PERMISSION, Manifest.permission.ACCESS_FINE_LOCATION);

        // An empty result array means the request was cancelled before the user answered.
        if (grantResults.length > 0) {

            // Reading here happens after onCreate has already chosen the user id, so a freshly
            // granted file id is not used until the next launch.
            if (requestCode == REQUEST_ID_WRITE_PERMISSION && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.readRealUDID();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Permission Cancelled!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        activity = this;

        HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", activity);
        // Starting the clock now makes the first fetch retry in haveRewardVideo wait at least 10
        // seconds.
        lastTime = System.currentTimeMillis();
        canFetch = true;
        this.setupCallbacks();
        IncentivizedAd.fetch();
        setContentView(R.layout.main);
        takeKeyEvents(true);
        initPokktSDK();
        // With storage already granted, the id file can be read now, before the user id is chosen
        // below.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            this.askPermission(REQUEST_ID_WRITE_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        else {
            readRealUDID();
        }
        // Only one request can be pending, so while storage is asked, location is asked once that
        // answer arrives.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            this.askPermission(REQUEST_ID_LOCATION_PERMISSION, Manifest.permission.ACCESS_FINE_LOCATION);


        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Get a handle to the main surface view
        SurfaceView surface = findViewById(R.id.main_surface);
        // Focus lets key events reach the listener set on this surface.
        surface.requestFocus();

        String userId = "X";
        Intent intent = getIntent();
        // User id precedence: the REAL_MEMBER extra, then the file id, then ANDROID_ID. For
        // example, with no extra and a readable file, the file's first line is used.
        if (intent.hasExtra("REAL_MEMBER")) {
            userId = intent.getStringExtra("REAL_MEMBER");
        } else {
            if (haveRealUDID) {
                userId = realUDID;
            } else {
                userId = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }
        // ANDROID_ID is always passed as the device id, even when the user id comes from the extra
        // or the file.
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Initialize engine communications (this is an istance of
        // MyStarEngine)
        m_MyEngine = new MyStarEngine(surface.getHolder());
        // Both ids are set before the engine thread starts, so its first run already sees them.
        m_MyEngine.SetDeviceAndroidID(android_id);
        m_MyEngine.SetUserID(userId);
        // Initialize event manager
        m_Events = new StarNDKEvents(this.activity
                , this
                , m_MyEngine);

        surface.setOnKeyListener(m_Events);
        surface.setOnTouchListener(m_Events);

        // Initialize engine thread
        m_Engine_Thread = new Thread(m_MyEngine, "STARNDK");
        // MyStarEngine is the Runnable, so the game loop runs off the UI thread under the name
        // STARNDK.
        m_Engine_Thread.start();
        gameStart = true;
    }

    /**
     * Engine callbacks reach the activity through this inner class. Keyboard work is posted with
     * runOnUiThread because the engine calls from its own thread.
     */
    private class MyStarEngine extends StarNDKEngine {
        /**
         * Time of the last Heyzap interstitial fetch, used to space those fetches at least 15
         * seconds apart.
         */
        public long lastInterstitialFetch = 0;

        public MyStarEngine(SurfaceHolder surfaceHolder) {
            super(getAssets(), surfaceHolder);
        }

        @Override
        protected void showVirtualKeyboard(final boolean enable) {
            StarNDKActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    showKeyboard(enable);
                }
            });
        }

        @Override
        protected void openApplication(String packageName) {
        }

        /**
         * Package lookup serves as an installed check: NameNotFoundException means it is absent
         * and gives false.
         */
        @Override
        protected boolean checkHaveApplication(String packageName) {
            PackageManager pm = getPackageManager();
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            return false;
        }

        @Override
        protected void gotoStoreApplication(String packageName) {
            // Builds the Play Store details address for the package and opens it with an
            // ACTION_VIEW intent.
            String url = "https://play.google.com/store/apps/details?id=" + packageName;
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        }

        @Override
        protected void facebookLogin() {
            loginFacebook();
        }

        @Override
        protected void facebookLogout() {
            logoutFacebook();
        }

        @Override
        protected void updatePokktPlayerID(int id) {
            // The int is sent as a decimal string, so id 42 becomes "42".
            PokktAds.setThirdPartyUserId("" + id);
            isPokktInitialize = true;
        }

        /**
         * Polled by the engine. The first call issues a rewarded cache request. A miss refreshes
         * pokktHaveAds from isAdCached but still returns false, so a newly cached ad shows up on
         * the next poll. The retry needs more than 10 s since lastTime, no cached ad and one
         * finished caching. With lastTime 0 and a miss at 12000 ms, it caches and sets lastTime to
         * 12000, so the next retry waits until after 22000.
         */
        @Override
        protected boolean havePokktAds() {
            if (isPokktInitialize) {
                if (!pokktCaching) {
                    PokktAds.VideoAd.cacheRewarded("EGG1_REWARD");
                    Log.d("POKKT", "CACHEING");
                    pokktCaching = true;
                }
                if (pokktHaveAds) {
                    return true;
                } else {
                    pokktHaveAds = PokktAds.VideoAd.isAdCached("EGG1_REWARD", true);
                    if ((System.currentTimeMillis() - lastTime) > 10000 && !pokktHaveAds && pokktCachingDone) {
                        PokktAds.VideoAd.cacheRewarded("EGG1_REWARD");
                        lastTime = System.currentTimeMillis();
                    }
                }
            }
            return false;
        }

        @Override
        protected void showPokktAds() {
            // The flag is cleared on show, so repeated calls cannot show the same ad twice.
            if (pokktHaveAds) {
                PokktAds.VideoAd.showRewarded("EGG1_REWARD");
                pokktHaveAds = false;
            }
        }

        @Override
        protected boolean haveFyberAds(int id) {
            return false;
        }

        @Override
        protected void showFyberAds() {

        }

        @Override
        protected void ShowBanner() {

        }

        @Override
        protected void hideBanner() {

        }

        @Override
        protected void showFullBanner() {

            // Fallback chain: Pokkt video, then Pokkt interstitial, then the Heyzap interstitial.
            // Each missing Pokkt ad is re-cached so a later call can use it. If nothing is ready,
            // nothing is shown.
            if (PokktAds.VideoAd.isAdCached("EGG_NO_REWARD", false)) {
                PokktAds.VideoAd.showNonRewarded("EGG_NO_REWARD");
            } else {
                PokktAds.VideoAd.cacheNonRewarded("EGG_NO_REWARD");
                if (PokktAds.Interstitial.isAdCached("EGG_INTER", false)) {
                    PokktAds.Interstitial.showNonRewarded("EGG_INTER");
                } else {
                    PokktAds.Interstitial.cacheNonRewarded("EGG_INTER");
                    if (InterstitialAd.isAvailable("EGG_MAINMENU")) {
                        InterstitialAd.display(StarNDKActivity.this, "EGG_MAINMENU");
                    }
                }
            }
        }

        @Override
        protected double GetLatitude() {
            // Both coordinates are reported as 0.
            return 0;
        }

        @Override
        protected double GetLongitude() {
            return 0;
        }

        @Override
        protected void showKeyboardDefault(boolean enable, final String defaultV) {
            StarNDKActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    CallKeyboard(defaultV);
                }
            });
        }

        @Override
        protected void ShowVideo(int reward) {
            // The reward amount becomes the Heyzap tag, so 50 is sent as "50". When no ad is
            // ready, it only fetches and nothing reports back to the engine.
            if (IncentivizedAd.isAvailable()) {
                IncentivizedAd.display(reward + "", StarNDKActivity.this);
            } else {
                IncentivizedAd.fetch();
            }
        }

        @Override
        protected boolean haveRewardVideo(int reward) {
            // Also keeps the Heyzap interstitial used by showFullBanner warm, fetching at most
            // every 15 seconds.
            if (!InterstitialAd.isAvailable("EGG_MAINMENU")) {
                if ((System.currentTimeMillis() - this.lastInterstitialFetch) > 15000) {
                    InterstitialAd.fetch("EGG_MAINMENU");
                    this.lastInterstitialFetch = System.currentTimeMillis();
                }
            }
            boolean available = IncentivizedAd.isAvailable();
            if (available) {
                return available;
            } else {
                // Rewarded fetches share lastTime with the Pokkt retry and happen at most once per
                // 10 seconds.
                if ((System.currentTimeMillis() - lastTime) > 10000) {
                    IncentivizedAd.fetch();
                    lastTime = System.currentTimeMillis();
                    canFetch = false;
                }
            }
            return available;
        }

        @Override
        protected void displayMessageOnOSD(String message) {
            Log.i("StarNDK", "OSD: " + message);
            Toast.makeText(StarNDKActivity.this, message, Toast.LENGTH_LONG)
                    .show();
        }

        @Override
        protected void openRealAdsURL(String url) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);

        }

        /**
         * Opens RealMLMAds with the URL in the "ADS" extra. Request code 1 routes its result to
         * onActivityResult.
         */
        @Override
        protected void PlayYoutube(String url) {
            Intent i = new Intent(getApplicationContext(), RealMLMAds.class);
            i.putExtra("ADS", url);
            startActivityForResult(i, 1);

        }
    }

    /**
     * True makes the surface focusable and forces the soft keyboard up. False hides it using the
     * surface's window token.
     */
    private void showKeyboard(boolean toggle) {
        Log.d("Engine", "CALL Soft Keyboard " + toggle);

        SurfaceView view = findViewById(R.id.main_surface);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (toggle) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            inputMethodManager.toggleSoftInput(
                    InputMethodManager.SHOW_FORCED, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 matches PlayYoutube. An OK result credits the ad, a cancel reports it, and any
        // other code or result is ignored.
        if (requestCode == 1) {

            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                Log.w("REAL", "DOND REAL MLM ADS");
                if (m_MyEngine != null) {
                    m_MyEngine.DoneWatchRealAds();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Log.w("REAL", "Cancel Ads");
                if (m_MyEngine != null) {
                    m_MyEngine.CancelRealAds();
                }

            }
        }
    }

    @Override
    protected void onStart() {
        Log.w("STAR", "onStart");
        super.onStart();
        // onCreate always creates the engine before onStart runs.
        m_MyEngine.StarStart();

    }

    @Override
    protected void onRestart() {
        Log.w("STAR", "onReStart");
        super.onRestart();

        m_MyEngine.StarRestart();
    }

    @Override
    public void onPause() {
        Log.w("STAR", "onPause");
        super.onPause();

        m_MyEngine.StarPause();
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the engine instead of the default finish, so the activity stays open
        // unless the engine closes it.
        m_MyEngine.TouchBack();

    }

    @Override
    public void onResume() {
        Log.w("STAR", "onResume");
        super.onResume();
        // The engine is checked for null here, unlike the other lifecycle forwards.
        if (m_MyEngine != null) {
            m_MyEngine.StarResume();
        }

    }


    @Override
    protected void onStop() {
        Log.w("STAR", "onStop");
        super.onStop();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    protected void onDestroy() {
        Log.w("STAR", "onDestroy");
        super.onDestroy();

        try {
            // Wait for the engine thread's death
            // because engine termination is
            // asynchronous
            m_Engine_Thread.join(1000);
        } catch (InterruptedException e) {
            Log.i("StarNDK", "Error while joining engine thread", e);
        }

        m_Engine_Thread = null;

    }

    /**
     * Shows a dialog with a field prefilled with defaultV. Only the positive button sends the
     * edited text to the engine through SetDefaultKeyboardDown; closing the dialog any other way
     * sends nothing.
     */
    public void CallKeyboard(String defaultV) {
        final EditText input;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        Log.d("AE", "Show keyboard");
        // Set up the input
        input = new EditText(this);
        input.setText(defaultV);
        builder.setView(input);
        // Set up the buttons
        builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Editable value = input.getText();
                m_MyEngine.SetDefaultKeyboardDown(value.toString());
            }
        });
        builder.show();
    }

    /**
     * These methods are native, so their bodies come from a JNI library, which must be loaded
     * before any of them is called.
     */
    public static native void TestCallJava();

    public static native void SetTextBox(String value, int index);

    public static native void SetFacebookStatus(int res);

    public static native void SetFacebookIdAndName(String Id, String Name);

    public static native void SetFacebookFriendId(String Id, int idx);

    public static native void SetMaxFriend(int size);

    public static native void SetAssetManager(AssetManager mgr);


    private void loginFacebook() {
    }

    private void logoutFacebook() {
    }

    protected void initFacebook() {
    }
}
