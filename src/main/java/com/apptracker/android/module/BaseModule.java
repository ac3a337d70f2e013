/*
 * Provides the shared lifecycle and bookkeeping for a module shown inside AppModuleActivity.
 * Subclasses supply open, cancel, cacheContent and setCallback. This class records per-module
 * start and end timestamps, posts a fallback when a load stalls, reports closing to the callback,
 * and builds a close button that can be revealed after a delay. The callback, current module id
 * and timing maps are static, so all instances share them and the latest writer wins. A subclass
 * must set activity, handler and config before scheduleTimeout or addCloseButton can post delayed
 * work.
 */
package com.apptracker.android.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.apptracker.android.data.StringDecoder;
import com.apptracker.android.encoding.TextDecoder;
import com.apptracker.android.listener.ModuleCallback;
import com.apptracker.android.listener.ModuleEventHandler;
import com.apptracker.android.net.TaskExecutor;
import com.apptracker.android.service.AppDetectionService;
import com.apptracker.android.service.ModuleSession;
import com.apptracker.android.util.DeviceInfo;
import com.apptracker.android.util.Logger;
import com.apptracker.android.util.UrlEntry;

import java.util.HashMap;

public abstract class BaseModule implements ModuleEventHandler {
    protected AppModuleActivity activity = null;

    protected static ModuleCallback callback;
    protected static String moduleId;
    /**
     * Keyed by module id; getDuration only yields a non-zero value once both recordStart and
     * recordEnd have stored a time for the same id.
     */
    protected static HashMap<String, Long> startTimes = new HashMap();
    protected static HashMap<String, Long> endTimes = new HashMap();

    protected Handler handler;

    protected AdConfig config;

    /**
     * Set through setManualClose and read by subclasses, for example when they report readiness to
     * their listener.
     */
    protected boolean manualClose = false;

    protected boolean pageFinished = false;
    protected boolean started = false;
    protected boolean finished = false;
    protected boolean buttonShown = false;
    /**
     * When true, finish skips the onModuleClosed callback.
     */
    protected boolean cancelled = false;
    /**
     * Only checkCloseable sets this, and nothing in this class resets it; finish passes it to
     * onModuleClosed.
     */
    protected boolean closeable = false;

    public abstract void cancel();

    public abstract void open(Context context, String moduleId, AdConfig config);

    public abstract boolean cacheContent();

    public abstract void setCallback(ModuleCallback callback);

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public void onStart(Context applicationContext, String wallId) {
        started = true;

        // started is set before the launch is handed to ModuleLauncher, so isStarted reports true
        // from here on.
        ModuleLauncher.launch(callback, moduleId, wallId, false, false);
    }

    public boolean isStarted() {
        return started;
    }

    public static void sendEvent(String url) {
        // Fire-and-forget ping on TaskExecutor; nothing waits for or inspects the result.
        TaskExecutor.execute(new TaskExecutor.PingTask(), new String[]{url});
    }

    public void finish(ModuleCallback c, String moduleId) {
        finished = true;

        if ((activity != null) && (handler != null)) {
            // Dropping every pending message cancels both the 15-second fallback from
            // scheduleTimeout and any delayed close-button reveal from addCloseButton.
            handler.removeCallbacksAndMessages(null);
        }
        Logger.info(StringDecoder.decode("") + moduleId + UrlEntry.decode(""));

        if (ModuleSession.isActive()) {
            // If the activity is already gone, the session is ended with a null context.
            ModuleSession.end(activity == null ? null : activity.getApplicationContext(),
                    moduleId, null, ModuleSession.isActive());
        }

        // The activity reference is released only after the session end above has read its
        // application context.
        if (activity != null) activity = null;

        if ((c != null) && (!cancelled)) {
            c.onModuleClosed(moduleId, closeable);
            if (closeable)
                Logger.info(StringDecoder.decode(""));
        }
    }

