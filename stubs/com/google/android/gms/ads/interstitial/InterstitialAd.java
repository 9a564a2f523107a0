// Stand-in for Google Mobile Ads (no ad server here): every load reports failure; show() puts up
// a plain "Ad" placeholder.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    public FullScreenContentCallback callback;

    /**
     * In this stub every load posts a failure to the main looper and no ad is ever delivered,
     * unlike the Mobile Ads SDK, which fetches one from its server.
     */
    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No ad server"));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        Dialog dialog = new Dialog(activity);
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setTextSize(48);
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callback != null) callback.onAdDismissedFullScreenContent();
            }
        });
        dialog.show();
        if (callback != null) callback.onAdShowedFullScreenContent();
    }
}
