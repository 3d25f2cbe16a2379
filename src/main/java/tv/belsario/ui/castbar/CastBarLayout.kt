/*
 * Builds a tappable cast bar that shows a title, a subtitle and a device icon for the current
 * connection state. Construction inflates the layout, starts the view model, reads text styles
 * from the theme and then observes the view model. State and device updates are merged into pairs,
 * and a pair with both parts present is drawn with the styles for that state. A state is drawn
 * only when the layout config marks it visible. A tap delegates to the entry point manager.
 */
package tv.belsario.ui.castbar

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import tv.belsario.R
import tv.belsario.device.connection.CurrentDeviceModelFactory
import tv.belsario.device.Device
import tv.belsario.graphics.ViewUtils
import tv.belsario.ui.UIConfigHolder
import tv.belsario.ui.castbar2.CastBarLayoutViewModel
import tv.belsario.ui.castbar2.CastBarState
import tv.belsario.ui.config.LayoutsConfigProvider
import tv.belsario.utils.Logger

/**
 * Belsario cast bar layout, built on the framework RelativeLayout.
 */

class CastBarLayout(private val activity: Activity) : RelativeLayout(activity) {

    companion object {
        private const val TAG = "VZBSDK_CastBarLayout"
    }

    /**
     * The view model is created lazily on first use, which is viewModel.start in initViews. The
     * activity must be a FragmentActivity, or the cast throws ClassCastException. The view model
     * is scoped to the activity, so other users in the same activity share it.
     */
    private val viewModel by lazy { ViewModelProviders.of(this.activity as FragmentActivity).get(CastBarLayoutViewModel::class.java) }

    /**
     * These fields hold text appearance resource ids. They stay at -1 until readStyleAttributes
     * fills them, and an attribute missing from both the theme and the default style gives 0.
     */
    private var notConnectedTitleStyle = -1
    private var notConnectedSubtitleStyle = -1
    private var connectingTitleStyle = -1
    private var connectingSubtitleStyle = -1
    private var connectedTitleStyle = -1
    private var connectedSubtitleStyle = -1
    /**
     * This is the raw integer attribute, or -1 when it is absent, and viewModel.getScaleType turns
     * it into the icon's scale type.
     */
    private var deviceIconScaleType = -1

    /**
     * These views are assigned in initViews, which runs from init, so they are set before any
     * observer can call updateView.
     */
    private lateinit var baseView: RelativeLayout
    private lateinit var thumbnailView: ImageView
    private lateinit var titleLabelView: TextView
    private lateinit var subtitleLabelView: TextView

    init {
        initViews()
    }

    /**
     * Text appearance is set before the text so that the state's style applies to the new labels.
     * The icon comes from ViewUtils.getDeviceIcon for the given device.
     */
    private fun updateView(title:String, subtitle:String, device: Device
                           , titleStyle: Int, subtitleStyle: Int) {
        Logger.d(TAG, "updateView")
        TextViewCompat.setTextAppearance(titleLabelView, titleStyle)
        TextViewCompat.setTextAppearance(subtitleLabelView, subtitleStyle)
        titleLabelView.setText(title)
        subtitleLabelView.setText(subtitle)
        thumbnailView.setImageResource(ViewUtils.getDeviceIcon(device))
        thumbnailView.scaleType = viewModel.getScaleType(deviceIconScaleType)
    }

    /**
     * NOT_CONNECTED uses the observed device, while CONNECTING and CONNECTED use the device from
     * CurrentDeviceModelFactory. When a state is not visible, or for any other state, the views
     * keep what they showed before.
     */
    private fun applyState(state: CastBarState, device: Device) {
        when (state) {
            CastBarState.NOT_CONNECTED -> {
                val layoutsConfig = LayoutsConfigProvider.getInstance()
                if (layoutsConfig.isNotConnectedStateVisible()) {
                    val title = viewModel.getTitle(state, device, context)
                    val subTitle = viewModel.getSubTitle(state, device, context)
                    updateView(title, subTitle, device, notConnectedTitleStyle, notConnectedSubtitleStyle)
                }
            }

            CastBarState.CONNECTING -> {
                val layoutsConfig = LayoutsConfigProvider.getInstance()
                if (layoutsConfig.isConnectingStateVisible()) {
                    // The observed device is not used here; the title, subtitle and icon all come
                    // from the factory's current device.
                    val currentDevice = CurrentDeviceModelFactory.getInstance().getCurrentDevice()
                    val title = viewModel.getTitle(state, currentDevice, context)
                    val subTitle = viewModel.getSubTitle(state, currentDevice, context)
                    updateView(title, subTitle, currentDevice, connectingTitleStyle, connectingSubtitleStyle)
                }
            }

            CastBarState.CONNECTED -> {
                val layoutsConfig = LayoutsConfigProvider.getInstance()
                if (layoutsConfig.isConnectedStateVisible()) {
                    val currentDevice = CurrentDeviceModelFactory.getInstance().getCurrentDevice()
                    val title = viewModel.getTitle(state, currentDevice, context)
                    val subTitle = viewModel.getSubTitle(state, currentDevice, context)
                    updateView(title, subTitle, currentDevice, connectedTitleStyle, connectedSubtitleStyle)
                }
            }

            else -> {}
        }
    }

