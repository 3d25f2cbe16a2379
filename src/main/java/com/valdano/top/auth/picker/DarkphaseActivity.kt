/*
 * Shows a screen whose only content is a text message taken from the launching intent, and
 * finishes itself when the coordinator dismisses the picker flow.
 */
package com.valdano.top.auth.picker

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valdano.top.auth.picker.databinding.ActivityDarkphaseBinding

class DarkphaseActivity : AppCompatActivity(), OnDismissListener {
    private lateinit var binding: ActivityDarkphaseBinding

    companion object {
        private const val TAG = "DarkphaseActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDarkphaseBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        // A missing extra yields null, which leaves the text view empty.
        val message = intent.getStringExtra("DARKPHASE_MESSAGE")
        binding.messageTextView.text = message

        updateWindowInsets(binding.root)
    }

    override fun onStart() {
        // Registers on every start but removes only on destroy; repeated starts just re-store it
        // under the same class-name key.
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
