/*
 * Stand-in for the native StarNDK game engine, whose Java face this class is; the engine itself is
 * a native library that this repository does not hold. Each call that reaches the engine is written
 * to the log (tag StarNDK) with its arguments. The native side keeps the engine object so as to call
 * it back; so does this stand-in, in {@link #instance}, so that a run can play the engine's part.
 */
package com.sa.egg1;

import android.content.res.AssetManager;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.Arrays;

public abstract class StarNDKEngine implements Runnable {
    public static StarNDKEngine instance;

    protected StarNDKEngine(AssetManager assetManager, SurfaceHolder surfaceHolder) {
        instance = this;
    }

    private static void call(String name, Object... args) {
        String list = Arrays.toString(args);
        Log.i("StarNDK", name + "(" + list.substring(1, list.length() - 1) + ")");
    }

    /** The engine's main loop. */
    public void run() {
        call("run");
    }

    public void SetDeviceAndroidID(String id) { call("SetDeviceAndroidID", id); }

    public void SetUserID(String id) { call("SetUserID", id); }

    public void StarStart() { call("StarStart"); }

    public void StarRestart() { call("StarRestart"); }

    public void StarPause() { call("StarPause"); }

    public void StarResume() { call("StarResume"); }

    public void TouchBack() { call("TouchBack"); }

    public void TouchInput(int action, float x, float y) { call("TouchInput", action, x, y); }

    public void KeyInput(int action, int keyCode) { call("KeyInput", action, keyCode); }

    public void SetDefaultKeyboardDown(String text) { call("SetDefaultKeyboardDown", text); }

    public void DoneWatchAds() { call("DoneWatchAds"); }

    public void DoneWatchAdsPokkt(boolean skipped) { call("DoneWatchAdsPokkt", skipped); }

    public void DoneWatchRealAds() { call("DoneWatchRealAds"); }

    public void CancelRealAds() { call("CancelRealAds"); }

    protected abstract void showVirtualKeyboard(boolean enable);

    protected abstract void openApplication(String packageName);

    protected abstract boolean checkHaveApplication(String packageName);

    protected abstract void gotoStoreApplication(String packageName);

    protected abstract void facebookLogin();

    protected abstract void facebookLogout();

    protected abstract void updatePokktPlayerID(int id);

    protected abstract boolean havePokktAds();

    protected abstract void showPokktAds();

    protected abstract boolean haveFyberAds(int id);

    protected abstract void showFyberAds();

    protected abstract void ShowBanner();

    protected abstract void hideBanner();

    protected abstract void showFullBanner();

    protected abstract double GetLatitude();

    protected abstract double GetLongitude();

    protected abstract void showKeyboardDefault(boolean enable, String defaultV);

    protected abstract void ShowVideo(int reward);

    protected abstract boolean haveRewardVideo(int reward);

    protected abstract void displayMessageOnOSD(String message);

    protected abstract void openRealAdsURL(String url);

    protected abstract void PlayYoutube(String url);
}
