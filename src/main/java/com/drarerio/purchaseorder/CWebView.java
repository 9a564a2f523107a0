/*
 * Shows generated document HTML in a WebView with zoom and JavaScript enabled, and exposes a
 * bridge object to page scripts as MyJSClient. Each touch goes first to the normal WebView
 * handling and then to a gesture detector, and the view always reports the touch as consumed. When
 * a script calls openPanel with a panel other than -1, the bridge records that panel in AppState,
 * sets debugEnabled so that later calls do nothing while it stays set, and asks the hosting
 * DocViewActivity to open the interview.
 */
package com.drarerio.purchaseorder;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.document.LocalWebViewClient;
import app.document.AppState;

public class CWebView extends WebView {
    public GestureDetector gestureDetector;
    public Context context;

    public CWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        gestureDetector = new GestureDetector(context, new GestureListener());
        WebSettings webSettings = getSettings();

        setVerticalScrollBarEnabled(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        setInitialScale(-1);
        // The cast requires the view to be inflated with an Activity context; any other Context
        // throws ClassCastException here.
        setWebViewClient(new LocalWebViewClient((Activity)context));

        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach JsBridge.openPanel through the name MyJSClient.
        addJavascriptInterface(new JsBridge(this.context), "MyJSClient");

        WebView.setWebContentsDebuggingEnabled(false);
    }

    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            return true; // indicate event was handled
        }

        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            return true;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        // Calling super first keeps scrolling and zoom working; the result of both calls is
        // ignored and true is returned for every event.
        super.onTouchEvent(e);
        gestureDetector.onTouchEvent(e);
        return true;
    }

    public static final class JsBridge {
        public final Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openPanel(int panelNum) {
            // only the first request opens the interview
            if (panelNum != -1 && !AppState.debugEnabled) {
                AppState.debugEnabled = true;
                AppState.getStore().selectedPanel = panelNum;
                AppState.panelId = panelNum;
                // The bridge gets the view's context, so this cast only succeeds while the view
                // lives inside a DocViewActivity.
                DocViewActivity activity = ((DocViewActivity)this.context);
                activity.openInterview();
            }
        }
    }
}
