/*
 * Handles clicks on the in-app browser's controls. Code 0 steps the web view back one page, and
 * any other code hides the browser view and then notifies native code that the browser closed.
 */
package com.evrevel.igl;

import android.view.View;

public final class BrowserClickListener implements View.OnClickListener {
    public final int code;
    public final iglBrowser browser;

    public BrowserClickListener(iglBrowser browser, int code) {
        this.code = code;
        this.browser = browser;
    }

    @Override
    public final void onClick(View v) {
        switch (code) {
            case 0: {
                browser.m_webView.goBack();
                return;
            }
            default: {
                browser.m_browserView.setVisibility(View.INVISIBLE);
                browser.nativeOnBrowserClose();
                return;
            }
        }
    }
}
