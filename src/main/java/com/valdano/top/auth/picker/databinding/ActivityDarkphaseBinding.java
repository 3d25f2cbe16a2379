/*
 * Holds typed references to the views of the activity_darkphase layout. Either inflate the layout,
 * which ends in bind, or pass an existing root to bind. bind resolves the message text view and
 * then the toolbar, and fails if either is absent, so both fields of a returned binding are
 * non-null.
 */
package com.valdano.top.auth.picker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdano.top.auth.picker.R;

public final class ActivityDarkphaseBinding implements ViewBinding {

    private final CoordinatorLayout rootView;
    public final TextView messageTextView;
    public final Toolbar toolbar;

    private ActivityDarkphaseBinding(CoordinatorLayout coordinatorLayout, TextView textView, Toolbar toolbar) {
        this.rootView = coordinatorLayout;
        this.messageTextView = textView;
        this.toolbar = toolbar;
    }

    /**
     * Inflates without a parent, so the root is not attached and gets no layout params from a
     * container.
     */
    public static ActivityDarkphaseBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * When attachToParent is true the inflated view is added to viewGroup, so viewGroup must not be null then;
     * the layout params still come from viewGroup.
     */
    public static ActivityDarkphaseBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.activity_darkphase, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static ActivityDarkphaseBinding bind(View view) {
        // id of the view looked up last, reported when it is missing
        int id = R.id.message_textView;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                // The cast assumes the layout root is a CoordinatorLayout; any other root type
                // throws ClassCastException here, after both children were found.
                return new ActivityDarkphaseBinding((CoordinatorLayout) view, textView, toolbar);
            }
        }
        // Reached only when a lookup returned null, so a layout that drops either view fails at
        // bind time instead of later, when a field is used.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
