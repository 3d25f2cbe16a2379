/*
 * Asks for the WRITE_EXTERNAL_STORAGE permission on a weakly held activity and reports the outcome
 * to a callback as a GRANTED or DENIED SSOStatusResponse. The activity reference and callback live
 * in the companion, so storeRefToActivity must come before checkSSOPermissions. The host activity
 * must forward its permission results to the static onRequestPermissionsResult. When the system
 * says a rationale should be shown, a non-cancelable dialog comes before the request. Each stored
 * callback is called at most once.
 */
package com.valdano.top.auth.services

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.valdano.top.auth.blocks.R
import com.valdano.top.auth.engine.events.AuthEngineResponseType.SSOStatusResponse
import com.valdano.top.auth.model.SSOStatus
import java.lang.ref.WeakReference
import kotlin.Result

class SSOService {

    fun storeRefToActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    fun clearRefToActivity() {
        // After this the activity lookup finds nothing, so checkSSOPermissions requests nothing
        // until a new activity is stored.
        activityRef?.clear()
    }

    fun checkSSOPermissions(callback: (Result<SSOStatusResponse>) -> Unit) {
        // The callback is stored before the activity lookup, so with no live activity nothing is
        // requested and the callback stays pending.
        onResult = callback
        val activity = activityRef?.get()
        activity?.let {
            val permissionState = ContextCompat.checkSelfPermission(it, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // The dialog appears only when the permission is missing and a rationale is due. In
            // every other case the request goes straight out, including when the permission is
            // already granted.
            if (permissionState != PackageManager.PERMISSION_GRANTED && shouldProvideRationale) {
                val dialog = AlertDialog.Builder(it)
                    .setCancelable(false)
                    .setTitle(it.getString(R.string.sso_title))
                    .setMessage(it.getString(R.string.sso_message))
                    .setPositiveButton(it.getString(R.string.sso_button)) { _, _ ->
                        requestPermissions(it)
                    }
                    .create()
                dialog.show()
            } else {
                requestPermissions(it)
            }
        }
    }

    private fun requestPermissions(activity: Activity) {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), SSO_PERMISSIONS_REQUEST_CODE)
    }

    companion object {
        private const val SSO_PERMISSIONS_REQUEST_CODE = 34567
        @JvmStatic
        private var activityRef: WeakReference<Activity>? = null
        private var onResult: ((Result<SSOStatusResponse>) -> Unit)? = null

        @JvmStatic
        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode == SSO_PERMISSIONS_REQUEST_CODE) {
                // A single GRANTED entry is enough. An empty array, as from an interrupted
                // request, reports DENIED.
                val isGranted = grantResults.contains(PackageManager.PERMISSION_GRANTED)
                onResult?.let {
                    if (isGranted) {
                        it(Result.success(SSOStatusResponse(SSOStatus.GRANTED)))
                    } else {
                        it(Result.success(SSOStatusResponse(SSOStatus.DENIED)))
                    }
                    // Clearing the callback makes a repeated result with the same code do nothing
                    // until checkSSOPermissions stores a new callback.
                    onResult = null
                }
            }
        }
    }
}
