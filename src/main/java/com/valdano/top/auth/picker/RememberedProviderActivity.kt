/*
 * Offers one-tap sign-in with the provider remembered in the UIConfiguration extra, or a way back
 * to the full provider list. onCreate inflates the layout and calls onUpdate. onUpdate wires both
 * buttons, then reads the extra to set the toolbar title and to ask the coordinator's delegate for
 * a cobranding logo URL that Picasso loads. Back and the toolbar arrow cancel authentication,
 * while both buttons hand the flow to another picker screen and finish this one.
 */
package com.valdano.top.auth.picker

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.valdano.top.auth.model.Provider
import com.valdano.top.auth.model.ProviderImageColor
import com.valdano.top.auth.model.ProviderImageContext
import com.valdano.top.auth.model.ProviderImageRequest
import com.valdano.top.auth.model.UIConfiguration
import com.valdano.top.auth.picker.databinding.ActivityRememberedProviderBinding
import androidx.appcompat.app.AppCompatActivity

class RememberedProviderActivity : AppCompatActivity(), OnDismissListener {
    private lateinit var binding: ActivityRememberedProviderBinding
    private var uiConfig: UIConfiguration? = null
    private lateinit var rememberedProvider: Provider

    companion object {
        private const val TAG = "RememberedProviderActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRememberedProviderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        updateWindowInsets(binding.root)
        onUpdate()
    }

    /**
     * Installs the layout's toolbar as the action bar with an up arrow and hides the default
     * title, so the brand text shows in the custom title view instead.
     */
    private fun addActionbarTitle(title: String) {
        with(binding.content) {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setDisplayShowCustomEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(false)
            // The arrow acts like back: it cancels authentication through the delegate before
            // closing.
            toolbar.setNavigationOnClickListener {
                AuthPickerCoordinator.delegate?.cancelAuthentication()
                finish()
            }
            toolbarTitle.text = title
        }
    }

    override fun onBackPressed() {
        AuthPickerCoordinator.delegate?.cancelAuthentication()
        super.onBackPressed()
    }

    override fun onStart() {
        // Registered on every start but removed only in onDestroy, so a dismissal from the
        // coordinator also closes this screen while it sits stopped in the back stack.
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


    private fun onUpdate() {
        binding.content.showProvidersButton.setOnClickListener {
            val intent = Intent(this@RememberedProviderActivity, PrimaryPickerActivity::class.java)
            // Forwards the stored configuration, which stays null if the extra was absent.
            intent.putExtra(AuthPickerCoordinator.UI_CONFIGURATION, uiConfig)
            startActivity(intent)
            finish()
        }
        binding.content.loginButton.setOnClickListener {
            val intent = Intent(this@RememberedProviderActivity, SelectingProviderActivity::class.java)
            intent.putExtra(SelectingProviderActivity.SELECTED_PROVIDER, rememberedProvider)
            startActivity(intent)
            finish()
        }
        (intent.getSerializableExtra(AuthPickerCoordinator.UI_CONFIGURATION) as? UIConfiguration)?.let { uiConfiguration ->
            uiConfig = uiConfiguration
            // Fills the field that the login listener and the image request read; the listeners
            // above only run on later clicks, so setting it after wiring them is fine.
            rememberedProvider = uiConfiguration.rememberedProvider as Provider
            addActionbarTitle(uiConfiguration.mvpdConfiguration.brand)
            displayRememberedProviderImage()
        }
    }


    private fun displayRememberedProviderImage() {
        // The image view's current size goes into the request alongside the provider id, the
        // cobranding context and the black colour.
        val width = binding.content.providerImageView.width
        val height = binding.content.providerImageView.height
        val imageRequest = ProviderImageRequest(
            providerId = rememberedProvider.id,
            imageContext = ProviderImageContext.COBRANDING,
            color = ProviderImageColor.BLACK,
            width = width, height = height
        )
        // The delegate answers with a Result: a failure is only logged at debug level, and a
        // success has its imageURL loaded into the view, with a load error logged as a warning.
        AuthPickerCoordinator.delegate?.buildImageURL(imageRequest) { result ->
            result.onFailure { error ->
                Log.d(TAG, error.toString())
            }.getOrNull()?.let { response ->
                Picasso.with(this).load(response.imageURL).into(binding.content.providerImageView, object : Callback {
                    override fun onSuccess() {}
                    override fun onError() {
                        Log.w(TAG, "Failed to load primary provider image: ${response.imageURL}")
                    }
                })
            }
        }
    }
}
