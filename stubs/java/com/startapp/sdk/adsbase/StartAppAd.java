package com.startapp.sdk.adsbase;

import android.content.Context;

/**
 * Stand-in for the StartApp ads SDK, which is not served: only the member the app calls. It shows
 * no ad.
 */
public class StartAppAd {

    public static void showAd(Context context) {
    }
}
