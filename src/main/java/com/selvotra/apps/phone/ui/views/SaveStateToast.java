/*
 * A full-width toast at the bottom with dismiss and confirm buttons that stays visible for up to a
 * minute. show starts a countdown that re-shows the toast every half second, and a button press or
 * the end of the countdown stops it and calls the matching listener. Running out the timer is
 * reported through the dismiss listener.
 */
package com.selvotra.apps.phone.ui.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvotra.apps.phone.network.R;

/**
 * Toast with dismiss and confirm buttons, kept on screen by re-showing it until the timer runs out.
 */
public class SaveStateToast extends Toast {
  public SaveStateToast( Context context)
  {
    super(context);

    this.context = context;

    mRoot = LayoutInflater.from(context).inflate(R.layout.save_state_toast_layout,null);
    setView(mRoot);
    setDuration( Toast.LENGTH_LONG);
    setGravity(Gravity.BOTTOM|Gravity.FILL_HORIZONTAL,0,0);
    setMargin( 0, 0);
    // Field initializers have run by this point, so the click listener fields handed to the
    // buttons in init are already set.
    init();
  }

  public interface EventListener {
    void onClick();
  }


  private View mRoot;
  private TextView mDismissButton;
  private TextView mConfirmButton;
  private EventListener mDismissListener;
  private EventListener mConfirmListener;

  private int timerInMillis = 60000;
  private CountDownTimer timer;

  private Context context;


  private void init()
  {
    mDismissButton = (TextView) mRoot.findViewById( R.id.toast_decline);
    mConfirmButton = (TextView) mRoot.findViewById( R.id.toast_signup);

    mDismissButton.setOnClickListener( dismissListener);
    mConfirmButton.setOnClickListener( confirmListener);
  }

  //region  override Methods
  @Override
  public void show() {
    // A plain toast disappears after LENGTH_LONG, so each 500 ms tick shows it again until the
    // 60000 ms run out.
    timer = new CountDownTimer( timerInMillis, 500) {
      @Override
      public void onTick(long l) {
        SaveStateToast.super.show();
      }

      @Override
      public void onFinish() {
        if (mDismissListener != null) {
          mDismissListener.onClick();
        }
      }
    }.start();
  }
  //endregion

  //region Listener Methods
  public void setConfirmListener( EventListener listener)
  {
    mConfirmListener = listener;
  }
  public void setDismissListener( EventListener listener) {
    mDismissListener = listener;
  }
  //endregion

  //region OnClickListeners
  private View.OnClickListener dismissListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      cancel();
      // timer is assigned only in show, so both button handlers rely on show having been called
      // first; cancelling it keeps onFinish from calling the dismiss listener a second time.
      timer.cancel();
      if (mDismissListener != null) {
        mDismissListener.onClick();
      }
      SaveStateToast.super.cancel();
    }
  };
  private View.OnClickListener confirmListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      Log.i( SaveStateToast.this.getClass().getName(), "Confirm Listener Fired");
      // Stopping the timer before the confirm listener runs keeps the countdown from later
      // reporting a dismissal.
      timer.cancel();
      if (mConfirmListener != null) {
        mConfirmListener.onClick();
      }
      SaveStateToast.super.cancel();
    }
  };
  //endregion

}
