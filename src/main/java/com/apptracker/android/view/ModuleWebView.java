/*
 * A WebView that reports its page's events to a ModuleEventHandler. A page start goes straight
 * through. A page finish runs onPageFinished, checkCloseable and showViews, in that order. Every
 * link the page follows goes to onUrlLoaded first. With openNative set, the link then opens
 * outside through ModuleLauncher and this view stays where it is; otherwise this view loads it.
 */
package com.apptracker.android.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.apptracker.android.listener.ModuleEventHandler;
import com.apptracker.android.module.AppModuleActivity;
import com.apptracker.android.module.ModuleLauncher;

/** Shows the module's page and tells its handler what the page does. */
public class ModuleWebView extends WebView {
    /**
     * False by default, so links load inside the view until setOpenNative(true) is called.
     */
    private boolean openNative = false;
    private String loadingURL;

    public ModuleWebView(final AppModuleActivity activity, final ModuleEventHandler handler) {
        super(activity);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                handler.onPageStarted(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                handler.onPageFinished(view);
                handler.checkCloseable();
                handler.showViews(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link followed from the ad's page is a click
                handler.onUrlLoaded(view, url);
                if (openNative) {
                    ModuleLauncher.openUrl(activity, url);
                    // true tells WebView the URL is handled, so this view does not load it.
                    return true;
                }
                // false lets this view load the URL itself.
                return false;
            }
        });
    }

    /** Whether a link that the page follows opens outside instead of in this view. */
    public void setOpenNative(boolean openNative) {
        this.openNative = openNative;
    }

    /** Keeps the URL being loaded. */
    public void setLoadingURL(String url) {
        loadingURL = url;
    }
}
