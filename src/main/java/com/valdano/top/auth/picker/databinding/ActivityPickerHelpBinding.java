/*
 * Binds the activity_picker_help layout to typed fields: a required help web view and a toolbar
 * that may be absent. Control goes from inflate to bind, or straight to bind with an existing
 * root. bind fails only when the web view is missing.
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

public final class ActivityPickerHelpBinding implements ViewBinding {

    private final ConstraintLayout rootView;
    public final WebView helpWebView;
    /**
     * May be null: bind stores whatever the lookup returns without checking it, so callers must
     * test it before use.
     */
    public final Toolbar toolbar;

    private ActivityPickerHelpBinding(ConstraintLayout constraintLayout, WebView webView, Toolbar toolbar) {
        this.rootView = constraintLayout;
        this.helpWebView = webView;
        this.toolbar = toolbar;
    }

    /**
     * Inflates with no parent and does not attach, so the root gets no layout params from a
     * container.
     */
    public static ActivityPickerHelpBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * A true attachToParent with a null viewGroup fails when the view is added, after inflation has already
     * happened.
     */
    public static ActivityPickerHelpBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.activity_picker_help, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static ActivityPickerHelpBinding bind(View view) {
        WebView webView = (WebView) ViewBindings.findChildViewById(view, R.id.help_web_view);
        if (webView != null) {
            // Only the web view decides whether a binding is built. The root is cast to
            // ConstraintLayout, so a root of another type throws ClassCastException.
            return new ActivityPickerHelpBinding((ConstraintLayout) view, webView, (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.help_web_view)));
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