    /**
     * Returns whole seconds, truncated: start 10000 ms and end 13750 ms give 3750 / 1000 = 3. It
     * returns 0 when either time is missing or when end is not later than start.
     */
    public static long getDuration(String moduleId) {
        long duration = 0L;
        Long timeStart = startTimes.get(moduleId);
        Long timeEnd = endTimes.get(moduleId);

        if ((timeStart != null) && (timeEnd != null)) {
            if (timeEnd.longValue() > timeStart.longValue()) {
                duration = (timeEnd.longValue() - timeStart.longValue()) / 1000L;
            }
        }

        return duration;
    }

    /**
     * The fallback is only posted when activity, handler and backupUrl are all non-null. The click
     * callback fires regardless.
     */
    public void scheduleTimeout(final ModuleCallback c, final String moduleId
            , final String backupUrl) {

        Logger.info(UrlEntry.decode("") + moduleId
                + StringDecoder.decode(""));

        if ((activity != null) && (handler != null) && (backupUrl != null)) {
            // Fall back to the backup URL if the module has not finished after 15 seconds
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.info("",
                            TextDecoder.decode("") + finished);

                    // If finish ran within the 15 seconds, finished is true and nothing happens;
                    // otherwise the backup URL is opened and the subclass cancel runs.
                    if (!finished) {
                        ModuleLauncher.openUrl(activity, backupUrl);
                        cancel();
                    }
                }
            }, 15000L);
        }
        if (c != null) {
            c.onModuleClicked(moduleId);
        }
    }

    public static void recordEnd(ModuleCallback c, String moduleId) {
        // Overwrites any earlier end time for this id, so a replay measures from the latest start
        // to the latest end.
        endTimes.put(moduleId, Long.valueOf(System.currentTimeMillis()));

        Logger.info(StringDecoder.decode("") + moduleId + UrlEntry.decode(""));

        if (c != null) c.onModuleEnded(moduleId);
    }

    public void init(Context applicationContext, String wallId, AdConfig config) {
        // moduleId is static, so this replaces the id for every instance; config must be set
        // before cacheContent because subclasses read it there. The cache result is ignored.
        moduleId = wallId;

        this.config = config;

        cacheContent();
    }

    @Override
    public void checkCloseable() {
        // One-way switch: it turns on only when config allows the reward notifier.
        if ((config != null) && (config.getAllowRewardNotifier() == 1) && (!closeable))
            closeable = true;
    }

    public static void recordStart(ModuleCallback c, String moduleId,
                                   boolean replay) {
        startTimes.put(moduleId, Long.valueOf(System.currentTimeMillis()));
        Logger.info(StringDecoder.decode("") + moduleId + UrlEntry.decode(""));

        // With replay true, the start time is still overwritten but onModuleStarted is not sent.
        if ((c != null) && (!replay)) c.onModuleStarted(moduleId);
    }

    protected void startTracking() {
        // The detection service is started only when both the marketplace app id and the tracking
        // URL are non-empty. Both config and activity must already be set.
        if ((config.getMarketplaceAppId() != null)
                && (!"".equals(config.getMarketplaceAppId()))
                && (config.getAppDetectedTrackingUrl() != null)
                && (!"".equals(config.getAppDetectedTrackingUrl()))) {

            Intent i = new Intent(activity, AppDetectionService.class);

            i.putExtra(UrlEntry.decode(""), config.getMarketplaceAppId());
            // The current wall-clock time is sent along with the configured detection time so the
            // service can relate the two.
            i.putExtra(StringDecoder.decode(""), System.currentTimeMillis());

            i.putExtra(UrlEntry.decode(""), config.getAppDetectedTime());
            i.putExtra(StringDecoder.decode(""), config.getAppDetectedTrackingUrl());
            i.putExtra(UrlEntry.decode(""), config.isAppDetectedOpen());

            activity.startService(i);
        }
    }

    @Override
    public void cleanup(Context applicationContext) {
        if (ModuleSession.isActive()) {
            ModuleSession.end(applicationContext, moduleId, null, ModuleSession.isActive());
        }
    }

    public void setManualClose(boolean enable) {
        manualClose = enable;
    }

    /**
     * The button is square, with each side equal to config closeSize. Its margin is 10% of that
     * size, on the side matching pos: a size of 60 gives a 6 px top margin and a 6 px left or
     * right margin. Any other pos gets no margins and only top alignment.
     */
    protected void addCloseButton(int pos, final WebView webViewRef, final RelativeLayout container) {
        int width = config.getCloseSize();
        int height = config.getCloseSize();
        ViewGroup.MarginLayoutParams wrapperParams = new ViewGroup.MarginLayoutParams(width, height);

        if (pos == DeviceInfo.POSITION_TOP_LEFT)
            wrapperParams.setMargins(width * 10 / 100,
                    height * 10 / 100, 0, 0);
        else if (pos == DeviceInfo.POSITION_TOP_RIGHT) {
            wrapperParams.setMargins(0, height * 10 / 100,
                    width * 10 / 100, 0);
        }

        RelativeLayout.LayoutParams wrapper = new RelativeLayout.LayoutParams(wrapperParams);

        // A fixed id is assigned so the alignment rules below can reference the web view; any id
        // it already had is replaced.
        webViewRef.setId(88888888);

        wrapper.addRule(RelativeLayout.ALIGN_TOP, webViewRef.getId());

        if (pos == DeviceInfo.POSITION_TOP_LEFT)
            wrapper.addRule(RelativeLayout.ALIGN_LEFT, webViewRef.getId());
        else if (pos == DeviceInfo.POSITION_TOP_RIGHT) {
            wrapper.addRule(RelativeLayout.ALIGN_RIGHT, webViewRef.getId());
        }

        ImageButton closeImage = new ImageButton(activity);
        closeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeImage.setPadding(0, 0, 0, 0);

        closeImage.setBackgroundColor(Color.TRANSPARENT);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping close goes through trackUrls with clicked set to true, so click tracking
                // runs before the module closes.
                trackUrls(webViewRef, true);
            }
        });
        // BitmapFactory.decodeFile returns null if the cached image is missing or undecodable,
        // which leaves the button without an image.
        Bitmap buttonImage = BitmapFactory.decodeFile(new StringBuilder()
                .insert(0, ModuleCache.getCacheDir()).append(UrlEntry.decode("")).append(ModuleCache.CLOSE_IMAGE).toString());

        closeImage.setImageBitmap(buttonImage);

        // A delay of zero shows the button at once; otherwise a spinner holds its place until the
        // delay ends.
        if (config.getCloseDelay() == 0) {
            buttonShown = true;
            container.addView(closeImage, wrapper);
        } else {
            // Show a spinning progress image until the close button becomes available
            Drawable closeCircle = Drawable.createFromPath(new StringBuilder()
                    .insert(0, ModuleCache.getCacheDir()).append(StringDecoder
                            .decode("")).append(ModuleCache.PROGRESS_IMAGE).toString());

            final ImageView closeProgress = new ImageView(activity);
            closeProgress.setScaleType(ImageView.ScaleType.FIT_CENTER);
            closeProgress.setPadding(0, 0, 0, 0);

            closeProgress.setBackgroundDrawable(closeCircle);

            // Spins about its own centre, one full turn every 2 seconds, repeating forever.
            RotateAnimation rotate = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F);
            rotate.setDuration(2000L);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setRepeatMode(Animation.RESTART);
            closeProgress.startAnimation(rotate);

            // The empty listener consumes taps on the spinner so they do not reach the web view
            // underneath.
            closeProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            container.addView(closeProgress, wrapper);

            // The delay is in seconds: a value of 5 posts this after 5000 ms. The spinner and the
            // button share the same wrapper params, so the button appears exactly where the
            // spinner was. If finish runs first, this runnable is removed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeProgress.clearAnimation();
                    container.removeView(closeProgress);

                    container.addView(closeImage, wrapper);
                    buttonShown = true;
                }
            }, config.getCloseDelay() * 1000);
        }
    }
}
