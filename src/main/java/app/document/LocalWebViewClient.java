/*
 * WebView client that lets the WebView load every link itself and leaves resource requests to
 * WebViewClient's default handling.
 */
package app.document;

import android.app.Activity;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LocalWebViewClient extends WebViewClient {
    public final Activity activity;
    public LocalWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        // Returning false makes the WebView load the URL in place rather than hand it to another
        // app.
        return false;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }
}
