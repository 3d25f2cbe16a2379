/*
 * Binds each primary provider to a focusable grid cell that shows its logo and routes a tap to the
 * next screen. The image URL comes asynchronously from
 * AuthPickerCoordinator.delegate.buildImageURL, and Picasso then loads it. The display-name text
 * stays hidden unless either step fails, in which case it is shown as a fallback. A tap opens
 * DarkphaseActivity when the provider carries a darkphase message, otherwise
 * SelectingProviderActivity with the provider. In both cases it finishes the owning
 * PrimaryPickerActivity.
 */
package com.valdano.top.auth.picker

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.valdano.top.auth.model.Provider
import com.valdano.top.auth.model.ProviderImageColor
import com.valdano.top.auth.model.ProviderImageContext
import com.valdano.top.auth.model.ProviderImageRequest
import java.util.ArrayList

internal class PrimaryPickerAdapter(
    private val activity: PrimaryPickerActivity,
    private val primaryProviderList: ArrayList<Provider>
) : RecyclerView.Adapter<PrimaryPickerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemLayoutView = LayoutInflater.from(parent.context)
            .inflate(R.layout.primary_picker_image_layout, parent, false) as ConstraintLayout
        // Focusable so cells can be reached without touch, for example by keyboard or D-pad.
        itemLayoutView.isFocusable = true
        return ViewHolder(itemLayoutView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val provider = primaryProviderList[position]

        // The name serves as the accessibility label, since the visible name text is hidden
        // whenever the logo loads.
        holder.layout.contentDescription = provider.displayName
        holder.layout.setOnClickListener {
            val message = provider.darkphase?.message
            if (message != null) {
                val intent = Intent(activity, DarkphaseActivity::class.java)
                intent.putExtra("DARKPHASE_MESSAGE", message)
                activity.startActivity(intent)
            } else {
                val intent = Intent(activity, SelectingProviderActivity::class.java)
                intent.putExtra(SelectingProviderActivity.SELECTED_PROVIDER, provider)
                activity.startActivity(intent)
            }
            // Finishing after either launch means backing out of the next screen does not return
            // to this picker.
            activity.finish()
        }

        val image = holder.layout.findViewById<View>(R.id.primary_picker_image) as ImageView
        val displayName = holder.layout.findViewById<View>(R.id.primary_display_name) as TextView
        // Reset on every bind because a recycled cell may still show the fallback name left by an
        // earlier provider.
        displayName.visibility = View.INVISIBLE

        val request = ProviderImageRequest(
            providerId = provider.id,
            imageContext = ProviderImageContext.PRIMARY,
            color = ProviderImageColor.BLACK,
            width = 0,
            height = 0
        )
        // When the delegate is null, neither a logo nor the fallback name appears in the cell.
        AuthPickerCoordinator.delegate?.buildImageURL(request) { result ->
            result.onFailure {
                displayName.visibility = View.VISIBLE
                displayName.text = provider.displayName
            }
            result.getOrNull()?.let { response ->
                displayName.visibility = View.INVISIBLE
                Picasso.with(activity)
                    .load(response.imageURL)
                    .into(image, object : Callback {
                        override fun onError() {
                            displayName.visibility = View.VISIBLE
                            displayName.text = provider.displayName
                            // The name shown here is the same fallback used when building the URL
                            // fails.
                            Log.w(TAG, "Failed to load primary provider image: ${response.imageURL}")
                        }

                        override fun onSuccess() {
                            // do nothing
                        }
                    })
            }
        }
    }

    override fun getItemCount(): Int {
        return primaryProviderList.size
    }

    internal class ViewHolder(val layout: ConstraintLayout) : RecyclerView.ViewHolder(layout)

    companion object {
        private val TAG = PrimaryPickerAdapter::class.java.simpleName
    }
}
