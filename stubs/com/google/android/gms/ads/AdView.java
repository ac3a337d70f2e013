/*
 * Stand-in for AdMob's banner view: the layout inflates it, and loadAd writes the request to the
 * log. It shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike AdMob's loadAd, which throws when the ad size or ad unit ID is unset, this makes no
     * such check.
     */
    public void loadAd(AdRequest request) {
        Log.i("AdMob", "loadAd " + request);
    }
}
