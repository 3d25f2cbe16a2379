/*
 * Runs the step after a provider has been picked: a fresh launch hands the provider to the
 * coordinator's delegate and reacts to the navigation response, either opening PickerLoginActivity
 * with the returned URL or closing at once for a custom tab. The providerSelected flag separates
 * the first onResume from later ones, and each later resume starts a 2000 ms delay that then
 * checks authentication and closes the screen. onPause cancels that pending check. The coordinator
 * can also close the screen through onDismiss while it is registered.
 */
package com.valdano.top.auth.picker

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import com.valdano.top.auth.blocks.PickerDelegate
import com.valdano.top.auth.engine.events.AuthEngineResponseType
import com.valdano.top.auth.model.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SelectingProviderActivity : AppCompatActivity(), OnDismissListener {

    private var delayJob: Job? = null
    /**
     * Stays false until the first onResume, so every resume after that counts as a return from the
     * login step; it survives recreation through the saved state.
     */
    private var providerSelected : Boolean = false

    private val providerSelectedStateKey : String = "provider_selected"

    private val scope = CoroutineScope(Job() + Dispatchers.Main)
    private val delayTime : Long = 2000

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(providerSelectedStateKey, providerSelected)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.activity_selecting_provider, null)
        setContentView(view)
        updateWindowInsets(view)

        if (savedInstanceState != null) {
            // A recreated instance restores true here, so its next onResume schedules the status
            // check instead of counting as the first resume.
            providerSelected = savedInstanceState.getBoolean(providerSelectedStateKey)
        }

        val provider = intent.getSerializableExtra(SELECTED_PROVIDER) as? Provider
        // Requiring a null saved state sends the selection to the delegate only on a fresh launch,
        // not again after a configuration change.
        if (provider != null && savedInstanceState == null) {
            AuthPickerCoordinator.delegate?.didSelectProvider(provider) { result ->
                if (result.isFailure) {
                    val exceptionOrNull = result.exceptionOrNull()
                    Log.e(TAG, "didSelectProvider error: $exceptionOrNull")
                    finish()
                }

                if (result.isSuccess) {
                    val navigationURLResponse = result.getOrNull() as AuthEngineResponseType.NavigationURLResponse
                    when (navigationURLResponse.handler) {
                        AuthEngineResponseType.NavigationURLResponse.NavigationURLHandler.WEB_VIEW -> {
                            val loginIntent = Intent(this, PickerLoginActivity::class.java)
                            loginIntent.putExtra(AuthPickerCoordinator.EXTRA_PICKER_LOGIN_URL, navigationURLResponse.url)
                            loginIntent.putExtra(AuthPickerCoordinator.EXTRA_REDIRECT_URI, "adobepass")
                            startActivity(loginIntent)
                        }
                        AuthEngineResponseType.NavigationURLResponse.NavigationURLHandler.CUSTOM_CHROME_TAB -> {
                            // With a custom tab this screen closes right away, and any pending
                            // delayed status check is cancelled first.
                            delayJob?.cancel("User finished login.")
                            finish()
                        }
                    }
                }
            }
        }
    }

    private fun checkAuthNStatus() {
        val delegate: PickerDelegate? = AuthPickerCoordinator.delegate
        // When the user is not authenticated the delegate cancels the attempt before the screen
        // closes; the screen finishes in both cases.
        delegate?.isAuthenticated { isAuthenticated ->
            if (!isAuthenticated) {
                delegate.cancelAuthentication()
            }
            finish()
        }
    }

    override fun onStart() {
        // Registration lets the coordinator close this screen through onDismiss; it is undone in
        // onDestroy.
        AuthPickerCoordinator.addOnDismiss(this)
        super.onStart()
    }

    override fun onDismiss() {
        finish()
    }

    private fun delaySelectProvider() {
        // Keep this screen alive for delayTime before checking the authentication status.
        delayJob = scope.launch(Dispatchers.Default) {
            delay(delayTime)
            checkAuthNStatus()
        }
    }

    override fun onResume() {
        super.onResume()
        // A fresh launch resumes once with false and only sets the flag. Coming back from
        // PickerLoginActivity resumes with true, so checkAuthNStatus runs 2000 ms later.
        if (providerSelected) {
            delaySelectProvider()
        } else {
            providerSelected = true
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving before the 2000 ms pass drops the check, and the next resume starts a full new
        // delay.
        delayJob?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        AuthPickerCoordinator.removeOnDismiss(this)
        // Cancels any coroutine still running in this screen's scope.
        scope.cancel()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Going back is treated as abandoning the login, so the delegate cancels authentication
        // before the screen closes.
        AuthPickerCoordinator.delegate?.cancelAuthentication()
        super.onBackPressed()
    }

    companion object {
        const val SELECTED_PROVIDER: String = "selected_provider"
        private const val TAG: String  = "SelectingProviderActivity"
    }
}
