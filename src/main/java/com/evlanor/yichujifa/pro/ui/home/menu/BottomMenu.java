/*
 * Full-screen popup menu whose items create a file, folder, scene, automation script or UI file,
 * or open one of two activities. ButterKnife.bind runs BottomMenu_ViewBinding, which fills the
 * public view fields and routes each item's click to the matching method here. Every item handler
 * first calls dismiss, which fades the menu out before really closing it, then opens its dialog or
 * activity. The static confirm callbacks pick the target directory, create the entry there and
 * post a FileChangedEvent.
 */
package com.evlanor.yichujifa.pro.ui.home.menu;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvevan.codeutils.util.ActivityLauncher;
import com.calvevan.codeutils.util.Utils;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.community.ask.AskPostActivity;
import com.evlanor.yichujifa.pro.ui.community.share.SharePostActivity;
import com.evlanor.yichujifa.pro.ui.home.auto.HomeAutoFragment;
import com.evlanor.yichujifa.pro.ui.home.auto.script.ScriptFragment;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.CreateScene;

import app.popup.BottomDialog;

import app.ui.animation.FileIo;
import app.ui.animation.FileOps;
import app.ui.animation.ViewAnimUtils;

import files.FileChooser;

import anim.SimpleAnimatorListener;

import event.FileChangedEvent;

import app.dialog.Dialogs.ContentDialogBuilder;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class BottomMenu extends PopupWindow {
    /**
     * Close button; showAtLocation turns it from 0 to 45 degrees and dismiss turns it back, so it
     * rests at 45 while the menu is open.
     */
    @BindView(R.id.close)
    public View view;
    @BindView(R.id.viewGroup1)
    public View viewGroup1;
    @BindView(R.id.viewGroup2)
    public View viewGroup2;


    /**
     * Inflated content that fills the window, carries the fade animations and supplies the Context
     * for every dialog opened here.
     */
    private RelativeLayout root;

    public BottomMenu(Context context) {
        super(context);
        // Style 0 turns off the window's own enter and exit animations, so only the alpha and
        // rotation animations below play.
        setAnimationStyle(0);
        root = (RelativeLayout) View.inflate(context, R.layout.activity_home_bottom_menu_dialog, null);
        // Must follow inflation, since the binding class looks up its views inside root; the
        // layout has to contain every id it binds.
        ButterKnife.bind(this, root);
        // -1 is MATCH_PARENT, so the popup covers its parent in both directions.
        setWidth(-1);
        setHeight(-1);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // A tap on root that no item consumes closes the menu.
        root.setOnClickListener(this::onRootClick);
        setContentView(root);
    }

    private void onRootClick(View v) {
        dismiss();
    }

    @OnClick(R.id.create_file)
    public void create_file() {
        // The menu begins fading while the input dialog opens over it; the other actions keep the
        // same order.
        dismiss();
        new BottomDialog(root.getContext())
                .setTitleText("创建文件")
                .setInput("请输入文件名称")
                .setConfirmButton(true, "确定")
                .setOnConfirmListener(BottomMenu::createFileOnConfirm)
                .show();
    }

    @OnClick(R.id.create_folder)
    public void create_folder() {
        dismiss();
        new BottomDialog(root.getContext())
                .setTitleText("创建目录")
                .setInput("请输入目录名")
                .setConfirmButton(true, "确定")
                .setOnConfirmListener(BottomMenu::createFolderOnConfirm)
                .show();
    }

    @OnClick(R.id.create_scene)
    public void create_scene() {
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
                .setOnConfirmListener(BottomMenu::createScriptOnConfirm)
                .show();
    }

    @OnClick(R.id.create_ui)
    public void create_ui() {
        dismiss();
        new BottomDialog(root.getContext())
                .setTitleText("创建界面")
                .setInput("请输入名称")
                .setConfirmButton(true, "确定")
                .setOnConfirmListener(BottomMenu::createUiOnConfirm)
                .show();
    }


    private static void createFileOnConfirm(BottomDialog dialog) {
        String name = dialog.getInputView().getText().toString();
        // The trim is only for the blank test: blank input does nothing, but " a " passes and the
        // file name keeps both spaces.
        if (!name.trim().isEmpty()) {
            // The cast requires fragments[0] to be a ScriptFragment; when its store is still null,
            // a FileChooser on ScriptManager.workSpaceDir is used instead.
            FileChooser store = ((ScriptFragment) HomeAutoFragment.fragments[0]).getScriptStore();
            if (store == null) {
                store = new FileChooser((ScriptManager.workSpaceDir));
            }

            FileOps.createFile(new File(store.getDirectory(), name));
            // Posted after creation so default-bus subscribers can reload; the event carries no
            // path.
            EventBus.getDefault().post(new FileChangedEvent());
        }
    }

    private static void createFolderOnConfirm(BottomDialog dialog) {
        String name = dialog.getInputView().getText().toString();
        if (!name.trim().isEmpty()) {
            FileChooser store = ((ScriptFragment) HomeAutoFragment.fragments[0]).getScriptStore();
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
            FileChooser store = ((ScriptFragment) HomeAutoFragment.fragments[0]).getScriptStore();
            if (store == null) {
                store = new FileChooser((ScriptManager.workSpaceDir));
            }

            // Input "demo" yields demo.swallow in the chosen directory.
            FileOps.createFile(new File(store.getDirectory(), name + ".swallow"));
            EventBus.getDefault().post(new FileChangedEvent());
        }
    }

    /**
     * Writes a fixed JSON object, one top-level key holding an empty child array; input "main"
     * yields main.swl.
     */
    private static void createUiOnConfirm(BottomDialog dialog) {
        String name = dialog.getInputView().getText().toString();
        if (!name.trim().isEmpty()) {
            FileChooser store = ((ScriptFragment) HomeAutoFragment.fragments[0]).getScriptStore();
            if (store == null) {
                store = new FileChooser((ScriptManager.workSpaceDir));
            }
            // new UI file starts with an empty layout tree
            FileIo.writeText(new File(store.getDirectory(), name + ".swl"), "{\"界面\":{\"child\":[]}}");
            EventBus.getDefault().post(new FileChangedEvent());
        }
    }


    @OnClick(R.id.item_ask)
    public void create_ask() {
        dismiss();
        // The Intent is built on the application context from Utils.getApp(), not the popup's
        // context.
        ActivityLauncher.startActivity(new Intent(Utils.getApp(), AskPostActivity.class));
    }

    @OnClick(R.id.item_share)
    public void create_share() {
        dismiss();
        ActivityLauncher.startActivity(new Intent(Utils.getApp(), SharePostActivity.class));
    }

    @Override
    public void dismiss() {
        // Turns the close button back to 0 degrees and fades root to transparent instead of
        // closing at once.
        ViewAnimUtils.animateRotation(view, 45f, 0f, new SimpleAnimatorListener());
        ViewAnimUtils.animateAlpha(root, 1f, 0f, new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The real close waits for the fade to end; calling the superclass avoids
                // re-entering this override.
                BottomMenu.super.dismiss();
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Animations start just before the window attaches, so content fades in from transparent;
        // other PopupWindow show methods are not overridden and skip them.
        ViewAnimUtils.animateAlpha(root, 0f, 1f, new SimpleAnimatorListener());
        ViewAnimUtils.animateRotation(view, 0f, 45f, new SimpleAnimatorListener());
        super.showAtLocation(parent, gravity, x, y);
    }


}
