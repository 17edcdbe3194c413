/*
 * The setters only record their values; build creates a new Snackbar from them each time it is
 * called, and the caller shows it.
 */
package org.ta.easy.view.widget;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/** Builds a material Snackbar step by step. */
public class SnackBarMod {

    private final View mView;
    private String mMessage = "";
    private int mDuration = Snackbar.LENGTH_LONG;
    /**
     * Null keeps Snackbar's default tint.
     */
    private Integer mBackground;
    private boolean mDismissible;

    public SnackBarMod(View view) {
        mView = view;
    }

    /** Adds an OK action that closes the bar. */
    public SnackBarMod setDismissible() {
        mDismissible = true;
        return this;
    }

    public SnackBarMod setBackground(int color) {
        mBackground = color;
        return this;
    }

    public SnackBarMod setMessage(String message) {
        mMessage = message;
        return this;
    }

    public SnackBarMod setMessage(int resId) {
        // The resource is resolved immediately, through the view's context.
        mMessage = mView.getContext().getString(resId);
        return this;
    }

    /** Milliseconds, or one of Snackbar's LENGTH_ constants. */
    public SnackBarMod setDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public Snackbar build() {
        Snackbar snackbar = Snackbar.make(mView, mMessage, mDuration);
        if (mBackground != null) snackbar.setBackgroundTint(mBackground);
        // The action's lambda captures this same Snackbar, so pressing OK dismisses the bar it
        // belongs to.
        if (mDismissible) snackbar.setAction(android.R.string.ok, v -> snackbar.dismiss());
        return snackbar;
    }
}
