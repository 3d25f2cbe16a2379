/*
 * Displays the help page whose URL comes from the launching intent in an embedded WebView with an
 * up button, and finishes when the coordinator dismisses the picker flow.
 */
package com.valdano.top.auth.picker

import android.os.Bundle
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.valdano.top.auth.picker.databinding.ActivityPickerHelpBinding

class PickerHelpActivity : AppCompatActivity(), OnDismissListener {
    private lateinit var binding: ActivityPickerHelpBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPickerHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Load the help URL passed in the intent
        binding.helpWebView.apply {
            // Without a help URL extra nothing is loaded and JavaScript and the WebViewClient stay
            // unset, leaving the WebView blank.
            intent.getStringExtra(AuthPickerCoordinator.EXTRA_PICKER_HELP_URL)?.let { url ->
                loadUrl(url)
                settings.javaScriptEnabled = true
                // Setting a plain WebViewClient keeps link navigation inside this WebView instead
                // of handing it to an external browser.
                webViewClient = WebViewClient()
            }
        }

        updateWindowInsets(binding.root)
    }

    override fun onStart() {
        // Registered under its class name, so only one help screen at a time receives the dismiss
        // callback.
        AuthPickerCoordinator.addOnDismiss(this)
        super.onStart()
    }

    override fun onDestroy() {
        AuthPickerCoordinator.removeOnDismiss(this)
        super.onDestroy()
    }

    /**
     * Called from AuthPickerCoordinator.dismiss, which also cancels authentication through the
     * delegate.
     */
    override fun onDismiss() {
        finish()
    }
}
