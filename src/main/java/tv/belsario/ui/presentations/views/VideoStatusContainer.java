/*
 * Creates two status views, content and ad, as full-size overlapping children that start hidden.
 * Every status passed to shouldShow is forwarded to both children, content first, and the
 * container returns true for any status. Each child's own handling of the message decides what it
 * shows.
 */
package tv.belsario.ui.presentations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import tv.belsario.R;
import tv.belsario.sync.message.VideoStatusMessage;

/**
 * Container that uses {@link VideoStatusMessage} to show {@link ContentStatusView} and/or
 * {@link AdStatusView}.
 */
public class VideoStatusContainer extends BaseStatusView {
    
    private BaseStatusView contentStatusView;
    private BaseStatusView adStatusView;
    
    public VideoStatusContainer(Context context) {
        this(context, null);
    }
    
    public VideoStatusContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public VideoStatusContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The three-argument constructor builds the children as well, so every constructor path
        // sets both fields.
        initChildViews(context, attrs, defStyleAttr, 0);
    }
    
    public VideoStatusContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // This constructor also creates the child views, so shouldShow finds its
        // fields set.
        super(context, attrs, defStyleAttr, defStyleRes);
        initChildViews(context, attrs, defStyleAttr, defStyleRes);
    }
    
    public void initChildViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        
        // The children receive the container's attributes but resolve them against their own
        // default style attributes.
        contentStatusView = new ContentStatusView(context, attrs, R.attr.vzb_contentStatusViewStyle);
        contentStatusView.setVisibility(View.GONE);
        // Both children fill the container and overlap; the ad view, added second, is drawn above
        // the content view.
        addView(contentStatusView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        
        adStatusView = new AdStatusView(context, attrs, R.attr.vzb_adStatusViewStyle);
        adStatusView.setVisibility(View.GONE);
        addView(adStatusView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected boolean shouldShow(VideoStatusMessage status) {
        
        // The message goes to the content view before the ad view; both calls run before the
        // result is returned.
        contentStatusView.onVideoStatus(status);
        adStatusView.onVideoStatus(status);
        
        return true;
    }
}
