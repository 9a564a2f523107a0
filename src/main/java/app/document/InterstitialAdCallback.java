/*
 * Sets AdManager.interstitialAd back to null after the full-screen ad is dismissed or fails to
 * show, so a spent ad is not kept, and records interstitial clicks through AdClickTracker.
 */
package app.document;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import support.AdClickTracker;

public final class InterstitialAdCallback extends FullScreenContentCallback {

    @Override
    public final void onAdDismissedFullScreenContent() {
        AdManager.interstitialAd = null;
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        AdManager.interstitialAd = null;
    }

    @Override
    public final void onAdShowedFullScreenContent() {}

    @Override
    public final void onAdClicked() {
        super.onAdClicked();
        AdClickTracker.track("interstitial");
    }
}
