/*
 * Ties a WebView's page loading to the hosting ApeWebActivity's progress bar: the bar appears when
 * a page starts and is hidden when it finishes, and every URL loads inside the WebView itself.
 */
package com.mobsandgeeks.ape;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ApeWebViewClient extends WebViewClient {

    private final ApeWebActivity activity;

    ApeWebViewClient(ApeWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself rather than handing it to another
        // app.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // INVISIBLE rather than GONE keeps the bar's layout space, so the page does not shift.
        activity.progressBar.setVisibility(View.INVISIBLE);
    }
}
