/*
 * Fragment base class that logs every lifecycle callback under the runtime subclass name, keeps
 * its instance across configuration changes, and tells an optional controller when it is
 * destroyed. The controller is read and written under the fragment's own monitor, so
 * setController, getController and the destroy notification do not interleave. Action bar helpers
 * act only when the host activity is a RemoteActivity. When an entry animation ends, or
 * immediately if there is none, the action bar is hidden while an overlay is on top and shown
 * otherwise.
 */
package tv.belsario.ui.presentations.fragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import tv.belsario.api.RemoteActivity;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.device.Device;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.overlays.OverlayFragment;
import tv.belsario.utils.Logger;

/**
 * Base class for fragments that logs lifecycle events and provides helpers such as displaying
 * a toast and showing or hiding the action bar.
 */
public class BaseFragment<CONTROLLER extends FragmentController> extends Fragment {

  /**
   * Guarded by this fragment's monitor and may stay null, in which case no destroy notification is
   * sent.
   */
  private CONTROLLER controller;

  /**
   * Computed per instance from the runtime class, so logs show the concrete subclass name.
   */
  private final String tag = getClass().getSimpleName();

  private void hideActionBar() {
    ActionBar actionBar = getActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }
  }

  /**
   * Returns null when the fragment is detached (getActivity is null, so instanceof fails) or the
   * host is not a RemoteActivity; every caller checks for null.
   */
  private ActionBar getActionBar() {
    FragmentActivity activity = getActivity();
    if (activity instanceof RemoteActivity) {
      RemoteActivity remoteActivity = (RemoteActivity) activity;
      return remoteActivity.getSupportActionBar();
    }
    return null;
  }

  public BaseFragment() {
    super();
  }

  public CONTROLLER getController() {
    synchronized (this) {
      return controller;
    }
  }

  /**
   * The runnable is silently dropped when the fragment is not attached.
   */
  protected void runOnUiThread(Runnable mRunnable) {
    Activity activity = getActivity();
    if (activity != null) {
      activity.runOnUiThread(mRunnable);
    }
  }

  /**
   * The activity captured here is the toast's context, even if the fragment detaches before the
   * runnable runs.
   */
  public void showToast(String mText) {
    Activity activity = getActivity();
    if (activity != null) {
      runOnUiThread(
          new Runnable() {
            @Override
            public void run() {
              Toast.makeText(activity, mText, Toast.LENGTH_SHORT).show();
            }
          });
    }
  }

  public void setController(CONTROLLER controller) {
    synchronized (this) {
      this.controller = controller;
    }
  }

  /**
   * Errors reach the user only as a short toast, and nothing is shown while detached.
   */
  public void onError(String errorMessage) {
    showToast(errorMessage);
  }

  /**
   * Only hides the bar: passing true does nothing, so showing it again goes through showActionBar.
   */
  protected void enableActionBar(boolean enable) {
    Logger.v("BaseFragment", " enableActionBar " + enable);
    ActionBar actionBar = getActionBar();
    // Hiding is skipped when the bar is already hidden.
    if (actionBar != null && !enable && actionBar.isShowing()) {
      hideActionBar();
    }
  }

  public void finish() {
    // Dismisses only when the subclass implements ContentCallback; other fragments are silently
    // ignored.
    if (this instanceof ContentCallback) {
      UIConfigHolder.getUiState().dismissCard((ContentCallback) this);
    }
  }

  /**
   * Both device getters read shared state from the CurrentDeviceModelFactory singleton rather than
   * from the fragment.
   */
  protected Device getCurrentDevice() {
    return CurrentDeviceModelFactory.getInstance().getCurrentDevice();
  }

  protected Device getPoweringOnDevice() {
    return CurrentDeviceModelFactory.getInstance().getPoweringOnDevice();
  }

  protected void showActionBar() {
    ActionBar actionBar = getActionBar();
    if (actionBar != null) {
      actionBar.show();
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    Logger.v(tag, "In onAttach");
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    Logger.v(tag, "In onAttach");
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Logger.v(tag, "In onConfigurationChanged");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.v(tag, "In onCreate");
    // Retaining the instance keeps the controller and fields across activity recreation, and
    // onDestroy is not called during such a recreation, so the controller is not told the fragment
    // is gone.
    setRetainInstance(true);
  }

  @Override
  public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
    Logger.v(tag, "In onCreateAnimator");
    Animator anim = null;
    try {
      // When there is no animation resource, for example nextAnim is 0, loading throws
      // NotFoundException, which is swallowed so anim stays null and the no-animation branch runs.
      anim = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
    } catch (Resources.NotFoundException e) {

    }
    if (anim != null) {
      anim.addListener(
          new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
              // Overlays keep the action bar hidden; other fragments show it again.
              Logger.v("BaseFragment", "onAnimationEnd()");
              // Read at animation end so the decision reflects the stack after the transition:
              // with no top fragment, an overlay hides the bar and any other fragment shows it.
              Fragment fragment = UIConfigHolder.getUiState().getTopFragment();
              if (fragment instanceof OverlayFragment
                  || (fragment == null && BaseFragment.this instanceof OverlayFragment)) {
                hideActionBar();
              } else {
                showActionBar();
              }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationStart(Animator animation) {
              Logger.v("BaseFragment", "onAnimationStart()");
            }
          });
    } else {
      Logger.v("BaseFragment", "No animation");
      // Same rule as at animation end, applied at once because no end callback will fire.
      Fragment fragment = UIConfigHolder.getUiState().getTopFragment();
      if (fragment instanceof OverlayFragment
          || (fragment == null && this instanceof OverlayFragment)) {
        hideActionBar();
      } else {
        showActionBar();
      }
    }
    // A null return leaves the transition to the framework's default behaviour.
    return anim;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Logger.v(tag, "In onCreateView");
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.v(tag, "In onDestroy");

    // Notify controller that fragment's destroyed.
    synchronized (this) {
      // Runs after super.onDestroy and under the same lock as setController, so a controller
      // cleared concurrently is not called.
      if (controller != null) {
        controller.onFragmentDestroyed(this);
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Logger.v(tag, "In onDestroyView");
  }

  @Override
  public void onDetach() {
    super.onDetach();
    Logger.v(tag, "In onDetach");
  }

  @Override
  public void onPause() {
    super.onPause();
    Logger.v(tag, "In onPause");
  }

  @Override
  public void onResume() {
    super.onResume();
    Logger.v(tag, "In onResume");
  }

  @Override
  public void onStart() {
    super.onStart();
    Logger.v(tag, "In onStart");
  }

  @Override
  public void onStop() {
    super.onStop();
    Logger.v(tag, "In onStop");
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Logger.v(tag, "In onViewCreated");
  }
}
