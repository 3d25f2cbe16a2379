/*
 * Gives typed access to the activity_primary_picker layout: a footer, a recycler view, three text
 * views and a toolbar under a RelativeLayout root. inflate creates the view tree and passes its
 * root to bind, which can also be called on a tree inflated elsewhere. bind looks up the six
 * children one after another and stops at the first null. So every field of a returned binding is
 * non-null, and the failure message names only the first missing view.
 */
package com.valdano.top.auth.picker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdano.top.auth.picker.R;

public final class ActivityPrimaryPickerBinding implements ViewBinding {

    private final RelativeLayout rootView;
    /**
     * Typed as ConstraintLayout; if the view with this id has another type, the cast in bind
     * throws ClassCastException.
     */
    public final ConstraintLayout footer;
    public final RecyclerView primaryPickerRecyclerView;
    /**
     * The constructor takes the three text views as separate parameters, in the order
     * provider-not-listed, show-more, sign-in. Swapping those arguments would mix up the fields
     * without any error, because all three share the TextView type.
     */
    public final TextView providerNotListedText;
    public final TextView showMoreText;
    public final TextView signInText;
    public final Toolbar toolbar;

    private ActivityPrimaryPickerBinding(RelativeLayout relativeLayout, ConstraintLayout constraintLayout, RecyclerView recyclerView, TextView textView, TextView showMoreText, TextView signInText, Toolbar toolbar) {
        this.rootView = relativeLayout;
        this.footer = constraintLayout;
        this.primaryPickerRecyclerView = recyclerView;
        this.providerNotListedText = textView;
        this.showMoreText = showMoreText;
        this.signInText = signInText;
        this.toolbar = toolbar;
    }

    public static ActivityPrimaryPickerBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * When attachToParent is true the inflated view is added to viewGroup, which must be non-null.
     */
    public static ActivityPrimaryPickerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The inflater returns the root unattached, so the addView below is the only place where
        // it joins viewGroup.
        View root = layoutInflater.inflate(R.layout.activity_primary_picker, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static ActivityPrimaryPickerBinding bind(View view) {
        // id of the view looked up last, reported when it is missing
        int id = R.id.footer;
        // Example: the footer and recycler view exist but show_more_text does not. The first three
        // checks pass, id becomes show_more_text at the fourth step, and that id's resource name
        // goes into the exception.
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (constraintLayout != null) {
            id = R.id.primary_picker_recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
                id = R.id.provider_not_listed_text;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView != null) {
                    id = R.id.show_more_text;
                    TextView showMoreText = (TextView) ViewBindings.findChildViewById(view, id);
                    if (showMoreText != null) {
                        id = R.id.sign_in_text;
                        TextView signInText = (TextView) ViewBindings.findChildViewById(view, id);
                        if (signInText != null) {
                            id = R.id.toolbar;
                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
                            if (toolbar != null) {
                                return new ActivityPrimaryPickerBinding((RelativeLayout) view, constraintLayout, recyclerView, textView, showMoreText, signInText, toolbar);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
