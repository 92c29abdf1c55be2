/*
 * ButterKnife binding for BottomMenu: the constructor fills the menu's close and group view fields
 * and attaches a debounced click listener to seven items, two that launch activities and five
 * creation actions, each calling one menu method. unbind clears the menu's fields, detaches the
 * listeners and forgets the views, and may run only once per instance.
 */
package com.evlanor.yichujifa.pro.ui.home.menu;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BottomMenu_ViewBinding implements Unbinder {
    /**
     * Menu receiving the views and clicks; null after unbind.
     */
    private BottomMenu target;

    /**
     * References kept solely so unbind can remove each item's listener.
     */
    private View askView;
    private View shareView;
    private View sceneView;
    private View scriptView;
    private View uiView;
    private View fileView;
    private View folderView;

    @UiThread
    public BottomMenu_ViewBinding(BottomMenu target, View source) {
        this.target = target;

        target.view = source.findViewById(R.id.close);
        target.viewGroup1 = source.findViewById(R.id.viewGroup1);
        target.viewGroup2 = source.findViewById(R.id.viewGroup2);

        // Ask and share items call create_ask and create_share, which each launch an activity.
        askView = source.findViewById(R.id.item_ask);
        // The debouncing wrapper ignores clicks arriving in quick succession, so a fast double tap
        // runs the handler once.
        askView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.create_ask();
            }
        });
        shareView = source.findViewById(R.id.item_share);
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.create_share();
            }
        });
        // Scene, script, UI, file and folder items go to the same-named creation methods of the
        // menu.
        sceneView = source.findViewById(R.id.create_scene);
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
        BottomMenu target = this.target;
        // Guard against a second call: target is null once bindings are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so even if a later step fails, unbind will not run twice.
        this.target = null;

        // Drops the menu's references to its bound views.
        target.view = null;
        target.viewGroup1 = null;
        target.viewGroup2 = null;

        // Detaching listeners means the views no longer reach the menu through their click
        // handlers.
        askView.setOnClickListener(null);
        askView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        sceneView.setOnClickListener(null);
        sceneView = null;
        scriptView.setOnClickListener(null);
        scriptView = null;
        uiView.setOnClickListener(null);
        uiView = null;
        fileView.setOnClickListener(null);
        fileView = null;
        folderView.setOnClickListener(null);
        folderView = null;
    }
}
