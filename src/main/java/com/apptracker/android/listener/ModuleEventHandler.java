/*
 * Declares the calls that drive a module from outside. ModuleWebView's client calls onPageStarted,
 * onPageFinished, checkCloseable, showViews and onUrlLoaded as the page loads and follows links.
 * The hosting activity works through start, cleanup and the close checks that decide Back.
 */
package com.apptracker.android.listener;

import android.content.Context;
import android.webkit.WebView;

/** What a module's activity and web view tell the module. */
public interface ModuleEventHandler {
    void onStart(Context applicationContext, String wallId);

    void checkCloseable();

    void cleanup(Context applicationContext);

    void trackUrls(WebView view, boolean clicked);

    void onUrlLoaded(WebView view, String url);

    void onLoadChanged(WebView view, boolean loaded);

    void onPageStarted(WebView view, String url);

    void onPageFinished(WebView view);

    void hideViews(WebView view);

    void showViews(WebView view);

    void onClose(WebView view);

    boolean canClose();

    boolean isPageFinished();
}
