package com.drarerio.purchaseorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsThePurchaseOrder() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DocViewActivity.class.getName(), next.getComponent().getClassName());
        DocViewActivity doc = Robolectric.buildActivity(DocViewActivity.class, next).setup().get();
        CWebView webView = doc.findViewById(R.id.webv);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Purchase Order"));
        assertTrue(html.contains("[Company Name 2]"));
    }
}
