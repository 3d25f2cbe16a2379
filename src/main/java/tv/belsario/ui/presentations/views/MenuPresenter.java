/*
 * Adds a themed dismiss item to an activity's options menu. Theme attributes decide whether the
 * item appears and which two colors tint its icon for the pressed and normal states. Any exception
 * while doing this is logged as a warning and not rethrown.
 */
package tv.belsario.ui.presentations.views;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import tv.belsario.R;
import tv.belsario.graphics.ViewUtils;
import tv.belsario.utils.Logger;

public class MenuPresenter {

    public static void addDismissMenuItem(Activity actionBarHostActivity, Menu menu) {

        try {

            boolean showDismissButton = ViewUtils.getThemeBoolean(actionBarHostActivity, R.attr.vzb_actionBarShowDismissXButton);
            int color = ViewUtils.resolveThemeColor(actionBarHostActivity, R.attr.vzb_actionBarMenuItemColor);
            int colorPrimary = ViewUtils.resolveThemeColor(actionBarHostActivity, R.attr.vzb_secondaryColor);

            // The pressed entry is added first because a StateListDrawable uses the first entry
            // that matches, and the empty state set matches every state.
            StateListDrawable db = new StateListDrawable();

            Drawable md = ContextCompat.getDrawable(actionBarHostActivity, R.drawable.vzb_ic_action_dismiss);
            // mutate gives each copy its own state, so tinting one does not recolor the other or
            // other users of the same drawable.
            md.mutate().setColorFilter(colorPrimary, PorterDuff.Mode.SRC_ATOP);
            db.addState(new int[] { android.R.attr.state_pressed }, md);

            Drawable nd = ContextCompat.getDrawable(actionBarHostActivity, R.drawable.vzb_ic_action_dismiss);
            nd.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            db.addState(new int[] { }, nd);

            // The item takes the accessibility dismiss string as its title and shows in the action
            // bar only when there is room.
            if (showDismissButton) {
                String dismissString = "";
                if (actionBarHostActivity != null) {
                    Resources resources = actionBarHostActivity.getResources();
                    dismissString = resources.getString(R.string.vzb_accessibility_dismiss);
                }
                menu.add(Menu.NONE, R.id.menu_item_dismiss, Menu.NONE, dismissString)
                        .setIcon(db)
                        .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        } catch (Exception e) {
            Logger.w("Belsario", "ActionBar menu resource id not found");
        }
    }
}
