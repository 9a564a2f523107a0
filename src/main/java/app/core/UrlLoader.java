/*
 * Wraps a WebView and a URL as a Runnable whose run loads that URL into that view.
 */
package app.core;

import android.webkit.WebView;

public final class UrlLoader implements Runnable {
    public final WebView view;
    public final String url;

    public UrlLoader(WebView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public final void run() {
        view.loadUrl(url);
    }
}
