/*
 * Binds PackApkActivity's views and click handlers by id, and undoes the binding. The constructor
 * looks up seven required views into the activity's public fields and casts the icon view. It
 * attaches debounced click listeners that call selectIcon and pack, keeping both clickable views
 * so that unbind can detach them. unbind clears every bound field and listener and may run only
 * once per binding.
 */
package com.evlanor.yichujifa.pro.apk;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.evlanor.yichujifa.pro.R;

public class PackApkActivity_ViewBinding implements Unbinder {
    private PackApkActivity target;
    
    private View iconView;
    
    private View createButton;
    
    @UiThread
    public PackApkActivity_ViewBinding(PackApkActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must be
        // set before this binding is created.
        this(target, target.getWindow().getDecorView());
    }
    
    @UiThread
    public PackApkActivity_ViewBinding(PackApkActivity target, View source) {
        this.target = target;
        
        // The description string names the field in the error raised when the id is missing or the
        // view has a different type.
        target.opencv = Utils.findRequiredViewAsType(source,
                                                          R.id.switch_move_opencv,
                                                          "field 'opencv'",
                                                          SwitchMaterial.class);
        target.ocr = Utils.findRequiredViewAsType(source,
                                                       R.id.switch_move_ocr,
                                                       "field 'ocr'",
                                                       SwitchMaterial.class);
        target.encrypt = Utils.findRequiredViewAsType(source,
                                                           R.id.switch_encrypt,
                                                           "field 'encrypt'",
                                                           SwitchMaterial.class);
        target.apkName = Utils.findRequiredViewAsType(source,
                                                           R.id.edit_apkName,
                                                           "field 'apkName'",
                                                           EditText.class);
        target.packageName = Utils.findRequiredViewAsType(source,
                                                               R.id.edit_packageName,
                                                               "field 'packageName'",
                                                               EditText.class);
        target.version = Utils.findRequiredViewAsType(source,
                                                           R.id.edit_appVersion,
                                                           "field 'version'",
                                                           EditText.class);
        target.versionName = Utils.findRequiredViewAsType(source,
                                                               R.id.edit_appVersionName,
                                                               "field 'versionName'",
                                                               EditText.class);
        // One view serves both the icon field and the selectIcon click, so it is looked up once
        // and then cast separately for the field.
        View view = Utils.findRequiredView(source,
                                                R.id.edit_icon,
                                                "field 'icon' and method 'selectIcon'");
        target.icon = Utils.castView(view, R.id.edit_icon, "field 'icon'", ImageView.class);
        iconView = view;
        // DebouncingOnClickListener drops clicks that arrive too close together, so a quick double
        // tap does not start two selections or two packing jobs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectIcon();
            }
        });
        
        view = Utils.findRequiredView(source, R.id.create, "method 'pack'");
        createButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.pack();
            }
        });
    }
    
    @Override
    @CallSuper
    public void unbind() {
        PackApkActivity target = this.target;
        // A second unbind throws, because the first call has already nulled target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that the binding counts as released from this point on.
        this.target = null;
        
        // Nulls every bound field so the activity no longer holds these views after unbinding.
        target.opencv = null;
        target.ocr = null;
        target.encrypt = null;
        target.apkName = null;
        target.packageName = null;
        target.version = null;
        target.versionName = null;
        target.icon = null;
        
        // Listeners are removed so the views stop referencing the activity through the anonymous
        // listener classes.
        iconView.setOnClickListener(null);
        iconView = null;
        
        createButton.setOnClickListener(null);
        createButton = null;
    }
}
