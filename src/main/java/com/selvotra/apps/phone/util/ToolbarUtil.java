/*
 * Puts a Toolbar into one of three layouts by showing the matching section and hiding the other
 * two, writes the title into that section, then fills the co-brand logo from the app's current
 * provider. setToolBarType is the entry point and runs these steps in a fixed order, so later
 * steps can override earlier ones. The Toolbar's layout must contain the toolbar_landing,
 * toolbar_main_page and toolbar_child_page sections, each holding a title view. colorToolbar
 * changes a header_background image that is a sibling of the Toolbar in its parent, not a child of
 * it.
 */
package com.selvotra.apps.phone.util;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;
import com.valdano.android.adobe.Image;
import com.valdano.android.adobe.Provider;

/**
 * Util class for consistently initializing and updating Toolbar
 */
public class ToolbarUtil {

    private static final String TAG = ToolbarUtil.class.getSimpleName();

    /**
     * Type codes for setToolBarType; any other value is handled as TOOLBAR_CHILD_PAGE by both
     * switches below.
     */
    public static final int TOOLBAR_LANDING = 1;
    public static final int TOOLBAR_MAIN_PAGES = 2;
    public static final int TOOLBAR_CHILD_PAGE = 3;

    /**
     * Configures and updates a passed-in Toolbar.
     * @param type one of the unique Toolbar types defined in this class, e.g. TOOLBAR_LANDING, TOOLBAR_MAIN_PAGES
     */
    public static void setToolBarType(Toolbar toolBar, String title, int type) {
        // A null toolbar makes the whole call do nothing.
        if (toolBar == null) return;

        // Visibility is set before the title and logo so the active section is the one shown while
        // it is filled in.
        showView(toolBar, type);
        setTitle(toolBar, type, title);
        showProvider(toolBar);

        //Hide cobrand for schedule screen if applicable
        if(TENApp.getInstance().getString(R.string.v2_menu_schedule).equalsIgnoreCase(title)){
            // Runs after showProvider, so it overrides the logo that step may have just made
            // visible; the title match ignores case, and a null title never matches.
            ImageView mCoBrand = (ImageView) toolBar.findViewById(R.id.co_brand);
            if(mCoBrand != null){
                mCoBrand.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the title only inside the active section, since each section has its own view with
     * the id title; a missing section view throws NullPointerException, while a missing title view
     * is skipped.
     */
    private static void setTitle(Toolbar toolbar, int type, String title) {
        View v;
        switch (type) {
            case TOOLBAR_LANDING:
                v = toolbar.findViewById(R.id.toolbar_landing);
                break;
            case TOOLBAR_MAIN_PAGES:
                v = toolbar.findViewById(R.id.toolbar_main_page);
                break;
            case TOOLBAR_CHILD_PAGE:
            default:
                v = toolbar.findViewById(R.id.toolbar_child_page);
                break;
        }
        TextView tv = (TextView) v.findViewById(R.id.title);
        if (tv != null) {
            tv.setText(title);
        }
    }

    private static void showView(Toolbar toolbar, int type) {
        // All three sections are hidden first so exactly one ends up visible, whatever state the
        // toolbar was left in by an earlier call.
        toolbar.findViewById(R.id.toolbar_landing).setVisibility(View.GONE);
        toolbar.findViewById(R.id.toolbar_main_page).setVisibility(View.GONE);
        toolbar.findViewById(R.id.toolbar_child_page).setVisibility(View.GONE);

        switch (type) {
            case TOOLBAR_LANDING:
                toolbar.findViewById(R.id.toolbar_landing).setVisibility(View.VISIBLE);
                break;
            case TOOLBAR_MAIN_PAGES:
                toolbar.findViewById(R.id.toolbar_main_page).setVisibility(View.VISIBLE);
                break;
            case TOOLBAR_CHILD_PAGE:
            default:
                toolbar.findViewById(R.id.toolbar_child_page).setVisibility(View.VISIBLE);
                // Only the child-page layout, including unknown types, recolors the header
                // background, using the header_child drawable.
                colorToolbar(toolbar);
                break;
        }
        resizeToolbar(type);
    }

    private static void resizeToolbar(int type) {
    }

    public static void colorToolbar(Toolbar toolBar) {
        colorToolbar(toolBar, R.drawable.header_child);
    }

    /**
     * Does nothing when the toolbar is detached or its parent has no header_background image.
     */
    public static void colorToolbar(Toolbar toolBar, int resource) {
        // Get the parent.
        ViewGroup parent = ((ViewGroup)toolBar.getParent());

        if (parent != null) {
            ImageView image = (ImageView) parent.findViewById(R.id.header_background);
            if (image != null) {
                image.setImageResource(resource);
            }
        }
    }

    /**
     * The logo starts hidden and stays hidden on phones or when there is no provider; otherwise it
     * is shown and loaded with Glide, scaled to fit inside the view.
     */
    private static void showProvider(Toolbar toolbar) {
        ImageView iv = (ImageView) toolbar.findViewById(R.id.co_brand);
        if (iv == null) return;
        // clear the image view
        iv.setVisibility(View.GONE);
        // and add the logo if there is one
        if (TENApp.isPhone()) {
            iv.setVisibility(View.GONE);
        } else if (TENApp.getProvider() != null) {
            Provider p = TENApp.getProvider();
            // Source order: the cobrand image fetched with true, then the one fetched with false,
            // and only if both are null the provider's logo URL.
            Image img = p.getCobrandImage(true);
            String url = p.getLogoURL();

            if (img == null) {
                img = p.getCobrandImage(false);
            }
            if (img != null) {
                url = img.getUrl();
            }
            // Made visible before the load starts, so the view holds its place while Glide fetches
            // the image.
            iv.setVisibility(View.VISIBLE);
            Glide
                    .with(iv.getContext())
                    .load(url)
                    .fitCenter()
                    .into(iv);
        }
    }

}
