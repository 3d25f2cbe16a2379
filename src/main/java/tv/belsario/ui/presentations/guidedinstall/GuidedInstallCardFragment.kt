/*
 * Shows the guided install overlay card. When the view is created, it reads the controller's
 * device, picks a remote image for it, fills in the install steps and wires up the OK button. The
 * image URL, install steps and dismiss label all come from the LayoutsConfigProvider singleton,
 * keyed by the device type's config key. The image is either a bundled drawable or a remote load
 * whose ImageLoadCallback sets the bitmap and hides the spinner on success.
 */
package tv.belsario.ui.presentations.guidedinstall

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import java.net.URL
import tv.belsario.R
import tv.belsario.device.Device
import tv.belsario.graphics.ViewUtils
import tv.belsario.metrics.MetricsEvent
import tv.belsario.metrics.MetricsLogger
import tv.belsario.ui.config.LayoutsConfigProvider
import tv.belsario.ui.presentations.overlays.OverlayFragment
import tv.belsario.ui.presentations.views.ActionControlsView
import tv.belsario.ui.presentations.views.GuidedInstructionsView
import tv.belsario.ui.presentations.views.BelsarioImageView
import tv.belsario.ui.presentations.views.BelsarioLoadingSpinner
import tv.belsario.utils.ICommandCallback
import tv.belsario.utils.Logger
import tv.belsario.utils.BelsarioError

/**
 * A fragment responsible for rendering the view that guides the user through
 * the application installation.
 */
internal class GuidedInstallCardFragment :
    OverlayFragment<GuidedInstallContract.View2?>(), GuidedInstallContract.Presenter {
    /**
     * A null device or null type makes the lookup use an empty key, and whatever the provider
     * returns for that key is passed through.
     */
    private fun getRemoteImageUrl(device: Device?): String {
        return LayoutsConfigProvider.getInstance().getImageUrl(
            device?.type?.configKey ?: ""
        )
    }

    private fun bindInstructions(device: Device?, instructionsView: GuidedInstructionsView) {
        val uiConfigManager = LayoutsConfigProvider.getInstance()
        // The steps are keyed the same way as the image, so a device with no type gets whatever
        // the provider holds for the empty key.
        val instructionsConfig = uiConfigManager.getInstallSteps(
            device?.type?.configKey ?: ""
        )
        instructionsView.showInstructions(device, instructionsConfig)
    }

    private fun showIconResource(
        loadingView: BelsarioLoadingSpinner,
        imageView: BelsarioImageView,
        resourceId: Int
    ) {
        // If the conversion yields null, the image view keeps its current content, but the spinner
        // is hidden either way.
        val bmp = ViewUtils.drawableToBitmap(context, resourceId)
        if (bmp != null) {
            imageView.setImageBitmap(bmp)
        }
        loadingView.visibility = View.GONE
    }

    private fun loadImageUrl(
        loadingView: BelsarioLoadingSpinner,
        imageView: BelsarioImageView,
        remoteImageUrl: String
    ) {
        // The callback holds both views so that it can hide the spinner once the bitmap arrives.
        val callback: ICommandCallback<Bitmap> = ImageLoadCallback(imageView, loadingView)
        imageView.loadImage(remoteImageUrl, callback)
    }

    override fun getScreenName(): String {
        return "GUIDED_APP_INSTALL_OVERLAY_CARD"
    }

    // calls to track module
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is logged when the fragment is created, before any view exists.
        MetricsLogger.logStageTime(MetricsEvent.GUIDED_APP_INSTALL_CARD_SHOWN, 0, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setLayoutContent(R.layout.vzb_fragment_guided_app_install)
        // controller may be null here, in which case the device is null and both config lookups
        // below use the empty key.
        val currentDevice = controller?.device

        // Loading spinner
        val belsarioLoadingSpinner = view.findViewById<BelsarioLoadingSpinner>(
            R.id.vzb_guided_app_install_spinner
        )!!

        // Image
        val imageView = view.findViewById<BelsarioImageView>(
            R.id.vzb_guided_app_install_remote_image_view
        )!!
        val remoteImageUrl = getRemoteImageUrl(currentDevice)
        var imageName = ""
        if (!remoteImageUrl.isEmpty()) {
            val url = URL(remoteImageUrl)
            val path = url.path
            imageName = path.substringAfterLast("/").substringBeforeLast(".")
        }
        // This is a suffix match, so a name like "tcl-roku-remote" also counts. An empty imageName
        // does not match, so an empty URL goes to the remote-load branch.
        val isGenericRoku = imageName.endsWith("roku-remote")
        if (isGenericRoku) {
            // Use the bundled remote image instead of the configured one
            showIconResource(
                belsarioLoadingSpinner, imageView, R.drawable.vzb_roku_remote
            )
        } else {
            loadImageUrl(belsarioLoadingSpinner, imageView, remoteImageUrl)
        }

        // Guided Instructions
        val guidedInstructionsView =
            view.findViewById<GuidedInstructionsView>(R.id.vzb_guided_app_install_guided_instructions_view)!!
        bindInstructions(currentDevice, guidedInstructionsView)

        // Action controls
        val actionControlsView =
            view.findViewById<ActionControlsView>(R.id.vzb_guided_app_install_action_controls_view)!!
        actionControlsView.setLayoutOption(0)
        val okButton = actionControlsView.confirmActionButton
        okButton.text = LayoutsConfigProvider.getInstance().getDismissLabel()
        okButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The controller is notified first, and then the card is dismissed with this
                // reason string.
                controller?.onOkTapped()
                dismiss("USER_TAPPED_ON_OK")
            }
        })
    }

    internal class ImageLoadCallback(
        private val imageView: BelsarioImageView,
        private val loadingView: BelsarioLoadingSpinner
    ) : ICommandCallback<Bitmap> {
        fun onBitmapLoaded(bitmap: Bitmap) {
            imageView.setImageBitmap(bitmap)
            loadingView.visibility = View.GONE
        }

        /**
         * A failure is only logged at verbose level, and the spinner's visibility is not changed
         * here.
         */
        override fun onFailure(belsarioError: BelsarioError?) {
            Logger.v(
                TAG,
                "Error loading the image, error = " + if (belsarioError == null) "unknown" else belsarioError
            )
        }

        /**
         * This delegates to onBitmapLoaded, which sets the bitmap and then hides the spinner.
         */
        override fun onSuccess(o: Bitmap) {
            onBitmapLoaded(o)
        }
    }

    companion object {
        private const val TAG = "GuidedInstallCardFragment"
    }
}
