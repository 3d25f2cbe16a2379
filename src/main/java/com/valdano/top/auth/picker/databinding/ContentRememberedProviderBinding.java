/*
 * Binds the content_remembered_provider layout: a footer, a login button, a provider image, a
 * show-providers button, a sign-in text, a toolbar and a toolbar title under a RelativeLayout
 * root. It can stand alone through inflate, or bind can build it from a view already in a tree, as
 * the remembered-provider activity binding does. bind checks all seven children in a fixed order
 * and returns only when each one is present, so no field of an instance is null.
 */
package com.valdano.top.auth.picker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valdano.top.auth.picker.R;

public final class ContentRememberedProviderBinding implements ViewBinding {

    private final RelativeLayout rootView;
    public final LinearLayout footer;
    /**
     * The two buttons share the Button type and the two text views share TextView, so only the
     * constructor's argument order decides which view lands in which field.
     */
    public final Button loginButton;
    public final ImageView providerImageView;
    public final Button showProvidersButton;
    public final TextView signInText2;
    public final Toolbar toolbar;
    public final TextView toolbarTitle;

    /**
     * The parameter order must match the order in which bind passes the looked-up views; the last
     * two are toolbar, then toolbar title.
     */
    private ContentRememberedProviderBinding(RelativeLayout relativeLayout, LinearLayout linearLayout, Button button, ImageView imageView, Button showProvidersButton, TextView textView, Toolbar toolbar, TextView toolbarTitle) {
        this.rootView = relativeLayout;
        this.footer = linearLayout;
        this.loginButton = button;
        this.providerImageView = imageView;
        this.showProvidersButton = showProvidersButton;
        this.signInText2 = textView;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    public static ContentRememberedProviderBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ContentRememberedProviderBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with false and attaching by hand lets a non-null viewGroup supply layout
        // params even when the view is not attached.
        View root = layoutInflater.inflate(R.layout.content_remembered_provider, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public static ContentRememberedProviderBinding bind(View view) {
        // id of the view looked up last, reported when it is missing
        int id = R.id.footer;
        // Example: a view holding everything except toolbar_title passes six checks. id is set to
        // toolbar_title on the seventh lookup, which finds null, and the exception names that id.
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (linearLayout != null) {
            id = R.id.loginButton;
            Button button = (Button) ViewBindings.findChildViewById(view, id);
            if (button != null) {
                id = R.id.providerImageView;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageView != null) {
                    id = R.id.showProvidersButton;
                    Button showProvidersButton = (Button) ViewBindings.findChildViewById(view, id);
                    if (showProvidersButton != null) {
                        id = R.id.sign_in_text2;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textView != null) {
                            id = R.id.toolbar;
                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
                            if (toolbar != null) {
                                id = R.id.toolbar_title;
                                TextView toolbarTitle = (TextView) ViewBindings.findChildViewById(view, id);
                                if (toolbarTitle != null) {
                                    // The root is cast to RelativeLayout. When this is reached
                                    // from the remembered-provider binding, the root is the view
                                    // with id content, so that view must be a RelativeLayout.
                                    return new ContentRememberedProviderBinding((RelativeLayout) view, linearLayout, button, imageView, showProvidersButton, textView, toolbar, toolbarTitle);
                                }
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
