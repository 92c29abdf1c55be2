/*
 * Shows the scene-type chooser layout and, for each of its three buttons, opens the matching
 * creation popup for phone, time or notification. ButterKnife.bind in onCreate attaches those
 * handlers. Each handler wraps a new popup in Dialogs.ContentDialogBuilder.asCustom and shows it.
 */
package com.evlanor.yichujifa.pro.ui.home.menu.scene;

import android.content.Context;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lxj.xpopup.core.BottomPopupView;
import com.evlanor.yichujifa.pro.R;

import app.dialog.Dialogs;

/**
 * Chooser popup for the scene type. Each button opens a creation popup that is given this
 * instance, so it can call dismiss() on it after saving.
 */
public class CreateScene extends BottomPopupView {

    public CreateScene(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ButterKnife.bind(this);
    }

    @Override
    public int getImplLayoutId() {
        // This layout has to contain create_scene_phone, create_scene_time and
        // create_scene_notification, or binding in onCreate throws.
        return R.layout.popup_create_scene;
    }

    @OnClick(R.id.create_scene_phone)
    public void create_scene_phone() {
        // A new popup is built on each click, so its models start empty every time.
        new Dialogs.ContentDialogBuilder(getContext())
                .asCustom(new CreatePhoneScene(getContext(), this))
                .show();
    }

    @OnClick(R.id.create_scene_time)
    public void create_scene_time() {
        new Dialogs.ContentDialogBuilder(getContext())
                .asCustom(new CreateTimeScene(getContext(), this))
                .show();
    }

    @OnClick(R.id.create_scene_notification)
    public void create_scene_notification() {
        new Dialogs.ContentDialogBuilder(getContext())
                .asCustom(new CreateNotificationScene(getContext(), this))
                .show();
    }

}
