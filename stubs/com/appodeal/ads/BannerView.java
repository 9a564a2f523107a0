// Stand-in for the Appodeal ads SDK (no ad server here): a banner that shows a plain "Ad"
// placeholder.
package com.appodeal.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class BannerView extends TextView {
    public BannerView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setMinHeight(50);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }
}
