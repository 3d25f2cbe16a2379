package tv.belsario.ui.presentations.guidedinstall

import tv.belsario.device.Device
import tv.belsario.ui.presentations.fragments.ContentCallback
import tv.belsario.ui.presentations.fragments.FragmentController

/*
* The GuidedInstallContract defines the View and the Presenter
* of the guided install card.
*/
internal interface GuidedInstallContract {
    /**
     * View side of the card; device may be null, so the presenter has to handle a card with no
     * device.
     */
    interface View2 : FragmentController {
        val device: Device?
        fun onOkTapped()
    }

    /**
     * The presenter takes a nullable View2 because its controller can be absent.
     */
    interface Presenter : ContentCallback<View2?>
}
