/*
 * Binds the activity_selecting_provider layout, which exposes no child views; the binding only
 * carries the ConstraintLayout root.
 */
package com.valdano.top.auth.picker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdano.top.auth.picker.R;

public final class ActivitySelectingProviderBinding implements ViewBinding {

    private final ConstraintLayout rootView;

    private ActivitySelectingProviderBinding(ConstraintLayout constraintLayout) {
        this.rootView = constraintLayout;
    }

    /**
     * Inflates without a parent; the root is neither attached nor given layout params from a
     * container.
     */
    public static ActivitySelectingProviderBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivitySelectingProviderBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.activity_selecting_provider, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static ActivitySelectingProviderBinding bind(View view) {
        // With no children to look up, the only check is that a root was given. A null root gives
        // an exception whose message is just rootView, and a root of another type fails the cast.
        if (view != null) {
            return new ActivitySelectingProviderBinding((ConstraintLayout) view);
        }
        throw new NullPointerException("rootView");
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
