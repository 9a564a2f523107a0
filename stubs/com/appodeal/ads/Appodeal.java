// Stand-in for the Appodeal ads SDK (no ad server here): the members the app calls.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

public final class Appodeal {
    public static final int BANNER_VIEW = 64;

    public static BannerView getBannerView(Context context) {
        return new BannerView(context);
    }

    public static boolean show(Activity activity, int adTypes) {
        return false;
    }
}
