package tv.belsario.ui.presentations.guidedinstall

import tv.belsario.api.LayoutsConfig
import tv.belsario.ui.presentations.factory.BaseLayoutFactory
import tv.belsario.ui.presentations.fragments.ContentCallback

/**
 * GuidedInstallFactory
 *
 * A Layout Factory implementation to help generate the layout responsible for
 *  displaying the necessary steps to install the app on a device.
 */
internal class GuidedInstallFactory(config: LayoutsConfig) :
    BaseLayoutFactory(config) {
    /**
     * className is ignored; this factory always returns a new guided install card.
     */
    override fun createLayout(className: String): ContentCallback<*>? {
        return GuidedInstallCardFragment()
    }
}
