package tv.belsario.api

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import tv.belsario.R
import tv.belsario.api.session.VideoStatus
import tv.belsario.ui.castbar.CastBarLayout
import tv.belsario.ui.castbar.MiniPlayerLayout
import tv.belsario.ui.castbar2.CastBarFragmentViewModel
import tv.belsario.ui.castbar2.CastBarState.CONNECTED
import tv.belsario.ui.castbar2.CastBarState.CONNECTING
import tv.belsario.ui.castbar2.CastBarState.NOT_CONNECTED
import tv.belsario.ui.castbar2.CastBarState.NO_DEVICE_AVAILABLE
import tv.belsario.ui.castbar2.CastBarState.PLAYING
import tv.belsario.ui.config.LayoutsConfigProvider
import tv.belsario.utils.Logger

/**
 * Fragment that shows either a cast icon or a mini player depending on the cast state published by
 * a view model shared across the activity.
 */
class CastBarFragment : Fragment(), View.OnClickListener {

    // UI
    private var fragmentView: View? = null
    private var baseLayout: FrameLayout? = null

    // mini player layout
    private var miniPlayer: MiniPlayerLayout? = null

    // view representing cast icon
    private var castIcon: CastBarLayout? = null
    private var visibilityListener: CastBarVisibilityListener? = null

    // view model
    private val viewModel: CastBarFragmentViewModel by lazy {
        // Scoped to the activity, so every fragment in the same activity shares one view model and
        // its state; the cast throws if the host is not a FragmentActivity.
        ViewModelProviders.of(activity as FragmentActivity).get(
                CastBarFragmentViewModel::class.java
        )
    }



    private fun observeCastState(){
        // Registered on every onStart with the fragment as owner; observers from an earlier start
        // are removed first, so only one stays registered.
        viewModel.state.removeObservers(this)
        viewModel.state.observe(this, Observer { castBarState ->
            if (castBarState != null){
                when(castBarState){
                    NOT_CONNECTED -> {
                        Logger.d(TAG, "NOT_CONNECTED")
                        if (LayoutsConfigProvider.getInstance().isNotConnectedStateVisible()
                            ) {
                            // add the cast icon to the base layout
                            ensureCastIcon()
                            if (castIcon != null){
                                // Replaces whatever the base layout holds, so only one of cast
                                // icon or mini player is ever shown.
                                addViewToBaseLayout(castIcon!!)
                            }
                            showCastBar()
                        }
                        else{
                            hideCastBar()
                        }
                    }
                    NO_DEVICE_AVAILABLE -> {
                        Logger.d(TAG, "NO_DEVICE_AVAILABLE")
                        if (LayoutsConfigProvider.getInstance().isNoDeviceAvailableStateVisible()
                        ) {
                            // add the cast icon to the base layout
                            ensureCastIcon()
                            if (castIcon != null) {
                                addViewToBaseLayout(castIcon!!)
                            }
                            showCastBar()
                        } else{
                            hideCastBar()
                        }
                    }
                    CONNECTING -> {
                        Logger.d(TAG, "CONNECTING")
                        if (LayoutsConfigProvider.getInstance().isConnectingStateVisible()
                        ) {
                            // add the cast icon to the base layout
                            ensureCastIcon()
                            if (castIcon != null) {
                                addViewToBaseLayout(castIcon!!)
                            }
                            showCastBar()
                        } else {
                            hideCastBar()
                        }
                    }
                    CONNECTED -> {
                        Logger.d(TAG, "CONNECTED")
                        if (LayoutsConfigProvider.getInstance().isConnectedStateVisible()
                        ) {
                            // add the cast icon to the base layout
                            ensureCastIcon()
                            if (castIcon != null) {
                                addViewToBaseLayout(castIcon!!)
                            }
                            showCastBar()
                        } else {
                            hideCastBar()
                        }
                    }
                    PLAYING -> {
                        Logger.d(TAG, "PLAYING")
                        if (LayoutsConfigProvider.getInstance().isPlayingStateVisible()
                        ) {

                            // create the mini player if a video status is available
                            viewModel.videoStatus?.let {
                                ensureMiniPlayer(it)
                            }

                            if (miniPlayer != null){
                                addViewToBaseLayout(miniPlayer!!)
                            }
                            showCastBar()
                        } else {
                            hideCastBar()
                        }
                    }
                    else -> {
                        // no action
                    }
                }
            }
        })
    }

