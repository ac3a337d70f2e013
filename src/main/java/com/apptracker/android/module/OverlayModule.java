/*
 * Shows HTML content as an overlay inside AppModuleActivity. open stores the config and starts the
 * activity. attach, called with that activity, creates the web view and copies sizes, margins,
 * tracking lists and shade settings from config into static fields; loadHtml then loads the markup
 * and builds a container holding an optional translucent black shade and the web view. Web view
 * callbacks drive the rest: onPageFinished sends impression pings and records the end time,
 * showViews reveals the views and adds the close button, and cancel or onClose remove the views
 * and call finish. Most state is static, so a second instance would share and overwrite it.
 */
package com.apptracker.android.module;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.apptracker.android.data.StringDecoder;
import com.apptracker.android.listener.ModuleCallback;
import com.apptracker.android.listener.ModuleStateListener;
import com.apptracker.android.util.DisplayHelper;
import com.apptracker.android.util.Logger;
import com.apptracker.android.util.TextCodec;
import com.apptracker.android.view.ModuleWebView;

import java.io.File;
import java.util.ArrayList;

public class OverlayModule extends BaseModule {
    /**
     * Compared with the configured orientation in updateLayout; only in this mode does portrait
     * swap the content size.
     */
    private static final int ORIENTATION_EITHER = 0;

    private static String htmlContent = "";
    private static ModuleWebView webView;
    private static boolean pageLoaded = false;
    private static ArrayList<String> clickUrls;
    private static ArrayList<String> closeUrls;

    private static int leftMargin;
    private static int topMargin;
    private static int contentHeight;
    private static int contentWidth;
    private static int screenWidth;
    private static int screenHeight;
    private static boolean shadeEnabled = true;
    private static float backgroundAlpha = 0.5f;
    private static int orientationMode;

    /**
     * Holds whatever parent the web view had before buildLayout moved it into the container.
     */
    private static ViewGroup originalParent;

    private RelativeLayout container;

    private ModuleStateListener listener;

    private boolean shown;

    private View shadeView = null;

    private static boolean closing = false;
    private static boolean closed = false;

    @Override
    public void cancel() {
        // A second call returns immediately. Passing false to trackUrls skips click pings but
        // still closes the overlay.
        if (cancelled) {
            return;
        }

        cancelled = true;

        trackUrls(webView, false);
    }

    @Override
    public void open(Context context, String moduleId, AdConfig config) {
        // These flags are reset so a reused instance starts clean. cancelled is not reset, so a
        // previously cancelled instance still suppresses the close callback in finish.
        started = false;
        pageFinished = false;
        finished = false;
        if (cancelled) {
            Logger.debug("",
                    StringDecoder.decode(""));
        }

        this.config = config;
        shown = false;

        // Set the module ID
        OverlayModule.moduleId = moduleId;

        try {
            // Attempt to launch the AppModuleActivity
            AppModuleActivity.start(context, this, config);
            // shown becomes true only if starting the activity did not throw; onClose uses it to
            // decide whether to close the activity.
            shown = true;
        } catch (ActivityNotFoundException e) {
            // AppModuleActivity is not included in the manifest
            Logger.error(TextCodec.decode(""));
        }
    }


