/*
 * Second variant of the home popup menu: same full-screen fade and rotate behaviour and the same
 * five creation actions, plus a record action, with no activity-launching items. ButterKnife.bind
 * runs BottomMenuV2_ViewBinding to fill the view fields and send clicks here. Confirm callbacks
 * resolve the directory from the ScriptFragment at HomeAutoFragmentV2.fragments[0], falling back
 * to the script workspace, then post a FileChangedEvent. The record action checks two permissions
 * in order before opening a RecordDialog.
 */
package com.evlanor.yichujifa.pro.ui.home.menu;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvevan.codeutils.util.PermissionUtils;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.service.accessibility.BaseAccessibilityService;
import com.evlanor.yichujifa.pro.ui.home.auto.HomeAutoFragmentV2;
import com.evlanor.yichujifa.pro.ui.home.auto.script.ScriptFragment;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.CreateScene;

import app.popup.BottomDialog;

import app.ui.animation.FileIo;
import app.ui.animation.FileOps;
import app.ui.animation.ToastUtil;
import app.ui.animation.ViewAnimUtils;

import accessibility.util.AccessibilityUtils;

import record.RecordDialog;

import files.FileChooser;

import anim.SimpleAnimatorListener;

import event.FileChangedEvent;

import app.dialog.Dialogs.ContentDialogBuilder;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class BottomMenuV2 extends PopupWindow {
    /**
     * Close button, rotated to 45 degrees on show and back to 0 on dismiss.
     */
    @BindView(R.id.close)
    public View view;
    @BindView(R.id.viewGroup1)
    public View viewGroup1;
    @BindView(R.id.viewGroup2)
    public View viewGroup2;


    /**
     * Full-screen content root; it is faded on show and dismiss and gives every dialog its
     * Context.
     */
    private RelativeLayout root;

    public BottomMenuV2(Context context) {
        super(context);
        // With style 0 the window adds no animation of its own.
        setAnimationStyle(0);
        // The cast requires the v2 layout's root element to be a RelativeLayout.
        root = (RelativeLayout) View.inflate(context, R.layout.activity_home_bottom_menu_dialog_v2, null);
        // Connects this menu to BottomMenuV2_ViewBinding; the v2 layout must contain the
        // record_script id as well as the creation ids.
        ButterKnife.bind(this, root);
        // -1 is MATCH_PARENT for width and height.
        setWidth(-1);
        setHeight(-1);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Taps on the backdrop outside any item close the menu.
        root.setOnClickListener(this::onRootClick);
        setContentView(root);
    }

    private void onRootClick(View v) {
        dismiss();
    }

    @OnClick(R.id.create_file)
    public void create_file() {
        dismiss();
        new BottomDialog(root.getContext())
                .setTitleText("创建文件")
                .setInput("请输入文件名称")
                .setConfirmButton(true, "确定")
                .setOnConfirmListener(BottomMenuV2::createFileOnConfirm)
                .show();
    }

    @OnClick(R.id.create_folder)
    public void create_folder() {
        dismiss();
        new BottomDialog(root.getContext())
                .setTitleText("创建目录")
                .setInput("请输入目录名")
                .setConfirmButton(true, "确定")
                .setOnConfirmListener(BottomMenuV2::createFolderOnConfirm)
                .show();
    }

    @OnClick(R.id.create_scene)
    public void create_scene() {
        // The scene dialog wraps a CreateScene view built on the same context.
        dismiss();
        new ContentDialogBuilder(root.getContext())
                .asCustom(new CreateScene(root.getContext()))
                .show();
    }

    @OnClick(R.id.create_script)
    public void create_script() {
        dismiss();
        new BottomDialog(root.getContext())
                .setTitleText("创建自动化")
                .setInput("请输入自动化名称")
                .setConfirmButton(true, "确定")
                .setOnConfirmListener(BottomMenuV2::createScriptOnConfirm)
                .show();
    }

    @OnClick(R.id.create_ui)
    public void create_ui() {
        dismiss();
        new BottomDialog(root.getContext())
                .setTitleText("创建界面")
                .setInput("请输入名称")
                .setConfirmButton(true, "确定")
                .setOnConfirmListener(BottomMenuV2::createUiOnConfirm)
                .show();
    }


    private static void createFileOnConfirm(BottomDialog dialog) {
        String name = dialog.getInputView().getText().toString();
        // A blank or whitespace-only name creates nothing and posts no event.
        if (!name.trim().isEmpty()) {
            // Differs from BottomMenu only in reading HomeAutoFragmentV2.fragments; index 0 must
            // hold a ScriptFragment.
            FileChooser store = ((ScriptFragment) HomeAutoFragmentV2.fragments[0]).getScriptStore();
            // With no store yet, the workspace directory is the fallback target.
            if (store == null) {
                store = new FileChooser((ScriptManager.workSpaceDir));
            }

            FileOps.createFile(new File(store.getDirectory(), name));
            // Subscribers learn a file changed but not which one.
            EventBus.getDefault().post(new FileChangedEvent());
        }
    }

    private static void createFolderOnConfirm(BottomDialog dialog) {
        String name = dialog.getInputView().getText().toString();
        if (!name.trim().isEmpty()) {
            FileChooser store = ((ScriptFragment) HomeAutoFragmentV2.fragments[0]).getScriptStore();
            if (store == null) {
                store = new FileChooser((ScriptManager.workSpaceDir));
            }

            FileOps.createDirectory(new File(store.getDirectory(), name));
            EventBus.getDefault().post(new FileChangedEvent());
        }
    }

    private static void createScriptOnConfirm(BottomDialog dialog) {
        String name = dialog.getInputView().getText().toString();
        if (!name.trim().isEmpty()) {
            FileChooser store = ((ScriptFragment) HomeAutoFragmentV2.fragments[0]).getScriptStore();
            if (store == null) {
                store = new FileChooser((ScriptManager.workSpaceDir));
            }

            // The .swallow suffix is appended to the raw input, e.g. "task" becomes task.swallow.
            FileOps.createFile(new File(store.getDirectory(), name + ".swallow"));
            EventBus.getDefault().post(new FileChangedEvent());
        }
    }

    private static void createUiOnConfirm(BottomDialog dialog) {
        String name = dialog.getInputView().getText().toString();
        if (!name.trim().isEmpty()) {
            FileChooser store = ((ScriptFragment) HomeAutoFragmentV2.fragments[0]).getScriptStore();
            if (store == null) {
                store = new FileChooser((ScriptManager.workSpaceDir));
            }
            // new UI file starts with an empty layout tree
            FileIo.writeText(new File(store.getDirectory(), name + ".swl"), "{\"界面\":{\"child\":[]}}");
            EventBus.getDefault().post(new FileChangedEvent());
        }
    }


    @Override
    public void dismiss() {
        // Close button returns to 0 degrees while root fades out.
        ViewAnimUtils.animateRotation(view, 45f, 0f, new SimpleAnimatorListener());
        ViewAnimUtils.animateAlpha(root, 1f, 0f, new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The window stays attached until the fade ends; super avoids recursing into this
                // override.
                BottomMenuV2.super.dismiss();
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Fade-in and rotation start before the window is attached, so the first frame is already
        // transparent.
        ViewAnimUtils.animateAlpha(root, 0f, 1f, new SimpleAnimatorListener());
        ViewAnimUtils.animateRotation(view, 0f, 45f, new SimpleAnimatorListener());
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Annotated for API 24 and up; the permission checks below run only after the menu starts
     * closing.
     */
    @OnClick(R.id.record_script)
    @RequiresApi(api = 24)
    public void recordScript() {
        dismiss();

        Context context = root.getContext();

        // recording needs both the overlay and the accessibility permission
        if (!PermissionUtils.isOverlayPermissionGranted(context)) {
            // If overlay permission is missing, a toast explains, the settings screen opens and
            // this tap ends without recording.
            ToastUtil.show("您需要开启悬浮窗权限，才能使用录制功能");
            PermissionUtils.openPermissionSettings(root.getContext());
            return;
        }

        // Reached only with overlay permission; the accessibility service must also be connected.
        if (!AccessibilityUtils.isServiceConnected()) {
            ToastUtil.show("您需要开启无障碍权限，才能使用录制功能");
            AccessibilityUtils.openAccessibilitySettings(context);
            return;
        }

        // The dialog is built on the running accessibility service instance when there is one,
        // otherwise on the popup's context.
        new RecordDialog(BaseAccessibilityService.getInstance() != null ? BaseAccessibilityService.getInstance() : context).show();
    }


}
