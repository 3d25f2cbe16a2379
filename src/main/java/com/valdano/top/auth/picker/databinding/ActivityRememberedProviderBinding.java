/*
 * Binds the activity_remembered_provider layout, whose only tracked child is an included content
 * section. bind finds the view with id content and passes it to
 * ContentRememberedProviderBinding.bind, so this binding's checks also cover the nested views.
 */
package com.valdano.top.auth.picker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdano.top.auth.picker.R;

public final class ActivityRememberedProviderBinding implements ViewBinding {

    private final CoordinatorLayout rootView;
    /**
     * A nested binding rather than a plain view; its own fields give the footer, buttons, image,
     * texts and toolbar of the included section.
     */
    public final ContentRememberedProviderBinding content;

    private ActivityRememberedProviderBinding(CoordinatorLayout coordinatorLayout, ContentRememberedProviderBinding contentRememberedProviderBinding) {
        this.rootView = coordinatorLayout;
        this.content = contentRememberedProviderBinding;
    }

    public static ActivityRememberedProviderBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityRememberedProviderBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.activity_remembered_provider, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static ActivityRememberedProviderBinding bind(View view) {
        View findChildViewById = ViewBindings.findChildViewById(view, R.id.content);
        if (findChildViewById != null) {
            // A view missing inside content is reported by the nested bind under that view's id,
            // not as content. The root must be a CoordinatorLayout, or the cast throws.
            return new ActivityRememberedProviderBinding((CoordinatorLayout) view, ContentRememberedProviderBinding.bind(findChildViewById));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.content)));
    }

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