    public OverlayModule(Context context, ModuleStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCallback(ModuleCallback callback) {
        OverlayModule.callback = callback;
    }

    public boolean attach(Activity activity) {
        Logger.debug("",
                TextCodec.decode(""));
        // With a null argument, the previously attached activity is kept and used below.
        if (activity != null) this.activity = (AppModuleActivity) activity;

        // Created on the calling thread; the base class posts the timeout fallback and the delayed
        // close button through it.
        handler = new Handler();

        webView = new ModuleWebView(this.activity, this);

        webView.setOpenNative(config.isClickOpenNative());

        Logger.debug("",
                StringDecoder.decode(""));

        DisplayMetrics metrics = this.activity.getApplicationContext().getResources()
                .getDisplayMetrics();
        // Raw display metrics size the shade when it is first added; updateLayout later resizes it
        // to the DisplayHelper size.
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        contentHeight = config.getHeight();
        contentWidth = config.getWidth();

        orientationMode = config.getOrientation();
        leftMargin = config.getPositionX();
        topMargin = config.getPositionY();

        clickUrls = config.getClickUrls();
        closeUrls = config.getCloseUrls();

        shadeEnabled = config.isFullScreen();
        backgroundAlpha = config.getMaskAlpha();

        htmlContent = config.getHtml();

        // loadHtml also builds the layout, so every field above must be set before this call.
        loadHtml(htmlContent);

        return true;
    }

    /**
     * Centres the web view in the display. If the content's aspect does not match the orientation,
     * the width and height are swapped. Example: 480x320 content, portrait, mode 0 gives a 320x480
     * view; on a 720x1280 display the margins are (720-320)/2 = 200 and (1280-480)/2 = 400.
     * Margins go negative when the content is larger than the display.
     */
    public void updateLayout(int orientation) {
        Logger.debug("", TextCodec.decode(""));

        int[] dMetrics = DisplayHelper.getDisplaySize(activity);
        int dWidth = dMetrics[0];
        int dHeight = dMetrics[1];

        if (webView != null) {
            // Because && binds tighter than ||, the landscape case swaps tall content whatever
            // orientationMode is.
            if ((orientationMode == ORIENTATION_EITHER && orientation == Configuration.ORIENTATION_PORTRAIT
                    && contentWidth > contentHeight)
                    || orientation == Configuration.ORIENTATION_LANDSCAPE && contentWidth < contentHeight) {
                ViewGroup.MarginLayoutParams frameParams = new ViewGroup.MarginLayoutParams(contentHeight, contentWidth);
                frameParams.setMargins((dWidth - contentHeight) / 2, (dHeight - contentWidth) / 2, 0, 0);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frameParams);
                container.updateViewLayout(webView, layoutParams);
            } else {
                ViewGroup.MarginLayoutParams frameParams = new ViewGroup.MarginLayoutParams(contentWidth, contentHeight);
                frameParams.setMargins((dWidth - contentWidth) / 2, (dHeight - contentHeight) / 2, 0, 0);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frameParams);
                container.updateViewLayout(webView, layoutParams);
            }
        }
        // Relies on shadeView having been created by buildLayout whenever shadeEnabled is true.
        if (shadeEnabled) {
            ViewGroup.MarginLayoutParams frameParams = new ViewGroup.MarginLayoutParams(dWidth, dHeight);
            frameParams.setMargins(0, 0, 0, 0);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frameParams);
            container.updateViewLayout(shadeView, layoutParams);
        }
    }

    private void buildLayout() {
        Logger.debug("", TextCodec.decode(""));

        if (container == null) {
            Logger.debug("", StringDecoder.decode(""));
            container = new RelativeLayout(activity);
        }
        Logger.debug("", TextCodec.decode("") + screenWidth +
                StringDecoder.decode("") + screenHeight);

        try {
            if (shadeEnabled) {
                Logger.debug("", TextCodec.decode(""));
                shadeView = new View(this.activity);
                shadeView.setMinimumHeight(-1);
                shadeView.setMinimumWidth(-1);
                shadeView.setBackgroundColor(Color.BLACK);

                // The mask alpha is a fraction scaled to 0-255 and truncated: 0.5 gives 127.
                int alpha = (int) (255.0F * backgroundAlpha);
                shadeView.getBackground().setAlpha(alpha);

                // The shade stays hidden until showViews makes it visible.
                shadeView.setVisibility(View.INVISIBLE);

                // Swallow clicks so they do not reach the views behind the shade
                shadeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                ViewGroup.MarginLayoutParams frameParams = new ViewGroup.MarginLayoutParams(screenWidth, screenHeight);
                frameParams.setMargins(0, 0, 0, 0);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frameParams);
                container.addView(shadeView, layoutParams);

                Logger.debug("", StringDecoder.decode(""));
            }
        } catch (Exception e) {
            Logger.error("", e.getMessage());
        }

        if (webView != null) {
            Logger.debug("", TextCodec.decode(""));
            // A view can have only one parent, so it is detached from any previous one before
            // being added to the container.
            originalParent = (ViewGroup) webView.getParent();

            if (originalParent == null)
                Logger.debug("", StringDecoder.decode(""));
            else {
                originalParent.removeView(webView);
            }

            ViewGroup.MarginLayoutParams frameParams = new ViewGroup.MarginLayoutParams(contentWidth, contentHeight);
            // These config-based margins are placeholders; the updateLayout call below replaces
            // them with centred params.
            frameParams.setMargins(leftMargin, topMargin, 0, 0);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frameParams);

            container.addView(webView, layoutParams);
            Logger.debug("", TextCodec.decode(""));

            webView.setBackgroundColor(Color.TRANSPARENT);

            webView.requestFocus();
        }

        updateLayout(activity.getResources().getConfiguration().orientation);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        try {
            // If adding fails, for example because the container already has a parent, it is
            // detached and the add is tried once more. That second attempt is not caught.
            this.activity.addContentView(container, layoutParams);
        } catch (Exception e) {
            Logger.debug("", StringDecoder.decode(""));
            try {
                ((ViewGroup) container.getParent()).removeView(container);
            } catch (Exception e2) {
                Logger.logException("", e2);
                Logger.error("",
                        TextCodec.decode("") + e2.getMessage());
            }
            this.activity.addContentView(container, layoutParams);
        }
        Logger.debug("", StringDecoder.decode(""));
    }

    @Override
    public void trackUrls(WebView view, boolean clicked) {
        Logger.debug("", StringDecoder.decode(""));
        if (clicked) {
            ArrayList<String> tracking = config.getClickUrls();
            Logger.debug("",
                    TextCodec.decode("") + tracking);
            if ((tracking != null) && (tracking.size() > 0)) {
                for (int i = 0; i < tracking.size(); ++i) {
                    try {
                        Logger.debug("",
                                StringDecoder.decode("") + tracking.get(i));
                        sendEvent(tracking.get(i));
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Closes through the static web view, not the view passed in.
        onClose(webView);
    }

    private void loadHtml(String html) {
        // The base URL combines the cache host and the module id. It is built before the null
        // check.
        String baseURL = TextCodec.decode("") + ModuleCache.getHost() + StringDecoder.decode("")
                + moduleId + TextCodec.decode("");

        if (html == null) {
            Logger.debug("",
                    StringDecoder.decode(""));
            return;
        }

        // The listener is marked active here and cleared in onClose.
        listener.setActive(true);
        Logger.debug("",
                TextCodec.decode("") +
                        html);

        webView.setLoadingURL(null);
        // The layout is built right after the load is requested, without waiting for the page to
        // finish. The views stay invisible until showViews.
        webView.loadDataWithBaseURL(baseURL, html, StringDecoder.decode(""),
                TextCodec.decode(""), null);

        buildLayout();
    }

    @Override
    public void onUrlLoaded(WebView view, String url) {
        Logger.debug("",
                TextCodec.decode("") + url);
        // For this overlay's web view, the loaded URL becomes the backup URL: if finish has not
        // run within 15 seconds, it is opened and the module is cancelled. Close-URL pings below
        // are sent for any view on every call.
        if (view == webView) {
            scheduleTimeout(callback, moduleId, url);
            startTracking();
        }
        Logger.debug("",
                StringDecoder.decode("") + closeUrls);
        if ((closeUrls != null) && (closeUrls.size() > 0)) {
            for (int i = 0; i < closeUrls.size(); ++i) {
                try {
                    Logger.debug("",
                            TextCodec.decode("") + closeUrls.get(i));
                    sendEvent(closeUrls.get(i));
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public boolean cacheContent() {
        try {
            Logger.verbose("", StringDecoder.decode("") + moduleId);

            File cacheFile = ModuleCache.getCacheFile(moduleId, config, "");

            Logger.verbose("",
                    TextCodec.decode("") + cacheFile.getAbsolutePath());

            return ModuleCache.isValid(cacheFile);
        } catch (Exception e) {
            Logger.logException("", e);
        }
        return false;
    }

    private void closeWebView() {
        try {
            webView.setLoadingURL(null);
            // Stop-loading errors are ignored so that removal still goes ahead.
            webView.stopLoading();
        } catch (Exception e) {
        }

        Logger.info("",
                StringDecoder.decode(""));
        closing = true;
        pageLoaded = false;
        closed = false;
        try {
            // runOnUiThread runs the removal immediately when already on the UI thread and posts
            // it otherwise. It is needed because view removal must happen on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The null check covers a repeat close after removeWebView has already cleared
                    // the field.
                    if (OverlayModule.webView != null) OverlayModule.this.removeWebView(OverlayModule.webView);
                }
            });
        } catch (Exception e) {
            Logger.error("",
                    TextCodec.decode("") + e.getMessage());
        }
    }

    @Override
    public void onLoadChanged(WebView view, boolean loaded) {
    }

    @Override
    public void onPageStarted(WebView view, String url) {
    }

    @Override
    public void onPageFinished(WebView view) {
        pageFinished = true;
        pageLoaded = true;
        // Reports readiness with the manualClose setting, then pings each impression URL. It
        // records the end time that getDuration pairs with the recorded start.
        listener.onReady("", manualClose, false);
        if ((config.getImpressionUrls() != null) && (config.getImpressionUrls().size() > 0))
            for (String url : config.getImpressionUrls()) {
                sendEvent(url);
            }
        recordEnd(callback, moduleId);
        cacheContent();
    }

    private void removeWebView(View view) {
        // The web view is removed from the container before it is destroyed. The field is then
        // nulled so a later close skips this step. If the container has no parent, the cast call
        // throws and the exception is only logged.
        view.setVisibility(View.GONE);

        container.removeView(webView);
        webView.destroy();
        webView = null;

        removeShade();
        try {
            ((ViewGroup) container.getParent()).removeView(container);
        } catch (Exception e) {
            Logger.error("",
                    StringDecoder.decode("") + e.getMessage());
        }
    }

    @Override
    public void hideViews(WebView view) {
        // Errors are swallowed, for example when the web view was already nulled by a close.
        try {
            webView.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    public void showViews(WebView view) {
        try {
            if ((shadeEnabled) && (shadeView != null)) {
                shadeView.setVisibility(View.VISIBLE);
            }
            webView.setVisibility(View.VISIBLE);
            webView.requestFocus();
            container.setVisibility(View.VISIBLE);

            // addCloseButton runs on every showViews call, placing the button over the web view at
            // the configured corner.
            addCloseButton(config.getClosePosition(), webView, container);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClose(WebView view) {
        Logger.info("",
                StringDecoder.decode(""));

        // finish runs only if the page had finished loading. Closing earlier skips the session end
        // and the onModuleClosed callback.
        closing = true;
        closeWebView();
        cacheContent();

        listener.setActive(false);
        if (shown && (activity != null)) {
            activity.closeModule();
        }

        if (pageFinished) finish(callback, moduleId);
    }

    private void removeShade() {
        Logger.debug("", StringDecoder.decode(""));
        try {
            container.removeView(shadeView);
            shadeView = null;
        } catch (Exception e) {
            Logger.error("",
                    TextCodec.decode("") + e.getMessage());
        }
    }

    public boolean isPageLoaded() {
        // Static and cleared by closeWebView, unlike pageFinished, which only open resets.
        return pageLoaded;
    }

    @Override
    public boolean canClose() {
        return config.canClose();
    }

    @Override
    public boolean isPageFinished() {
        return pageFinished;
    }
}
