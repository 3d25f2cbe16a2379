/*
 * Custom cast button view that works out one of five casting states and shows a matching tinted
 * icon, visibility, clickability and accessibility description for it. The state comes from
 * whether the SDK is active, the allowed device count and the selected device's connection state.
 * While attached to a window it listens for three local broadcasts, and each one, like every
 * window visibility change, reruns refreshState. State changes go through setCastingState, which
 * ignores repeats, and updateView then applies the state; the tint setters call updateView
 * directly. Clicks open the select card through the layout presenter, optionally after fetching
 * metadata so an app video becomes the current cast video.
 */
package tv.belsario.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.belsario.R;
import tv.belsario.command.VideoInfo;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.video.session.CurrentVideoModel;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Custom view that shows the cast icon for the current casting state
 * and opens the select card when clicked.
 */
public class RemoteButton extends FrameLayout {

  private static final String TAG = "RemoteButton";

  // Current state, and whether or not the view has been set to be GONE
  private CastingState castingState = CastingState.DEACTIVATED;

  // Note: GONE is the default visibility
  private boolean showOnNoDevices;
  /**
   * When true the layouts config decides whether to show the button when no devices are available;
   * when false, showOnNoDevices decides. Both start true, and resetVisibilityFlags clears both.
   */
  private boolean useSdkVisibility;

  /**
   * Side length in pixels requested in onMeasure: the icon plus 12dp of padding on each side.
   */
  private int measuredSize;
  private int iconSize;
  /**
   * Color applied to whichever icon is displayed, through an SRC_ATOP color filter in updateIcon.
   */
  private int tintColor;

  // The AnimationDrawable used to show "playing" effect
  private AnimationDrawable connectingAnimation;

  // The different icons used in each possible state
  private Drawable notConnectedIcon;
  private Drawable connectedIcon;

  // The ultimately used icon (used for color tint)
  private Drawable displayedIcon;

  /**
   * Child centered in the frame; the icon is drawn as its left compound drawable.
   */
  private TextView labelView;

  /**
   * Receivers registered in onAttachedToWindow, kept so onDetachedFromWindow can unregister each
   * one.
   */
  private ArrayList<BroadcastReceiver> receivers;

  public RemoteButton(Context context) {
    this(context, null);
  }

  public RemoteButton(final Context context, AttributeSet attrs) {
    // Falls back to the theme's remote button style attribute so theme-wide styling applies.
    this(context, attrs, R.attr.vzb_remoteButtonStyle);
  }

  public RemoteButton(final Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // Initial description only; updateView replaces it on the first real state change.
    setContentDescription(getResources().getString(R.string.vzb_cast_icon));

    // With these defaults the layouts config decides visibility when no devices are available; see
    // shouldShowOnNoAvailableDevices.
    showOnNoDevices = true;
    useSdkVisibility = true;

    receivers = new ArrayList<>();

    // Setup the TextView to show the icon
    labelView = new TextView(getContext());
    LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.gravity = Gravity.CENTER;
    labelView.setLayoutParams(lp);
    // Zero padding so the label's size is just the icon bounds set in updateIcon.
    labelView.setCompoundDrawablePadding(0);
    addView(labelView);

    // Setup the highlighted background
    setForeground(ContextCompat.getDrawable(getContext(), R.drawable.vzb_cast_icon_background));

    // Each styled attribute read below falls back to a theme color, a 24dp size or a default
    // drawable.
    final TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.VZBRemoteButton);

    // Assign the default color tint based on the theme attributes
    tintColor =
      styled.getColor(
        R.styleable.VZBRemoteButton_vzb_remoteButtonTint,
        ViewUtils.resolveThemeColor(context, R.attr.vzb_castIconColor));

    float densityScale = getContext().getResources().getDisplayMetrics().density;
    // Example: with no attribute set, at density 2.0 the icon is 24 * 2.0 = 48 px.
    iconSize =
      (int) styled.getDimension(
        R.styleable.VZBRemoteButton_vzb_remoteButtonIconSize,
        24 * densityScale);

