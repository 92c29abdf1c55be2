/*
 * Binds AutoConfigActivity's five view fields to views found by id, and clears them again in
 * unbind. The one-argument constructor searches the activity window's decor view; the two-argument
 * one searches the given view. Each lookup uses Butter Knife's required-view helpers, which throw
 * when the id is missing or the view has the wrong type.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.evlanor.yichujifa.pro.R;

import butterknife.internal.Utils;

public class AutoConfigActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, which marks the bindings as cleared.
     */
    private AutoConfigActivity target;

    @UiThread
    public AutoConfigActivity_ViewBinding(AutoConfigActivity autoConfigActivity) {
        this(autoConfigActivity, autoConfigActivity.getWindow().getDecorView());
    }

    @UiThread
    public AutoConfigActivity_ViewBinding(AutoConfigActivity autoConfigActivity, View view) {
        this.target = autoConfigActivity;
        autoConfigActivity.author = Utils.findRequiredViewAsType(view, R.id.author, "field 'author'", TextView.class);
        autoConfigActivity.device = Utils.findRequiredViewAsType(view, R.id.device,
                "field 'device'", TextView.class);
        autoConfigActivity.switchDevice = Utils.findRequiredViewAsType(view, R.id.switch_device,
                "field 'switchDevice'", SwitchMaterial.class);
        // These two rows are bound as plain View because only their click listeners are used.
        autoConfigActivity.itemAuthor = Utils.findRequiredView(view, R.id.item_author,
                "field 'itemAuthor'");
        autoConfigActivity.itemDevice = Utils.findRequiredView(view, R.id.item_device,
                "field 'itemDevice'");
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        AutoConfigActivity autoConfigActivity = this.target;
        // A second unbind throws instead of clearing an already cleared target.
        if (autoConfigActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        autoConfigActivity.author = null;
        autoConfigActivity.device = null;
        autoConfigActivity.switchDevice = null;
        autoConfigActivity.itemAuthor = null;
        autoConfigActivity.itemDevice = null;
    }
}
