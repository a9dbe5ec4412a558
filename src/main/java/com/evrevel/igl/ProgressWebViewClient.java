/*
 * Shows a progress bar while a page loads in a WebView, hiding it when the page finishes and then
 * refreshing the browser's back-button visibility.
 */
package com.evrevel.igl;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public final class ProgressWebViewClient extends WebViewClient {
    /**
     * This field must be assigned before the first page loads, or the callbacks throw
     * NullPointerException.
     */
    public ProgressBar progressBar;

    @Override
    public final void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.INVISIBLE);
        super.onPageFinished(view, url);
        // This runs after the finished page is recorded, so the back-button state reflects the new
        // history.
        iglBrowser.refreshBackButtonVisibility();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }
}