    // Get the icons to display in each possible state
    try {
      // Each icon load is wrapped separately, so one failure leaves only that icon null;
      // updateIcon skips a null icon, so the label keeps whatever icon it showed before.
      notConnectedIcon =
        ContextCompat.getDrawable(
          getContext(),
          styled.getResourceId(
            R.styleable.VZBRemoteButton_vzb_remoteButtonIconNotConnected,
            R.drawable.vzb_ic_media_route_off_mono_dark));
    } catch (Exception e) {
      notConnectedIcon = null;
      Logger.e(TAG, "Exception while fetching connected drawable ", e);
    }

    try {
      // Frames 0, 1, 2, 1 at 500 ms each, looped because of setOneShot(false), give a two-second
      // back-and-forth pulse.
      connectingAnimation = new AnimationDrawable();
      connectingAnimation.setOneShot(false);
      connectingAnimation.addFrame(
        ContextCompat.getDrawable(
          getContext(),
          styled.getResourceId(
            R.styleable.VZBRemoteButton_vzb_remoteButtonIconConnecting0,
            R.drawable.vzb_ic_media_route_on_0_mono_dark)),
        500);
      connectingAnimation.addFrame(
        ContextCompat.getDrawable(
          getContext(),
          styled.getResourceId(
            R.styleable.VZBRemoteButton_vzb_remoteButtonIconConnecting1,
            R.drawable.vzb_ic_media_route_on_1_mono_dark)),
        500);
      connectingAnimation.addFrame(
        ContextCompat.getDrawable(
          getContext(),
          styled.getResourceId(
            R.styleable.VZBRemoteButton_vzb_remoteButtonIconConnecting2,
            R.drawable.vzb_ic_media_route_on_2_mono_dark)),
        500);
      // Frame 1 again, so the loop returns through the middle frame instead of jumping from 2
      // straight back to 0.
      connectingAnimation.addFrame(
        ContextCompat.getDrawable(
          getContext(),
          styled.getResourceId(
            R.styleable.VZBRemoteButton_vzb_remoteButtonIconConnecting1,
            R.drawable.vzb_ic_media_route_on_1_mono_dark)),
        500);
    } catch (Exception e) {
      // A failure on any frame drops the whole animation, so CONNECTING then gets no new icon.
      connectingAnimation = null;
      Logger.e(TAG, "Exception while fetching connecting animation drawables ", e);
    }

    try {
      connectedIcon =
        ContextCompat.getDrawable(
          getContext(),
          styled.getResourceId(
            R.styleable.VZBRemoteButton_vzb_remoteButtonIconConnected,
            R.drawable.vzb_ic_media_route_on_mono_dark));

      styled.recycle();
    } catch (Exception e) {
      connectedIcon = null;
      Logger.e(TAG, "Exception while fetching connected drawable ", e);
    }

    // Example: an iconSize of 48 px at density 2.0 gives 48 + 24 * 2 = 96 px.
    measuredSize = iconSize + (int) (densityScale * 12) * 2;

    // Calls super because this class's setVisibility does nothing; the button stays hidden until a
    // refresh picks a visible state.
    super.setVisibility(View.GONE);

