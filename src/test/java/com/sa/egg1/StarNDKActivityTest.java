/*
 * Tests StarNDKActivity and its StarNDKEngine under Robolectric by reading log lines. The tests
 * expect engine calls under the StarNDK tag as name(args), and ad SDK calls under the Heyzap and
 * Pokkt tags, and compare filtered lines with the expected calls. launch builds the activity from
 * the launcher intent and picks up the engine instance it created.
 */
package com.sa.egg1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.VideoView;

import com.pokkt.PokktAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class StarNDKActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StarNDKEngine engine;

    @Before
    public void setUp() {
        // A fixed ANDROID_ID makes the device id appear as device-1 in the engine's calls.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    private ActivityController<StarNDKActivity> launch(String member) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // REAL_MEMBER, when given, is the identity the engine receives.
        if (member != null) intent.putExtra("REAL_MEMBER", member);
        ActivityController<StarNDKActivity> controller =
                Robolectric.buildActivity(StarNDKActivity.class, intent).setup();
        // The static instance is read after setup, so it belongs to the activity just built.
        engine = StarNDKEngine.instance;
        return controller;
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * Matches by prefix, so Star picks up StarStart, StarResume, StarPause and StarRestart.
     */
    private static List<String> calls(String prefix) {
        return logs("StarNDK").stream().filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, such as dialog and ad callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startGivesTheEngineItsDeviceIdAndRunsIt() throws Exception {
        launch(null);
        assertEquals(List.of("SetDeviceAndroidID(device-1)"), calls("SetDeviceAndroidID"));
        // run happens on another thread, so the test polls up to 50 times at 20 ms, one second in
        // all.
        for (int i = 0; i < 50 && calls("run").isEmpty(); i++) Thread.sleep(20);
        assertEquals(List.of("run()"), calls("run"));
    }

    @Test
    public void identityComesFromTheMemberTheUdidFileOrTheDeviceId() throws Exception {
        // Three launches in turn: with no member and no file the device id is used, a member takes
        // precedence, and with the storage permission the udid file's first line is used.
        launch(null);
        launch("member@mail");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (FileWriter w = new FileWriter(new File(Environment.getExternalStorageDirectory(), "realdata.3nd"))) {
            // Only the first line is the id; the second is ignored.
            w.write("udid-7\nsecond line\n");
        }
        launch(null);
        assertEquals(List.of("SetUserID(device-1)", "SetUserID(member@mail)", "SetUserID(udid-7)"),
                calls("SetUserID"));
    }

    @Test
    public void permissionAnswers() throws Exception {
        StarNDKActivity activity = launch(null).get();
        // Request code 100 with no grants shows the cancel toast.
        activity.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertEquals("Permission Cancelled!", ShadowToast.getTextOfLatestToast());

        try (FileWriter w = new FileWriter(new File(Environment.getExternalStorageDirectory(), "realdata.3nd"))) {
            w.write("udid-8\n");
        }
        // Granting location under code 200 does not read the udid file.
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(null, ReflectionHelpers.getField(activity, "realUDID"));
        // Granting storage under code 100 reads the file's first line into realUDID.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("udid-8", ReflectionHelpers.getField(activity, "realUDID"));
    }

    @Test
    public void lifecycleAndBackReachTheEngine() {
        ActivityController<StarNDKActivity> controller = launch(null);
        // stop has no engine call, so it leaves no line; restart is followed by StarStart and
        // StarResume again.
        controller.pause().stop().restart().resume();
        // Back down and up reach the engine once, as TouchBack, and the activity stays open.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("StarStart()", "StarResume()", "StarPause()", "StarRestart()", "StarStart()",
                "StarResume()"), calls("Star"));
        assertEquals(List.of("TouchBack()"), calls("TouchBack"));
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void touchAndKeyOnTheSurfaceReachTheEngine() {
        View surface = launch(null).get().findViewById(R.id.main_surface);
        // ACTION_DOWN is 0, the action value that is logged.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        // KEYCODE_A is 29, the key code that is logged.
        surface.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // Back is left unconsumed, so dispatch returns false and the engine gets no KeyInput for
        // it.
        assertFalse(surface.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(List.of("TouchInput(0, 10.0, 20.0)"), calls("TouchInput"));
        assertEquals(List.of("KeyInput(0, 29)"), calls("KeyInput"));
    }

    @Test
    public void keyboard() {
        launch(null);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        engine.showVirtualKeyboard(true);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        engine.showVirtualKeyboard(false);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // Hiding twice leaves the keyboard hidden without error.
        engine.showVirtualKeyboard(false);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // The dialog opens with the given text; OK sends the edited text back once the looper
        // runs.
        engine.showKeyboardDefault(true, "name");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("name", input.getText().toString());
        input.setText("new name");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("SetDefaultKeyboardDown(new name)"), calls("SetDefaultKeyboardDown"));
    }

    @Test
    public void rewardVideoFetchesAtMostOnceIn10Seconds() {
        launch(null);
        engine.ShowVideo(50);
        assertFalse(engine.haveRewardVideo(50));
        // One fetch so far: the check within 10 s of ShowVideo's fetch did not fetch again.
        assertEquals(1, logs("Heyzap").stream().filter(m -> m.equals("IncentivizedAd.fetch")).count());
        assertTrue(StarNDKActivity.canFetch);
        // Moving lastTime back 11 s passes the 10 s limit, so the next check fetches again and
        // clears canFetch.
        StarNDKActivity.lastTime -= 11000;
        assertFalse(engine.haveRewardVideo(50));
        assertEquals(2, logs("Heyzap").stream().filter(m -> m.equals("IncentivizedAd.fetch")).count());
        assertFalse(StarNDKActivity.canFetch);
    }

    @Test
    public void showVideoWithAnAdEndsInDoneWatchAdsWithoutOneOnlyFetches() {
        launch(null);
        engine.ShowVideo(50);
        engine.ShowVideo(60);
        assertEquals(List.of("IncentivizedAd.fetch", "IncentivizedAd.display 50", "IncentivizedAd.fetch"),
                logs("Heyzap").subList(1, 4));
        idle();
        // Idling runs the ad's completion, which is reported once as DoneWatchAds.
        assertEquals(List.of("DoneWatchAds()"), calls("DoneWatchAds"));
    }

    @Test
    public void pokktCachesRewardsAndReportsSkips() {
        launch(null);
        // the non-rewarded caches at start report availability too
        StarNDKActivity.pokktHaveAds = false;
        // With both flags cleared, the first check starts a cache and answers false; the second
        // then answers true.
        StarNDKActivity.pokktCaching = false;
        assertFalse(engine.havePokktAds());
        assertTrue(engine.havePokktAds());
        engine.showPokktAds();
        idle();
        // The show leaves DoneWatchAdsPokkt(false), and the skip callback with true adds
        // DoneWatchAdsPokkt(true).
        PokktAds.VideoAd.delegate.videoAdSkipped("EGG1_REWARD", true);
        assertEquals(List.of("DoneWatchAdsPokkt(false)", "DoneWatchAdsPokkt(true)"), calls("DoneWatchAdsPokkt"));
        engine.updatePokktPlayerID(42);
        // The player id reaches PokktAds as text.
        assertEquals("42", PokktAds.thirdPartyUserId);
    }

    @Test
    public void fullBannerFallsBackFromVideoToInterstitialToMenu() {
        launch(null);
        engine.haveRewardVideo(0);
        // Over four calls, Pokkt shows video twice and its interstitial once, and Heyzap shows its
        // main-menu interstitial once.
        for (int i = 0; i < 4; i++) engine.showFullBanner();
        assertEquals(List.of("show EGG_NO_REWARD", "Interstitial.show EGG_INTER", "show EGG_NO_REWARD"),
                logs("Pokkt").stream().filter(m -> m.contains("show")).collect(Collectors.toList()));
        assertEquals(List.of("InterstitialAd.display EGG_MAINMENU"),
                logs("Heyzap").stream().filter(m -> m.contains("display")).collect(Collectors.toList()));
    }

    @Test
    public void applicationsStoreLinksAndMessages() {
        StarNDKActivity activity = launch(null).get();
        // The app's own package is installed, so it is found.
        assertTrue(engine.checkHaveApplication(app.getPackageName()));
        assertFalse(engine.checkHaveApplication("com.example.missing"));
        engine.gotoStoreApplication("com.example.game");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the details page URL with the package id as its id parameter.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", store.getDataString());
        engine.openRealAdsURL("https://ads.example.com/x");
        assertEquals("https://ads.example.com/x", shadowOf(activity).getNextStartedActivity().getDataString());
        engine.displayMessageOnOSD("Level up");
        assertEquals("Level up", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realAdsReturnOkWhenPlayedAndCanceledOnBack() {
        StarNDKActivity activity = launch(null).get();
        // One pass per result: playing to the end gives RESULT_OK, and Back gives RESULT_CANCELED.
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            engine.PlayYoutube("https://video.example.com/ad.mp4");
            Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(RealMLMAds.class.getName(), intent.getComponent().getClassName());
            assertEquals("https://video.example.com/ad.mp4", intent.getStringExtra("ADS"));
            RealMLMAds ads = Robolectric.buildActivity(RealMLMAds.class, intent).setup().get();
            if (result == Activity.RESULT_OK) {
                VideoView video = (VideoView) ((ViewGroup) ads.findViewById(android.R.id.content)).getChildAt(0);
                // Calling the completion listener directly plays the video to its end.
                shadowOf(video).getOnCompletionListener().onCompletion(null);
            } else {
                ads.onBackPressed();
            }
            assertTrue(ads.isFinishing());
            assertEquals(result, shadowOf(ads).getResultCode());
            // Passing the result back makes the activity report DoneWatchRealAds for OK and
            // CancelRealAds for cancel.
            shadowOf(activity).receiveResult(intent, shadowOf(ads).getResultCode(), null);
        }
        assertEquals(List.of("DoneWatchRealAds()", "CancelRealAds()"), logs("StarNDK").stream().filter(m -> m.contains("RealAds")).collect(Collectors.toList()));
    }
}
