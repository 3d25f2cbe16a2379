/*
 * Wraps the activity_picker_login layout in typed fields for its login web view and toolbar. The
 * binding comes either from inflate, which calls bind on the new root, or from bind on an existing
 * root. bind requires both views, so an instance never holds a null field.
 */
package com.valdano.top.auth.picker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdano.top.auth.picker.R;

public final class ActivityPickerLoginBinding implements ViewBinding {

    private final ConstraintLayout rootView;
    public final WebView loginWebView;
    public final Toolbar toolbar;

    private ActivityPickerLoginBinding(ConstraintLayout constraintLayout, WebView webView, Toolbar toolbar) {
        this.rootView = constraintLayout;
        this.loginWebView = webView;
        this.toolbar = toolbar;
    }

    /**
     * Same as the three-argument form with a null parent and no attaching.
     */
    public static ActivityPickerLoginBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The view is attached to viewGroup only when attachToParent is true, and viewGroup must then be non-null.
     */
    public static ActivityPickerLoginBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The false flag stops the inflater from attaching the view itself, so the root is added
        // at most once, by the explicit addView below.
        View root = layoutInflater.inflate(R.layout.activity_picker_login, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static ActivityPickerLoginBinding bind(View view) {
        // id of the view looked up last, reported when it is missing
        int id = R.id.login_web_view;
        WebView webView = (WebView) ViewBindings.findChildViewById(view, id);
        if (webView != null) {
            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                // Casts the root to ConstraintLayout; any other root type throws
                // ClassCastException even though both children were found.
                return new ActivityPickerLoginBinding((ConstraintLayout) view, webView, toolbar);
            }
        }
        // If the web view is missing, the message names login_web_view. If only the toolbar is
        // missing, it names toolbar.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
