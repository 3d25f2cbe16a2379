/*
 * Shows a web page inside a child page. loadUrl packs a URL and a title into intent extras and
 * starts an activity. setupPage hands showFragment a new WebViewFragment carrying the URL, and the
 * fragment appends hideChrome=1 before loading the page behind a progress bar.
 */
package com.selvotra.apps.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selvotra.apps.phone.network.R;

public class WebViewActivity extends ChildPageActivity {

    public static final String ARG_URL = "site_url";

    private static final String TAG = "WebViewActivity";

    /**
     * Starts PrivacyPolicyActivity with the URL under ARG_URL and the title under "page_title",
     * the keys getUrl and pageTitle read back. A context that is not an Activity has no task to
     * start into, so FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void loadUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);
        bundle.putString("page_title", title);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void setupPage() {
        showFragment(getFragment());
    }

    @Override
    public Fragment getFragment() {
        WebViewFragment webView = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, getUrl());
        webView.setArguments(args);

        return webView;
    }

    protected String getUrl() {
        return (getIntent().getExtras() != null) ? getIntent().getExtras().getString(ARG_URL) : null;
    }

    @Override
    public String pageTitle() {
        // Unlike getUrl, this assumes extras exist and throws NullPointerException when they do
        // not.
        return getIntent().getExtras().getString("page_title");
    }

    public static class WebViewFragment extends Fragment {
        View rootView;
        WebView webView;
        ProgressBar loading;
        String url;

        /**
         * Swaps the spinner for the page once loading ends; it reads the webView and loading
         * fields at callback time, so onCreateView must already have set them.
         */
        private WebViewClient client = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.v2_activity_webview, container, false);
            webView = (WebView) rootView.findViewById(R.id.v2_webview);
            loading = (ProgressBar) rootView.findViewById(R.id.loading);
            url = getArguments().getString(ARG_URL, "");
            String query = (!url.contains("?")) ? "?hideChrome=1" : "&hideChrome=1";
            url += query;
            Log.i(TAG, "Loading url: " + url);

            return rootView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            loading.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(client);
            // INVISIBLE keeps the layout space while hiding the half-rendered page until
            // onPageFinished.
            webView.setVisibility(View.INVISIBLE);
            webView.loadUrl(url);
        }
    }
}
