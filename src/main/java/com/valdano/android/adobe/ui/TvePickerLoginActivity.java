/*
 * Login screen. It gives its WebView to Authentication, then loads the provider URL from the
 * intent. LoginWebView wraps whatever client Authentication installs. That lets the screen see the
 * adobepass redirect and close with RESULT_OK, while the authentication client still gets each URL
 * and page-finished event.
 */
package com.valdano.android.adobe.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdano.android.adobe.Authentication;

/**
 * The provider's login page (the "url" extra) in a web view that Authentication drives. The
 * screen ends with RESULT_OK once the provider redirects to adobepass://, and Back returns to
 * the provider list.
 */
public class TvePickerLoginActivity extends TvePickerBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WebView webView = new LoginWebView(this);
		setContentView(webView);
		// Handed over before loadUrl, so a client set through setWebViewClient is already wrapped
		// when the first page loads.
		Authentication.getInstance().setWebView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed()
	{
		// Same answer as the dark-phase screen's other-provider button: cancel and, with no
		// caller, reopen the list.
		finishWithResult(RESULT_CANCELED, new Intent().putExtra("LoadPicker", true));
	}

	/**
	 * Passes the pages on to the client that Authentication sets, and ends the screen when the
	 * login redirects to adobepass://.
	 */
	private class LoginWebView extends WebView
	{
		LoginWebView(Context context)
		{
			super(context);
		}

		@Override
		public void setWebViewClient(final WebViewClient authenticationClient)
		{
			// Only the two methods below are passed on to the authentication client; every other
			// callback uses WebViewClient's defaults.
			super.setWebViewClient(new WebViewClient()
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					// Runs before the check below, so the authentication client sees the adobepass
					// URL as well.
					boolean handled = authenticationClient.shouldOverrideUrlLoading(view, url);
					// A plain prefix test: any URL that begins with "adobepass" ends the screen as
					// a successful login.
					if (url.startsWith("adobepass"))
					{
						finishWithResult(RESULT_OK, new Intent());
						return true;
					}
					// Other URLs load unless the authentication client chose to handle them.
					return handled;
				}

				@Override
				public void onPageFinished(WebView view, String url)
				{
					authenticationClient.onPageFinished(view, url);
				}
			});
		}
	}
}
