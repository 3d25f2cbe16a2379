/*
 * Runs a provider's login page in a web view inside a screen with a toolbar. The login and
 * redirect addresses come from intent extras. When the page navigates to an address starting with
 * the redirect URI, the screen finishes instead of loading it. Leaving by the up arrow or back
 * asks the coordinator's delegate to cancel authentication. While registered with the coordinator,
 * the screen also closes on an outside dismiss.
 */
package com.valdano.top.auth.picker

import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.valdano.top.auth.picker.databinding.ActivityPickerLoginBinding

/**
 * Shows the selected provider's login page. The login ends when the page redirects to the redirect URI; the screen
 * then closes and SelectingProviderActivity checks the result.
 */
class PickerLoginActivity : AppCompatActivity(), OnDismissListener {
    private lateinit var binding: ActivityPickerLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPickerLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener {
            AuthPickerCoordinator.delegate?.cancelAuthentication()
            finish()
        }

        val redirectUri = intent.getStringExtra(AuthPickerCoordinator.EXTRA_REDIRECT_URI)
        binding.loginWebView.apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    // This is a prefix match, so any address beginning with the redirect URI ends
                    // the login whatever its query. With no redirect extra, nothing is caught and
                    // every navigation loads in the web view.
                    if (redirectUri != null && request.url.toString().startsWith(redirectUri)) {
                        finish()
                        return true
                    }
                    return false
                }
            }
            intent.getStringExtra(AuthPickerCoordinator.EXTRA_PICKER_LOGIN_URL)?.let { loadUrl(it) }
        }

        updateWindowInsets(binding.root)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        AuthPickerCoordinator.delegate?.cancelAuthentication()
        super.onBackPressed()
    }

    override fun onStart() {
        // Registration happens in onStart but removal only in onDestroy, so the screen can still
        // be dismissed while stopped.
        AuthPickerCoordinator.addOnDismiss(this)
        super.onStart()
    }

    override fun onDestroy() {
        AuthPickerCoordinator.removeOnDismiss(this)
        super.onDestroy()
    }

    override fun onDismiss() {
        finish()
    }
}
