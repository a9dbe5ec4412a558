/*
 * Wraps an in-app WebView panel that has back and close buttons, and exposes static entry points
 * for native code. The constructor stores itself in a static reference, hides the panel and wires
 * the buttons, so it must run before any static method, since they all dereference that reference.
 * Page loads are posted to the activity's UI thread as UiTask jobs. External links are handed to
 * the system through a view intent instead.
 */
package com.evrevel.igl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.evrevel.lilknights.R;

@SuppressLint("SetJavaScriptEnabled") public class iglBrowser {

    WebSettings         m_webSettings;
    WebView             m_webView;
    ProgressWebViewClient m_webClient;
    ImageButton         m_backButton;
    ImageButton         m_closeButton;

    View                m_browserView;
    iglActivity			m_mainActivity;
    
    static iglBrowser m_browser;
     
    public iglBrowser( iglActivity _mainActivity, View _browserView ) 
    {
    	// ref callback
    	m_browser = this;
    	//...setup references
    	m_mainActivity = _mainActivity;
    	m_browserView = _browserView;

    	//...setup ui
    	m_browserView.setVisibility( View.INVISIBLE );

    	//...setup references
    	m_webView = (WebView)m_browserView.findViewById( R.id.gree_webview );
		m_webSettings = m_webView.getSettings();
    	m_webSettings.setJavaScriptEnabled(true);

    	m_webClient = new ProgressWebViewClient();
		m_webView.setWebViewClient(m_webClient);
    	m_webClient.progressBar = (ProgressBar)m_browserView.findViewById(R.id.web_loading_progress);

		m_backButton     = (ImageButton)m_browserView.findViewById( R.id.gree_back );
    	// The second argument tells the shared listener type which button it serves: 0 here for
    	// back, 1 below for close.
    	m_backButton.setOnClickListener( new BrowserClickListener( this, 0 ) );
    	// Runs once at setup so the back button starts hidden until the web view has history to
    	// return to.
    	refreshBackButtonVisibility();

    	m_closeButton     = (ImageButton)m_browserView.findViewById( R.id.gree_close ); 
    	m_closeButton.setOnClickListener( new BrowserClickListener( this, 1 ) );
    }
    
    public static boolean isBrowserShown() {
    	return m_browser.m_browserView.isShown();
    }
    
    // -                                      - //
    //...refresh state
    public static void refreshBackButtonVisibility() {
    	// INVISIBLE rather than GONE keeps the button's space in the layout.
    	if ( m_browser.m_webView.canGoBack() ) { m_browser.m_backButton.setVisibility( View.VISIBLE );   }
    	else                                   { m_browser.m_backButton.setVisibility( View.INVISIBLE ); }
    }

    //...browse url 
	public static void showBrowser( String _url ) { 
		// WebView calls must happen on the UI thread, so the load is posted; mode 0 marks the
		// string as a URL, while mode 1 in showBrowserWithHTML marks it as markup.
		m_browser.m_mainActivity.runOnUiThread( new UiTask( _url,  0 ) );
	}

	public static void showBrowserWithHTML( String _html ) { 
		m_browser.m_mainActivity.runOnUiThread( new UiTask( _html, 1 ) );
	}

	public static void showExternalBrowser( String _url ) {
		Uri url = Uri.parse(_url);
		Intent intent = new Intent(Intent.ACTION_VIEW, url);
		iglActivity.m_activity.startActivity( intent );
	}

	//...back key handling
	public boolean onBackButton() { 
		// Returns true when the key was consumed: first by stepping back in history while the
		// panel is visible, otherwise by hiding the panel and firing the close listener. False
		// lets the caller handle the key itself.
		if ( m_webView.canGoBack() && m_browserView.getVisibility() == View.VISIBLE ) { 
			m_backButton.performClick();
			return true;
		}
		else if (m_browser.m_browserView.getVisibility() == View.VISIBLE) {
			m_browserView.setVisibility( View.INVISIBLE );
			if (m_closeButton != null)
				m_closeButton.callOnClick();
        	return true;
        }
		return false;
	}
	
	// -JNI- //
	//...browser
	final native void nativeOnBrowserClose(); 
}
