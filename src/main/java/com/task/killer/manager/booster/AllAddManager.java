/*
 * Shows a full-screen ad or opens a store search, chosen at random, using the StartApp and
 * AppBrain SDKs. The constructor sets up both SDKs and creates the StartAppAd. An instance must
 * therefore be built before showAllAdds or showStartAppAds is called. Both methods reuse that one
 * ad object and the stored activity and context.
 */
package com.task.killer.manager.booster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.appbrain.AppBrain;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.Random;

public class AllAddManager {

    StartAppAd startAppAd;
    Activity activity;
    Context context;

    public AllAddManager(Activity activity,
                         Context context) {
        this.activity = activity;
        this.context = context;

        StartAppSDK.init(this.activity, "YOUR_STARTAPP_APP_ID", false);
        startAppAd = new StartAppAd(this.context);
        AppBrain.init(this.context);

    }

    public void showAllAdds(boolean isMoreApps) {
        Random r = new Random();

        // nextInt(3) yields 0, 1 or 2 with equal odds. When isMoreApps is true, StartApp, AppBrain
        // and the store search each get about a third of the calls.
        int firstChoice = r.nextInt(3);


        try {

            if (isMoreApps) {
                if (firstChoice == 0) {
                    startAppAd.showAd();
                    // After showing, loadAd requests the next ad on the same StartAppAd so a later
                    // call has one to show.
                    startAppAd.loadAd();
                } else if (firstChoice == 1) {
                    AppBrain.getAds().showInterstitial(activity);
                } else {
                    // Opens a market search URI for apps by the publisher named in the
                    // account_name string resource.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:"
                                    + context.getResources().getString(
                                    R.string.account_name))));
                }
            } else {

                // Without the store option, nextInt(2) splits calls evenly between StartApp (0)
                // and AppBrain (1).
                int secondChoice = r.nextInt(2);
                if (secondChoice == 0) {
                    startAppAd.showAd();
                    startAppAd.loadAd();
                } else {
                    AppBrain.getAds().showInterstitial(activity);
                }
            }

        } catch (Exception e) {
            // Any exception from the SDKs or from startActivity is printed here and not rethrown
            // to the caller.
            e.printStackTrace();
        }

    }


    public void showStartAppAds() {
        try {
            startAppAd.showAd();
            startAppAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
