package tv.belsario.ui.presentations.overlays;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import tv.belsario.R;
import tv.belsario.api.BelsarioContext;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.prefs.BelsarioConstants;
import tv.belsario.ui.presentations.fragments.BaseFragment;
import tv.belsario.ui.presentations.fragments.FragmentController;
import tv.belsario.ui.presentations.views.BaseListenerView;
import tv.belsario.ui.presentations.views.BottomSheetLayout;

/**
 * Abstract fragment that hosts overlay content. It listens for taps on the screen and on the
 * dismiss button and records the dismissal.
 */
public abstract class OverlayFragment<CONTROLLER extends FragmentController> extends BaseFragment<CONTROLLER> implements BaseListenerView.Listener {

    private BaseListenerView overlayLayout;
    private AppCompatImageView dismissButton;

    /**
     * Template method to set specific layout for subclasses.
     */
    protected void setLayoutContent(int layoutId) {
        // Has effect only after onViewCreated has found the overlay layout; earlier calls are
        // dropped.
        if (overlayLayout != null) {
            overlayLayout.setContentView(layoutId);
        }
    }

    /**
     * Template method for subclasses to read bottom sheet state changes. The default implementation
     * does nothing.
     *
     * @param newState BottomSheetBehavior#STATE_*
     */
    protected void onBottomSheetStateChanged(@BottomSheetBehavior.State int newState) {
    }

    /**
     * Dismissal hands this card to the UI stack to dismiss before logging the metric.
     */
    public void dismiss(String reason) {
        // The flow showing this card ends on this broadcast, as on back.
        LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext())
                .sendBroadcast(new Intent(BelsarioConstants.ACTION_CARD_DISMISSED));
        finish();
        recordMetrics(reason);
    }

    public void recordMetrics(String reason) {
        MetricsLogger.logCardDismissed(
                getScreenName(),
                reason,
                null);
    }

    /**
     * Used as the screen name in the dismissal metric.
     */
    public abstract String getScreenName();

    @Override
    public void onAction() {
        // Fired by the overlay layout listener when the screen area is tapped, as opposed to the
        // close button.
        dismiss("USER_TAPPED_ON_SCREEN");
    }

    /**
     * Forwards bottom sheet state changes to {@link #onBottomSheetStateChanged(int)} when the
     * overlay layout is a bottom sheet. Returns whether the callback was added.
     */
    protected boolean setupBottomSheetCallback() {
        // Only a BottomSheetLayout overlay supports this; returns false otherwise, so callers can
        // fall back.
        if (overlayLayout instanceof BottomSheetLayout) {
            BottomSheetLayout bottomSheetLayout = (BottomSheetLayout) overlayLayout;
            bottomSheetLayout.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    onBottomSheetStateChanged(newState);
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every subclass shares this container layout and fills it later through setLayoutContent.
        return inflater.inflate(R.layout.vzb_fragment_overlay, container, false);
    }

    @Override
    public void onDestroy() {
        // Clear the listener so the overlay view no longer references this fragment.
        if (overlayLayout != null) {
            // Cleared before super.onDestroy so the view stops calling back into this fragment
            // before the controller is notified.
            overlayLayout.setListener(null);
        }

        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Ensure ActionBar is hidden for this fragment.
        enableActionBar(false);

        super.onViewCreated(view, savedInstanceState);
        overlayLayout = view.findViewById(R.id.vzb_overlay_layout);
        if (overlayLayout != null) {
            overlayLayout.setTag("overlay_layout");
            overlayLayout.setListener(this);
        }
        // The close button is required in the layout; unlike overlayLayout, its absence is not
        // checked here.
        dismissButton = view.findViewById(R.id.vzb_content_dismiss);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss("USER_TAPPED_ON_CLOSE");
            }
        });
    }
}