    /**
     * Combines the view model's state and device streams into one stream of pairs, so a change in
     * either one redraws the bar with the latest value of the other.
     */
    private fun observeViewModel() {

        // The context is the activity passed to the constructor, and it must also be a
        // LifecycleOwner, or this cast throws.
        val lifecycleOwner = this.context as LifecycleOwner

        val stateDeviceLiveData = MediatorLiveData<Pair<CastBarState?, Device?>>()


        // A state update is paired with the latest device. For example, CONNECTING arriving while
        // the device is still null gives (CONNECTING, null), which the observer skips until a
        // device arrives.
        stateDeviceLiveData.addSource(viewModel.state) { t: CastBarState? ->
            val currentDevice = viewModel.device.value
            stateDeviceLiveData.value = t to currentDevice
        }

        stateDeviceLiveData.addSource(viewModel.device) { u: Device? ->
            val currentState = viewModel.state.value
            stateDeviceLiveData.value = currentState to u
        }

        // LiveData delivers only while the owner is at least STARTED, and the mediator listens to
        // its sources only while it has an active observer.
        stateDeviceLiveData.observe(lifecycleOwner, Observer {
            val state = it.first
            val device = it.second

            // Half-filled pairs are dropped, so nothing is drawn until both the state and the
            // device have values.
            if(state != null && device != null){
                applyState(state, device)
            }

        })
    }

    /**
     * This only logs. Drawing is started and stopped by the lifecycle-bound observer, not by this
     * method.
     */
    fun onStart() {

        Logger.d(TAG, "onStart")
    }

    /**
     * This can be called again with another context. New styles take effect on the next
     * applyState, and the views already shown are not restyled.
     */
    fun readStyleAttributes(context: Context) {

        // When the theme does not set these attributes, the defaults come from the
        // Widget_Belsario_Futura_BelsarioCastBar style.
        val ta = context.obtainStyledAttributes(null, R.styleable.VZBCastBar,
                0, R.style.Widget_Belsario_Futura_BelsarioCastBar)

        // getResourceId returns the default 0 when neither the theme nor the default style defines
        // the attribute.
        notConnectedTitleStyle = ta.getResourceId(R.styleable.VZBCastBar_vzb_castBarNotConnectedTitleLabelStyle, 0)
        notConnectedSubtitleStyle = ta.getResourceId(R.styleable.VZBCastBar_vzb_castBarNotConnectedSubtitleLabelStyle, 0)

        connectingTitleStyle = ta.getResourceId(R.styleable.VZBCastBar_vzb_castBarConnectingTitleLabelStyle, 0)
        connectingSubtitleStyle = ta.getResourceId(R.styleable.VZBCastBar_vzb_castBarConnectingSubtitleLabelStyle, 0)

        connectedTitleStyle = ta.getResourceId(R.styleable.VZBCastBar_vzb_castBarNotConnectedTitleLabelStyle, 0)
        connectedSubtitleStyle = ta.getResourceId(R.styleable.VZBCastBar_vzb_castBarConnectedSubtitleLabelStyle, 0)

        // -1 marks an unset scale type and is passed to viewModel.getScaleType as it is.
        deviceIconScaleType = ta.getInt(R.styleable.VZBCastBar_vzb_castBarDeviceIconImageScaleType, -1)

        // The TypedArray can't be read after recycle, so all reads must come before this call.
        ta.recycle()
    }

    fun onStop() {

        Logger.d(TAG, "onStop")
    }

    /**
     * Init the cast bar including views and behavior.
     *
     */
    private fun initViews() {
        // The order of the steps below matters: views must exist before the observer can draw, and
        // styles must be read before observation starts.
        Logger.d(TAG, "init")

        // Inflate the layout
        LayoutInflater.from(context).inflate(R.layout.vzb_cast_bar_layout, this)

        // Set the views
        baseView = findViewById<RelativeLayout>(R.id.rl_cast_bar)!!
        thumbnailView = findViewById<ImageView>(R.id.thumbnail_view)!!
        titleLabelView = findViewById<TextView>(R.id.title_view)!!
        subtitleLabelView = findViewById<TextView>(R.id.subtitle_view)!!

        // Set on tap handler
        baseView.setOnClickListener { UIConfigHolder.getLayoutPresenter().createEntryPointManager().showCastBar(activity) }

        // The lazy view model is first created here and started with the activity context before
        // any observer is attached.
        viewModel.start(context)

        // The styles are read before observing, as a started lifecycle draws the state at once.
        readStyleAttributes(context)

        // Observing comes last, so a lifecycle that is already started draws the current state
        // with the styles that were just read.
        observeViewModel()
    }
}
