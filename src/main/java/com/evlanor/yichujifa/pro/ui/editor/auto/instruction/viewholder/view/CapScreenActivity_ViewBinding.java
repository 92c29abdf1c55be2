/*
 * Binds CapScreenActivity's screen and markSizeView fields using ButterKnife's Utils. The
 * constructor looks up each view by id under a source view and fails if one is missing or has the
 * wrong type. unbind clears both fields and may run only once.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.widget.view.MarkSizeView;

import butterknife.internal.Utils;

public class CapScreenActivity_ViewBinding implements Unbinder {
    private CapScreenActivity target;


    @UiThread
    public CapScreenActivity_ViewBinding(CapScreenActivity target) {
        // With no source given, the lookups search the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CapScreenActivity_ViewBinding(CapScreenActivity target, View source) {
        this.target = target;


        target.screen = Utils.findRequiredViewAsType(source, R.id.screen, "field 'screen'", ImageView.class);
        target.markSizeView = Utils.findRequiredViewAsType(source, R.id.mark_size, "field 'markSizeView'", MarkSizeView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CapScreenActivity target = this.target;
        // A second unbind call throws, because target was nulled by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.screen = null;
        target.markSizeView = null;
    }
}
