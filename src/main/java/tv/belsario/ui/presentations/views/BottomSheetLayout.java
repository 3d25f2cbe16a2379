/*
 * Hosts a hideable bottom sheet above a dimmer layer, with a content area clipped to rounded top
 * corners into which callers inflate their layout. init inflates the base layout, makes a tap on
 * the dimmer hide the sheet, sets the clipping and starts the sheet hidden. One internal callback
 * on the BottomSheetBehavior fades the dimmer with the slide offset, refreshes both blur layers
 * and copies every event to callbacks registered here. When the sheet becomes hidden it also calls
 * the base layout's listener, and setContentView adds content and then expands the sheet after a
 * short delay.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.R;
import tv.belsario.utils.Logger;

public class BottomSheetLayout extends BottomSheetBaseLayout {

    private final String TAG = "BottomSheetLayout";

    private BottomSheetBehavior bottomSheetBehavior;

    private View headerView;

    /**
     * Callbacks are called in the order added; duplicates are allowed, and remove drops only the
     * first match.
     */
    private final List<

            BottomSheetBehavior.BottomSheetCallback> callbacks = new ArrayList<>();

    private DimmerLayer dimmerLayer;


    private BlurLayer draggableIndicator;
    private   BlurLayer contentBlurLayer;

    public BottomSheetLayout(Context context) {
        this(context,null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void dispatchSlide(View bottomSheet, float slideOffset) {
        for (BottomSheetBehavior.BottomSheetCallback callback : callbacks) {
            callback.onSlide(bottomSheet, slideOffset);
        }
    }


    private void dispatchStateChanged(View bottomSheet, int newState) {
        for (BottomSheetBehavior.BottomSheetCallback callback : callbacks) {
            callback.onStateChanged(bottomSheet, newState);
        }
    }

    private void init() {
        inflate(getContext(), R.layout.vzb_bottom_sheet_layout,this);
        dimmerLayer = findViewById(R.id.vzb_bottom_sheet_dimmer_layer);
         // bottomSheetBehavior is assigned later in init by setupBottomSheet, so it is set before
         // any tap can arrive.
         dimmerLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        headerView = findViewById(R.id.vzb_bottom_sheet_header);




        draggableIndicator = findViewById(R.id.vzb_bottom_sheet_draggable_indicator);
        contentBlurLayer = findViewById(R.id.vzb_bottom_sheet_content_blur_layer);
        setupContentOutline();
        setupBottomSheet();
    }

    private void setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.vzb_bottom_sheet_bottom_sheet));
        // The behavior takes a single callback, so this one internal callback fans each event out
        // to the registered list.
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setSkipCollapsed(false);
        // The sheet starts hidden and is hideable, so the dimmer tap and expand move it between
        // hidden and expanded.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void setupContentOutline() {
        View vzb_bottom_sheet_content = findViewById(R.id.vzb_bottom_sheet_content);


            // rounded top corners; the outline extends below the view so the bottom corners stay square
            vzb_bottom_sheet_content.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The 35.0f radius is in pixels; the rect reaches 35px past the bottom, so
                    // only the top corners show rounding.
                    outline.setRoundRect(0, 0, view.getWidth(), (int) (view.getHeight() + 35.0f),
                            35.0f);
                }
            });

            vzb_bottom_sheet_content.setClipToOutline(true);
    }

    private void setDimmerLayerAlphaWithOffset(float slideOffset) {
        float maxDimmerAlpha = dimmerLayer.getAlphaMax();
        float dimmerAlpha = maxDimmerAlpha;
        // Offsets below 0 lie between hidden and collapsed and fade the dimmer; e.g. a maximum of
        // 0.6 at offset -0.5 gives 0.3, while 0 or above keeps the maximum.
        if (slideOffset < 0){
            dimmerAlpha = maxDimmerAlpha * (1 + slideOffset);
        }
        dimmerLayer.setAlpha(dimmerAlpha);
    }

    @Override
    public void expand() {
        // Sets the expanded state 100 ms later instead of at once.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        },100);
    }

    public void addBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback callback) {
        callbacks.add(callback);
    }

    public void removeBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback callback) {
        callbacks.remove(callback);
    }


    private final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            Logger.v(TAG, "onStateChanged => newState = " + newState);
            dispatchStateChanged(bottomSheet, newState);
            // Any move to the hidden state, by dimmer tap or by dragging, calls the base layout's
            // listener if one is set.
            if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                Listener listener = getListener();
                if (listener != null) {
                    listener.onAction();
                }
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
            setDimmerLayerAlphaWithOffset(slideOffset);
            // Both blur layers are refreshed on every slide step while the sheet moves.
            draggableIndicator.updateBlur();
            contentBlurLayer.updateBlur();
            dispatchSlide(bottomSheet, slideOffset);
        }
    };

    public BottomSheetBehavior getBottomSheetBehavior() {
        return bottomSheetBehavior;
    }

    public View getHeaderView() {
        return headerView;
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflated without a root, so the container gives the view its default layout params; each
        // call adds another child and keeps earlier content.
        View view = inflate(getContext(), layoutResId,null);
        ViewGroup containerLayout = findViewById(R.id.vzb_bottom_sheet_content_container);
        containerLayout.addView(view);
        expand();
    }
}
