/*
 * Exposes the activity_search_providers layout as typed fields for a divider image, a
 * do-not-see-provider button, a provider list, a search edit text and a toolbar. bind, reached
 * directly or through inflate, requires only the button and the list view. The other three are
 * stored as found and can be null, so code using them must check.
 */
package com.valdano.top.auth.picker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdano.top.auth.picker.R;

public final class ActivitySearchProvidersBinding implements ViewBinding {

    private final ConstraintLayout rootView;
    /**
     * Optional, like searchProvidersEditText and toolbar: bind never checks these three for null.
     */
    public final ImageView divider;
    public final Button doNotSeeProviderButton;
    public final ListView providerListView;
    public final EditText searchProvidersEditText;
    public final Toolbar toolbar;

    private ActivitySearchProvidersBinding(ConstraintLayout constraintLayout, ImageView imageView, Button button, ListView listView, EditText editText, Toolbar toolbar) {
        this.rootView = constraintLayout;
        this.divider = imageView;
        this.doNotSeeProviderButton = button;
        this.providerListView = listView;
        this.searchProvidersEditText = editText;
        this.toolbar = toolbar;
    }

    public static ActivitySearchProvidersBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivitySearchProvidersBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.activity_search_providers, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static ActivitySearchProvidersBinding bind(View view) {
        // Looked up before the button is checked, but its result never stops construction.
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.divider);
        Button button = (Button) ViewBindings.findChildViewById(view, R.id.do_not_see_provider_button);
        // The button is checked before the list view, so with both missing the exception names
        // do_not_see_provider_button.
        if (button != null) {
            ListView listView = (ListView) ViewBindings.findChildViewById(view, R.id.provider_list_view);
            if (listView != null) {
                // The edit text and toolbar are looked up only after both required views are
                // found. The root must be a ConstraintLayout, or the cast throws
                // ClassCastException.
                return new ActivitySearchProvidersBinding((ConstraintLayout) view, imageView, button, listView, (EditText) ViewBindings.findChildViewById(view, R.id.search_providers_edit_text), (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar));
            }
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.provider_list_view)));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.do_not_see_provider_button)));
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