    // In a layout editor preview the disconnected look is shown. DISCONNECTED differs from the
    // initial DEACTIVATED, so setCastingState does run updateView.
    if (isInEditMode()) {
      super.setVisibility(View.VISIBLE);
      setCastingState(CastingState.DISCONNECTED);
    }
  }

  private void registerSignalReceiver(
    BroadcastReceiver receiver,
    IntentFilter intentFilter) {
    receivers.add(receiver);
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    // Calling the receiver once with an empty Intent brings the button up to date at once. None of
    // the three receivers read the intent; each only logs and calls refreshState.
    receiver.onReceive(getContext(), new Intent());
  }

  private void logDebug(String message) {
    Logger.d(TAG, formatLog(message));
  }

  private void logInfo(String message) {
    Logger.i(TAG, formatLog(message));
  }

  private void logVerbose(String message) {
    Logger.v(TAG, formatLog(message));
  }

  private void logWarning(String message) {
    Logger.w(TAG, formatLog(message));
  }

  /**
   * Always returns true; does nothing when no Activity is found in the view's context chain.
   */
  private boolean showSelectCard() {
    logVerbose("showSelectCard invoked");
    Activity activity = getActivity();
    if (activity != null) {
      UIConfigHolder.getLayoutPresenter().createEntryPointManager().showCastIcon(activity);
    }
    return true;
  }

  private String formatLog(String message) {
    // Tags each log line with the parent view's class name, or with an empty name while the view
    // has no parent.
    String context = getParent() != null ? getParent().getClass().getSimpleName() : "";
    return "[context: " + context + "] " + message;
  }

  /**
   * Registers receivers for SDK mode, selected device state and device cache changes. Each one
   * logs and calls refreshState, and registerSignalReceiver runs each once right away.
   */
  private void registerExternalSignals() {
    logVerbose("Registering for external signals");
    BroadcastReceiver sdkActiveStateChangedReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          BelsarioContext belsarioContext = BelsarioContext.getInstance();
          logInfo("External signal - SDK mode changed with isSDKActive = " + belsarioContext.isActive());
          refreshState();
        }
      };
    registerSignalReceiver(
      sdkActiveStateChangedReceiver,
      new IntentFilter("tv.belsario.action.SDK_MODE_CHANGED"));

    BroadcastReceiver currentDeviceDisconnectedReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          CurrentDeviceModel currentDeviceModel = CurrentDeviceModelFactory.getInstance();
          logInfo("External signal - Selected device state changed = " + currentDeviceModel.getState());
          refreshState();
        }
      };
    registerSignalReceiver(
      currentDeviceDisconnectedReceiver,
      new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));

    BroadcastReceiver deviceCacheChangedReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          DeviceCache deviceCache = DeviceCache.getInstance();
          logInfo("External signal - Device cache changed with deviceCount = " + deviceCache.getAllowedDeviceCount());
          refreshState();
        }
      };
    registerSignalReceiver(
      deviceCacheChangedReceiver,
      new IntentFilter("tv.belsario.action.DEVICE_CACHE_CHANGED"));
  }

  private void unregisterExternalSignals() {
    logVerbose("Unregistering from external signals");
    for (BroadcastReceiver receiver : receivers) {
      LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }
    // Clearing the list lets a later attach register fresh receivers without unregistering the old
    // ones a second time.
    receivers.clear();
  }

  /**
   * Decision chain: an inactive SDK gives DEACTIVATED. Otherwise updateFromDevices checks the
   * allowed device count, and updateFromSession maps the device model state.
   */
  private void refreshState() {
    BelsarioContext belsarioContext = BelsarioContext.getInstance();
    if (belsarioContext.isActive()) {
      updateFromDevices();
    } else {
      setCastingState(CastingState.DEACTIVATED);
    }
  }

  /**
   * Walks ContextWrapper base contexts until it finds an Activity; returns null once the chain
   * reaches a context that is not a wrapper.
   */
  private Activity getActivity() {
    Context ctx = getContext();
    while (true) {
      if (ctx instanceof Activity) {
        break;
      }
      if (!(ctx instanceof ContextWrapper)) {
        return null;
      }
      ctx = ((ContextWrapper) ctx).getBaseContext();
    }
    return (Activity) ctx;
  }

  private void updateFromDevices() {
    DeviceCache deviceCache = DeviceCache.getInstance();

    // Zero allowed devices takes priority over the session, so the button shows UNAVAILABLE
    // whatever state the selected device model reports.
    if (deviceCache.getAllowedDeviceCount() == 0) {
      setCastingState(CastingState.UNAVAILABLE);
    } else {
      updateFromSession();
    }
  }

  private void updateFromSession() {
    CurrentDeviceModel currentDeviceModel = CurrentDeviceModelFactory.getInstance();
    CastingState state;
    // Every in-progress step, from selection up to connection start, maps to CONNECTING; any state
    // not listed maps to DISCONNECTED.
    switch (currentDeviceModel.getState()) {
      case SCREEN_SELECTED:
      case SCREEN_PAIRING_STARTED:
      case SCREEN_INSTALL_STARTED:
      case SCREEN_APP_LAUNCH_STARTED:
      case SCREEN_CONNECTION_STARTED:
        state = CastingState.CONNECTING;
        break;
      case SCREEN_CONNECTED:
        state = CastingState.CONNECTED;
        break;
      default:
        state = CastingState.DISCONNECTED;
        break;
    }
    setCastingState(state);
  }

  private void updateView() {
    // Each case sets the description, visibility, clickability and icon. DEACTIVATED always hides
    // the button, and UNAVAILABLE hands visibility and clickability to updateUnavailable.
    switch (castingState) {
      case DEACTIVATED:
        setContentDescription(getContext().getString(R.string.vzb_cast_icon_deactivated));
        super.setVisibility(View.GONE);
        setClickable(false);
        displayedIcon = notConnectedIcon;
        break;
      case UNAVAILABLE:
        setContentDescription(getContext().getString(R.string.vzb_cast_icon_unavailable));
        updateUnavailable();
        displayedIcon = notConnectedIcon;
        break;
      case DISCONNECTED:
        setContentDescription(getContext().getString(R.string.vzb_cast_icon_disconnected));
        super.setVisibility(View.VISIBLE);
        setClickable(true);
        setAlpha(1.0F);
        displayedIcon = notConnectedIcon;
        break;
      case CONNECTING:
        setContentDescription(getContext().getString(R.string.vzb_cast_icon_connecting));
        super.setVisibility(View.VISIBLE);
        setClickable(true);
        setAlpha(1.0F);
        displayedIcon = connectingAnimation;
        break;
      case CONNECTED:
        setContentDescription(getContext().getString(R.string.vzb_cast_icon_connected));
        super.setVisibility(View.VISIBLE);
        setClickable(true);
        setAlpha(1.0F);
        displayedIcon = connectedIcon;
        break;
    }

    // Runs in every case, including DEACTIVATED where the view is hidden.
    updateIcon();
  }

  private void updateIcon() {
    if (displayedIcon != null) {
      // mutate() gives this drawable its own state, so the tint does not spread to other drawables
      // loaded from the same resource.
      displayedIcon.mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
      // Explicit bounds are needed because setCompoundDrawables, unlike its WithIntrinsicBounds
      // variant, draws with the drawable's current bounds.
      displayedIcon.setBounds(0, 0, iconSize, iconSize);
      labelView.setCompoundDrawables(displayedIcon, null, null, null);
      // connectingAnimation is null if loading its frames failed in the constructor.
      if (connectingAnimation != null) {
        // Stopped first so that leaving CONNECTING halts the animation; it is started again just
        // below if it is still the displayed icon.
        connectingAnimation.stop();
      }
      // The animation starts under a lock on the class, and a failing start is only logged, so the
      // rest of the state update stands.
      synchronized (RemoteButton.class) {
        if (displayedIcon instanceof AnimationDrawable) {
          try {
            ((AnimationDrawable) displayedIcon).start();
          } catch (Exception e) {
            logWarning("Drawable animation exception " + e);
          }
        }
      }
    }
  }

  private void updateUnavailable() {
    boolean shown = shouldShowOnNoAvailableDevices();
    logVerbose("No available devices - shouldShowOnNoAvailableDevices = " + shown);
    super.setVisibility(shown ? View.VISIBLE : View.GONE);
    // With no devices the button is either visible and clickable, or gone and not clickable.
    setClickable(shown);
  }

  /**
   * The layouts config answers while useSdkVisibility is true; after resetVisibilityFlags this
   * returns false, so the button is hidden.
   */
  private boolean shouldShowOnNoAvailableDevices() {
    if (useSdkVisibility) {
      // fetch show visibility flag from LayoutsConfig
      return LayoutsConfigProvider.getInstance().shouldShowOnNoAvailableDevices();
    } else {
      return showOnNoDevices;
    }
  }

  private void setCastingState(CastingState newState) {
    // Repeated states are ignored, so the frequent refreshes from broadcasts and window visibility
    // redraw only on a real change.
    if (newState != castingState) {
      logDebug("Changing state from [" + castingState + "] to [" + newState + "]");
      castingState = newState;
      updateView();
    }
  }

  /**
   * Reset the flags related to visibility behavior on no available devices.
   * <br></br>
   * After the reset the layouts config is no longer consulted and the
   * RemoteButton is hidden while no devices are available.
   */
  public void resetVisibilityFlags() {
    // Takes effect only on the next switch into UNAVAILABLE, because nothing here refreshes the
    // view and setCastingState ignores a repeated UNAVAILABLE.
    showOnNoDevices = false;
    useSdkVisibility = false;
  }

  /**
   * Plays the click sound and shows the select card.
   * <br></br>
   * You can use {@link RemoteButton#click(Object, long)} if you already have a
   * video object.
   */
  public void click() {
    logVerbose("In click");
    playSoundEffect(SoundEffectConstants.CLICK);
    showSelectCard();
  }

  /**
   * Fetches the metadata of the given video, makes it the current video at the
   * given position and shows the select card. If fetching the metadata fails,
   * only the select card is shown.
   *
   * @param videoObject            The app's video object
   * @param currentPositionInMsecs currentPosition of your video.
   */
  public void click(Object videoObject, long currentPositionInMsecs) {
    logVerbose("In click with video");
    final VideoInfo videoInfo = new VideoInfo();
    videoInfo.setAppVideo(videoObject);
    // getActivity may return null; the callback then finds no activity, and neither outcome shows
    // the card.
    videoInfo.fetchMetadata(new MetadataCallback(getActivity(), videoInfo, currentPositionInMsecs));
  }

  /**
   * Has no effect: the RemoteButton controls its own visibility.
   */
  @Override
  public void setVisibility(int visibility) {
    // NO-OP (we control visibility)
  }

  /**
   * @return The current CastingState for this button
   */
  public CastingState getCastingState() {
    return castingState;
  }

  /**
   * Android system callback - Invoked when the view is attached to a window
   */
  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    logVerbose("Window attached");
    // Registering also refreshes the state at once, through registerSignalReceiver.
    registerExternalSignals();
  }

  /**
   * Android system callback - Invoked when the view is detached from a window
   */
  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    logVerbose("Window detached");
    unregisterExternalSignals();
  }

  /**
   * Squar-ifies the view for layout rendering
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // super.onMeasure measures the label child first; the frame's own size is then replaced.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // resolveSizeAndState keeps measuredSize unless the parent sets an exact size, or an AT_MOST
    // limit smaller than it, so an unconstrained button comes out square.
    setMeasuredDimension(
      resolveSizeAndState(measuredSize, widthMeasureSpec, 0),
      resolveSizeAndState(measuredSize, heightMeasureSpec, 0));
  }

  @Override
  public void onWindowVisibilityChanged(int i) {
    super.onWindowVisibilityChanged(i);
    BelsarioContext belsarioContext = BelsarioContext.getInstance();
    DeviceCache deviceCache = DeviceCache.getInstance();
    logVerbose("External signal - Window visibility changed = " + i +
      " with isSDKActive = " + belsarioContext.isActive() +
      " and deviceCount = " + deviceCache.getAllowedDeviceCount());

    // Refreshes on each window visibility change, so changes broadcast while no receivers were
    // registered are picked up.
    refreshState();
  }

  /**
   * Falls back to {@link #click()} when no click listener handled the click.
   */
  @Override
  public boolean performClick() {
    logVerbose("In performClick");
    // super.performClick returns true only when an OnClickListener ran. Otherwise click() is the
    // default action, and false is still returned.
    boolean calledSuper = super.performClick();
    if (!calledSuper) {
      click();
    }
    return calledSuper;
  }

  /**
   * Shows a "cheat sheet" toast with the button's content description.
   */
  @Override
  public boolean performLongClick() {
    logVerbose("In performLongClick");
    // A long-click listener that handles the press takes priority over the cheat sheet.
    if (super.performLongClick()) {
      return true;
    }

    CharSequence contentDescription = getContentDescription();
    if (TextUtils.isEmpty(contentDescription)) {
      logVerbose("No cheat sheet");
      return false;
    }

    final int[] screenPos = new int[2];
    final Rect displayFrame = new Rect();
    getLocationOnScreen(screenPos);
    getWindowVisibleDisplayFrame(displayFrame);

    final Context context = getContext();
    final int width = getWidth();
    final int height = getHeight();
    // The button's vertical midpoint in screen coordinates decides whether the toast goes at the
    // top or the bottom.
    final int midy = screenPos[1] + height / 2;
    final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

    Toast cheatSheet = Toast.makeText(context, contentDescription, Toast.LENGTH_SHORT);
    // Example: a 96 px button at screen x 900 on a 1080 px wide screen gives an x offset of 1080 -
    // 900 - 48 = 132 from the end edge. That lines the toast's end up with the button's center,
    // and the toast is pushed down by the button's height.
    if (midy < displayFrame.height()) {
      // Show along the top; follow action buttons
      cheatSheet.setGravity(
        Gravity.TOP | Gravity.END,
        screenWidth - screenPos[0] - width / 2,
        height);
    } else {
      // Show along the bottom center
      cheatSheet.setGravity(
        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
        0,
        height);
    }
    cheatSheet.show();
    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    // Returns true after the toast so the long press counts as consumed.
    return true;
  }

  /**
   * Set the color of icon programatically.
   *
   * @param colorResourceId The resource color id, R.color.foo
   */
  public void setDrawableTintColor(int colorResourceId) {
    // Resources.getColor(int) resolves the color without a theme; updateView applies the new tint
    // at once, along with the current state.
    tintColor = getResources().getColor(colorResourceId);
    updateView();
  }

  /**
   * Set the color of icon programatically.
   *
   * @param color Hex color string
   */
  public void setDrawableTintColor(String color) {
    // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
    // IllegalArgumentException for anything else; in that case tintColor is not changed.
    tintColor = Color.parseColor(color);
    updateView();
  }

  @Override
  public String toString() {
    return String.format("Casting state: %s", castingState);
  }

  /**
   * Static nested class holding weak references, so a pending metadata fetch does not keep the
   * Activity or the VideoInfo reachable; if either is gone, the result is dropped.
   */
  private static class MetadataCallback implements ICommandCallback {

    WeakReference<Activity> activityRef;
    WeakReference<VideoInfo> streamRef;
    long startPosition;

    MetadataCallback(Activity activity, VideoInfo videoInfo,
                     long startPositionInMs) {
      activityRef = new WeakReference<Activity>(activity);
      streamRef = new WeakReference<VideoInfo>(videoInfo);
      startPosition = startPositionInMs;
    }

    @Override
    public void onSuccess(Object m) {
      onMetadataReceived((VideoMetadata) m);
    }

    @Override
    public void onFailure(BelsarioError error) {
      // On failure the card still opens, but no current cast video is set.
      final Context context = activityRef.get();
      final VideoInfo videoInfo = streamRef.get();
      if (context != null && videoInfo != null) {
        Logger.d(TAG, String.format(
          "Got error while trying to fetch metadata for %s. Failing over to regular Cast Icon entry point",
          videoInfo));
        UIConfigHolder.getLayoutPresenter().createEntryPointManager().showCastIcon((Activity) context);
      }
    }

    public void onMetadataReceived(VideoMetadata m) {
      final Context context = activityRef.get();
      final VideoInfo videoInfo = streamRef.get();
      if (context != null && videoInfo != null) {
        videoInfo.setMetadata(m);
        // Makes the video, with its metadata and the caller's start position, the current cast
        // icon video before the card opens.
        CurrentVideoModel.getInstance().setCastIconVideo(videoInfo, startPosition);
        UIConfigHolder.getLayoutPresenter().createEntryPointManager().showCastIcon((Activity) context);
      }
    }
  }

}
