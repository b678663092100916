// Stand-in for the AppBrain ad SDK, which can't be had here: shows nothing and logs each call.
package com.appbrain;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AppBrain {

    private static final Ads ADS = new Ads();

    public static void init(Context context) {
        Log.i("AppBrain", "init");
    }

    public static Ads getAds() {
        return ADS;
    }

    public static class Ads {

        public void showInterstitial(Activity activity) {
            Log.i("AppBrain", "showInterstitial");
        }
    }
}
