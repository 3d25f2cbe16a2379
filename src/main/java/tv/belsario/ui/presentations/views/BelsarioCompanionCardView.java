/*
 * Shows a companion image card for the current playback; updateCard drives it and clearCard resets
 * it. Two flags link the calls. loadPending makes the first update after a reset drop the old
 * image and start an asynchronous bitmap fetch, and shown makes clearCard run the slide-out once.
 * The card becomes visible only on an update where it is hidden, the fetched bitmap is already set
 * and position is above 1. While the card is visible, each update rewrites the remaining-time
 * label, and a tap opens the click-through URL through an ACTION_VIEW intent.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import tv.belsario.R;
import tv.belsario.status.PlaybackInfo;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.StringUtils;
import tv.belsario.utils.BelsarioError;

public class BelsarioCompanionCardView extends FrameLayout {

    private final static String TAG = "BelsarioCompanionCardView";

  BelsarioImageView cardImage;
  BelsarioTextView cardText;

  /**
   * True until the first updateCard and set again by clearCard, so at most one fetch starts per
   * reset.
   */
  boolean loadPending = true;
  /**
   * Starts true so that a clearCard before any update still removes the listener and slides out.
   */
  boolean shown = true;

  public BelsarioCompanionCardView(Context context) {
    super(context);
    initViews();
  }

  public BelsarioCompanionCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public BelsarioCompanionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public BelsarioCompanionCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initViews();
  }

  private boolean hasCardContent(final PlaybackInfo playbackInfo) {

    Logger.v(TAG, playbackInfo.toString());
    // Accepts the URL only if it is non-null, non-empty and not the literal "UNKNOWN"; otherwise
    // no fetch happens and the card never gets an image.
    return playbackInfo.companionImageUrl != null
            && !playbackInfo.companionImageUrl.isEmpty()
            && !playbackInfo.companionImageUrl.equals("UNKNOWN");
  }

  private void initViews() {
    inflate(getContext(), R.layout.vzb_view_companion_card, this);

    cardImage = findViewById(R.id.companion_image);
    cardText = findViewById(R.id.companion_text);
  }

  private boolean shouldShow(final PlaybackInfo playbackInfo) {
    // Requiring GONE makes the slide-in run once per hidden period. Requiring a drawable waits for
    // the async fetch, which can finish several updates after it started. Positions 0 and 1 never
    // show the card.
    return (getVisibility() == View.GONE && cardImage.getDrawable() != null && playbackInfo.position > 1);
  }

  private void showCard() {
    Logger.v(TAG, "showing companion card");

    setVisibility(View.VISIBLE);
    slideIn();
  }

  private void slideIn() {
    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.vzb_slide_in_bottom);
    // 500 ms here and 300 ms for the slide-out override whatever duration the animation resources
    // declare.
    animation.setDuration(500L);
    startAnimation(animation);
  }

  private void slideOut() {
    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.vzb_slide_out_bottom);
    animation.setDuration(300L);
    startAnimation(animation);
  }

  private void setClickListener(final PlaybackInfo playbackInfo) {
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // The URL is parsed at tap time from the PlaybackInfo captured when the fetch succeeded.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playbackInfo.clickThroughUrl));
        getContext().startActivity(intent);
      }
    });
  }

  private void setImageAndClickThrough(final PlaybackInfo playbackInfo) {
    if (hasCardContent(playbackInfo)) {

      Logger.v(TAG, "Fetching companion card");

      // Image and listener are set only on success, so a failed fetch leaves no drawable and
      // shouldShow stays false.
      ViewUtils.fetchBitmap(playbackInfo.companionImageUrl, new ICommandCallback() {
        @Override
        public void onSuccess(Object imageBitmap) {
          onFetched((Bitmap) imageBitmap);
        }

        @Override
        public void onFailure(BelsarioError error) {

        }

        public void onFetched(Bitmap bitmap) {
          Logger.v(TAG, "Companion card fetched");

          cardImage.setImageBitmap(bitmap);
          setClickListener(playbackInfo);
        }
      });

    } else {
      Logger.v(TAG, "Companion card not available");
    }
  }

  public void clearCard() {
    Logger.v(TAG, "Clearing companion card");

    // The shown guard keeps repeated clears from replaying the slide-out, and removing the
    // listener stops taps while the card is cleared.
    if (shown) {
      shown = false;
      loadPending = true;
      setOnClickListener(null);
      slideOut();
    }
    // Runs on every call, even when the card was already cleared; GONE is the state that
    // shouldShow waits for before the next slide-in.
    setVisibility(View.GONE);
  }

  public void updateCard(final PlaybackInfo playbackInfo) {
    if (loadPending) {
      loadPending = false;
      shown = true;
      // Dropping the previous image keeps shouldShow false until the new fetch sets a bitmap.
      cardImage.setImageDrawable(null);
      setImageAndClickThrough(playbackInfo);
    }

    if (shouldShow(playbackInfo)) {
      showCard();
    }

    if (getVisibility() == VISIBLE) {
      // Remaining time is duration minus position; for duration 30 and position 12 the label is
      // "Ad: " followed by the display text for 18.
      cardText.setText("Ad: " + StringUtils.getDisplayTimeText(playbackInfo.duration - playbackInfo.position));
    }


  }
}
