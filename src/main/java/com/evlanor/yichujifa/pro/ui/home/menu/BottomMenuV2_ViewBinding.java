/*
 * ButterKnife binding for BottomMenuV2: the constructor copies three views into the menu's public
 * fields and gives each of six items a debounced listener that calls one menu method, and unbind
 * reverses both steps. An instance owns the item view references until unbind, which can run only
 * once.
 */
package com.evlanor.yichujifa.pro.ui.home.menu;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BottomMenuV2_ViewBinding implements Unbinder {
    /**
     * Bound menu; unbind sets it to null, which marks the bindings as cleared.
     */
    private BottomMenuV2 target;

    /**
     * Item views kept only so unbind can detach their listeners.
     */
    private View sceneView;
    private View scriptView;
    private View uiView;
    private View fileView;
    private View folderView;
    private View recordView;

    @UiThread
    public BottomMenuV2_ViewBinding(BottomMenuV2 target, View source) {
        this.target = target;
        target.view = source.findViewById(R.id.close);
        target.viewGroup1 = source.findViewById(R.id.viewGroup1);
        target.viewGroup2 = source.findViewById(R.id.viewGroup2);
        sceneView = source.findViewById(R.id.create_scene);
        // ButterKnife's debouncing listener drops a click that follows another too quickly, so a
        // double tap opens one dialog, not two.
        sceneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.create_scene();
            }
        });

        scriptView = source.findViewById(R.id.create_script);
        scriptView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.create_script();
            }
        });

        uiView = source.findViewById(R.id.create_ui);
        uiView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.create_ui();
            }
        });

        fileView = source.findViewById(R.id.create_file);
        fileView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.create_file();
            }
        });

        // The record item, absent from BottomMenu_ViewBinding, forwards to recordScript.
        recordView = source.findViewById(R.id.record_script);
        recordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.recordScript();
            }
        });

        folderView = source.findViewById(R.id.create_folder);
        folderView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.create_folder();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BottomMenuV2 target = this.target;
        // A second unbind throws, since the first already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the detaching so any later call trips the guard above.
        this.target = null;

        // Nulling the menu's fields keeps it from holding views after unbind.
        target.view = null;
        target.viewGroup1 = null;
        target.viewGroup2 = null;

        // Removing each listener drops the reference from the view back to the menu.
        sceneView.setOnClickListener(null);
        sceneView = null;
        scriptView.setOnClickListener(null);
        scriptView = null;
        uiView.setOnClickListener(null);
        uiView = null;
        fileView.setOnClickListener(null);
        fileView = null;
        recordView.setOnClickListener(null);
        recordView = null;
        folderView.setOnClickListener(null);
        folderView = null;
    }
}
