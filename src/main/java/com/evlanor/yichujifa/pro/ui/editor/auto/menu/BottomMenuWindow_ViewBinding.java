/*
 * Binds BottomMenuWindow.headerView to the view with id menu_window_header inside the source view,
 * and nulls that field on unbind.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.menu;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;

import butterknife.internal.Utils;

public class BottomMenuWindow_ViewBinding implements Unbinder {
    private BottomMenuWindow target;

    @UiThread
    public BottomMenuWindow_ViewBinding(BottomMenuWindow target, View source) {
        this.target = target;

        // Throws if the source view has no menu_window_header.
        target.headerView = Utils.findRequiredView(source, R.id.menu_window_header, "field 'headerView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        BottomMenuWindow target = this.target;
        // A second unbind throws, since target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.headerView = null;

        this.target = null;
    }
}
