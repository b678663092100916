// Stand-in for the StartApp ad SDK, which can't be had here: shows nothing and logs each call.
package com.startapp.android.publish;

import android.app.Activity;
import android.util.Log;

public class StartAppSDK {

    /**
     * returnAds is ignored here; the StartApp SDK uses it to turn return ads on.
     */
    public static void init(Activity activity, String appId, boolean returnAds) {
        Log.i("StartAppSDK", "init " + appId);
    }
}
