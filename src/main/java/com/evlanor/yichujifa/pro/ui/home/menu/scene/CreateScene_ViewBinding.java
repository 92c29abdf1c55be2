/*
 * Binds the chooser's three buttons to create_scene_phone, create_scene_time and
 * create_scene_notification on the target through debouncing click listeners, and unbind removes
 * them again. The found views are kept in fields because the local variable is reused for each
 * lookup.
 */
package com.evlanor.yichujifa.pro.ui.home.menu.scene;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlanor.yichujifa.pro.R;

public class CreateScene_ViewBinding implements Unbinder {
    private CreateScene target;
    private View notificationView, phoneView, timeView;

    @UiThread
    public CreateScene_ViewBinding(CreateScene target) {
        // The target popup is a View, so it is also the root the ids are looked up in.
        this(target, target);
    }

    @UiThread
    public CreateScene_ViewBinding(final CreateScene target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing under source. The string names the bound method in that
        // message.
        view = Utils.findRequiredView(source, R.id.create_scene_phone, "method 'create_scene_phone'");
        phoneView = view;
        // A click arriving while an earlier one is still pending is dropped, so a double tap does
        // not open two phone popups.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.create_scene_phone();
            }
        });

        view = Utils.findRequiredView(source, R.id.create_scene_time, "method 'create_scene_time'");
        timeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.create_scene_time();
            }
        });

        view = Utils.findRequiredView(source, R.id.create_scene_notification, "method 'create_scene_notification'");
        notificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.create_scene_notification();
            }
        });
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        CreateScene target = this.target;
        // Only one unbind is allowed. A second call finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        phoneView.setOnClickListener(null);
        phoneView = null;

        timeView.setOnClickListener(null);
        timeView = null;

        notificationView.setOnClickListener(null);
        notificationView = null;
    }
}
