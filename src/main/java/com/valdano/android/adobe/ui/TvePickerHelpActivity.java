/*
 * Help screen: a WebView created in code becomes the whole content and loads the URL from the
 * intent.
 */
package com.valdano.android.adobe.ui;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * The help page ("targetUrl" extra, set through TvePickerUtils.setHelpActivityClassAndBundle).
 */
public class TvePickerHelpActivity extends TvePickerBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// No layout and no picker header; the page fills the screen.
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("targetUrl"));
	}
}
