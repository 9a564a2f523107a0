/*
 * Keeps the app's ads in static fields shared by every caller: one banner AdView at a time and at
 * most one loaded interstitial. loadBanner replaces any earlier banner and starts a request.
 * loadInterstitial fills interstitialAd asynchronously when loading succeeds, and
 * InterstitialAdCallback clears it once shown content is dismissed or fails to show. A non-null
 * interstitialAd therefore means a loaded ad that has not been used yet.
 */
package app.document;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.BannerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import support.AdClickTracker;

public final class AdManager {
    public static InterstitialAd interstitialAd;

    public static AdView bannerAdView;
    public static BannerView appodealBanner;

    /**
     * Set by a banner click and never reset in this class.
     */
    public static boolean bannerClicked;
    public static boolean adShown;

    public static void loadBanner(Activity activity) {
        // The previous banner is destroyed before the field is reused, so only one AdView holds ad
        // resources at a time.
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }

        bannerAdView = new AdView(activity);
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        bannerAdView.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {}
            @Override public void onAdFailedToLoad(LoadAdError error) {
                // A failed load destroys the view and leaves bannerAdView null, which marks that
                // no banner is available.
                if (bannerAdView != null) {
                    bannerAdView.destroy();
                    bannerAdView = null;
                }
            }
            @Override public void onAdOpened() {}
            @Override public void onAdClicked() {
                AdClickTracker.track("banner");
                bannerClicked = true;
            }
            @Override public void onAdClosed() {}
        });
        AdRequest request = new AdRequest.Builder().build();
        bannerAdView.loadAd(request);
    }

    public static void loadInterstitial(Context context) {
        // Loading is asynchronous, so interstitialAd keeps its previous value until one of the
        // callbacks below runs.
        InterstitialAd.load(context, "YOUR_INTERSTITIAL_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new InterstitialAdCallback());
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        interstitialAd = null;
                    }
                });
    }
}