    private fun addViewToBaseLayout(viewToAdd: View){
        if (baseLayout != null) {
            Logger.d(TAG, "addViewToBaseLayout")
            // A view can have only one parent, and clearing first also keeps the icon and mini
            // player from stacking.
            baseLayout!!.removeAllViews()
            // show the given view
            baseLayout!!.addView(viewToAdd)
        }
    }

    private fun ensureMiniPlayer(videoStatus : VideoStatus) {
        // Needs an attached activity for the view's context; without one it stays null and callers
        // skip adding it.
        if (miniPlayer == null && isAdded && activity != null){
             miniPlayer = MiniPlayerLayout(activity!!, videoStatus)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.vzb_cast_bar_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        Logger.d(TAG, "onStart")

        // observe state events, update views when any cast related event is propagated
        observeCastState()

        // instruct view model to start tracking cast related events
        viewModel.start()

        // instruct cast icon to start listening to any visual changes
        castIcon?.onStart()

        // instruct mini player to start listening to any visual changes
        miniPlayer?.onStart()

    }

    override fun onStop() {
        super.onStop()

        Logger.d(TAG, "onStop")

        // hide cast bar on stop
        hideCastBar()

        // instruct view model to stop tracking cast related events
        viewModel.stop()

        // instruct cast icon to stop listening for any visual changes
        castIcon?.onStop()

        // instruct mini player to stop listening for any visual changes
        miniPlayer?.onStop()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Logger.d(TAG, "onViewCreated")

        fragmentView = view

        // make sure cast icon is ready for use, before any subscriptions
        ensureCastIcon()

        // hide cast bar fragment before any of the subscriptions could start
        hideCastBar()

        baseLayout = view.findViewById(R.id.base_layout)

        fragmentView!!.setOnClickListener(this)
    }

    private fun showCastBar(){
        Logger.d(TAG, "showCastBarFragment")
        // The visibility check makes repeated shows a no-op, so the listener and isActive change
        // once per transition.
        if (fragmentView != null && fragmentView!!.visibility != View.VISIBLE) {
            fragmentView!!.visibility = View.VISIBLE
            // update visibility flag on view model
            viewModel.isActive = true
            // notify caller too
            if (visibilityListener != null) {
                visibilityListener!!.onCastBarShown()
            }
        }
    }

    private fun hideCastBar() {
        Logger.d(TAG, "hideCastBarFragment")
        // drop the mini player view
        miniPlayer = null
        // remove the views from the base layout
        if (baseLayout != null){
            baseLayout!!.removeAllViews()
        }
        // reset state
        viewModel.currentState = NO_DEVICE_AVAILABLE
        // As in showCastBar, the listener fires only when visibility actually changes to GONE.
        if (fragmentView != null && fragmentView!!.visibility != View.GONE) {
            fragmentView!!.visibility = View.GONE
            // update visibility flag on view model
            viewModel.isActive = false
            // notify caller too
            if (visibilityListener != null) {
                visibilityListener!!.onCastBarHidden()
            }
        }
    }

    private fun ensureCastIcon() {
        if (castIcon == null && isAdded && activity != null) {
            castIcon = CastBarLayout(activity!!)
        }
    }

    val miniPlayerHeight: Int
        get() = resources.getDimensionPixelOffset(R.dimen.belsario_castbar_height)

    val isMiniPlayerVisible: Boolean
        get() = viewModel.isActive

    override fun onClick(v: View) {
        Logger.d(TAG, "onClick")
        // Clicks on any part of the fragment view go to the session manager; they are ignored with
        // no activity or session manager.
        if (activity != null && viewModel.sessionManager != null) {
            viewModel.sessionManager!!.onCastIconClicked(activity!!)
        }
    }

    fun setCallback(callback: CastBarVisibilityListener) {
        visibilityListener = callback
    }

    companion object {
        const val TAG = "VZBSDK_CastBarFragment"
    }
}
