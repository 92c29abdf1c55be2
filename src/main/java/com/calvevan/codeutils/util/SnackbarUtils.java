/*
 * Builds a Snackbar from fluent settings and shows it. The most recently shown one is kept in a
 * static field, so the static dismiss() can close it from anywhere. The coloured variants show the
 * snackbar first and then repaint its view's background.
 */
package com.calvevan.codeutils.util;

import android.graphics.Color;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/** Builds a snackbar under a view: with(view).setMessage(text).show(). */
public class SnackbarUtils {
    /**
     * Shared by all builders: every show() overwrites it, so dismiss() reaches only the latest
     * snackbar.
     */
    private static Snackbar shown;

    private final View view;
    private CharSequence message = "";
    /**
     * LENGTH_SHORT unless setDuration gives another LENGTH_ constant or a time in milliseconds.
     */
    private int duration = Snackbar.LENGTH_SHORT;
    private CharSequence actionText;
    private View.OnClickListener action;

    private SnackbarUtils(View view) {
        this.view = view;
    }

    public static SnackbarUtils with(View view) {
        return new SnackbarUtils(view);
    }

    public SnackbarUtils setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public SnackbarUtils setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public SnackbarUtils setAction(CharSequence text, View.OnClickListener listener) {
        actionText = text;
        action = listener;
        return this;
    }

    public Snackbar show() {
        shown = Snackbar.make(view, message, duration);
        // The action is added only when there is a listener; text set without one is dropped.
        if (action != null) {
            shown.setAction(actionText, action);
        }
        shown.show();
        return shown;
    }

    private Snackbar show(int color) {
        Snackbar snackbar = show();
        snackbar.getView().setBackgroundColor(color);
        return snackbar;
    }

    public Snackbar showSuccess() {
        return show(Color.parseColor("#2E7D32"));
    }

    public Snackbar showWarning() {
        return show(Color.parseColor("#EF6C00"));
    }

    public Snackbar showError() {
        return show(Color.parseColor("#C62828"));
    }

    public static void dismiss() {
        if (shown != null) {
            shown.dismiss();
            // Cleared so that a second dismiss() does nothing.
            shown = null;
        }
    }
}
