package app.document;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

/**
 * The app keeps its state in statics, which outlive a test in Robolectric's sandbox: each test
 * starts from a fresh process state.
 */
public final class TestState {
    public static void reset() {
        AppState.store = null;
        AppState.appContext = RuntimeEnvironment.getApplication();
        AppState.filesDirPath = null;
        AppState.documentFilePath = null;
        AppState.counter = null;
        AppState.panelId = -1;
        AppState.debugEnabled = false;
        AppState.displayMode = 1;
        AppState.rateMode = 0;
        FragmentCache.instance = null;
        PageFragment.pager = null;
        AdManager.interstitialAd = null;
        AdManager.bannerAdView = null;
        AdManager.adShown = false;
    }

    public static Context context() {
        return AppState.appContext;
    }
}
