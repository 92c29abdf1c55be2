/*
 * Runs a bottom popup where the user picks an app, optionally types a keyword and picks a script,
 * which together form a notification-triggered scene. Each onCreate makes a fresh
 * NotificationSceneModel and SceneModel, and the click handlers wired by ButterKnife fill them in
 * as choices are made. On opening, the popup checks whether this app is among the enabled
 * notification listeners. If it is not, the popup opens the system settings page for that access
 * and shows a toast. The save handler checks that an app and a script were chosen, hands both
 * models to SceneModelManager, then closes this popup and the CreateScene chooser that opened it.
 */
package com.evlanor.yichujifa.pro.ui.home.menu.scene;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lxj.xpopup.core.BottomPopupView;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.editor.auto.AppsFragment;
import com.evlanor.yichujifa.pro.ui.home.auto.script.ScriptFragment;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.NotificationSceneModel;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.SceneModel;

import app.popup.BottomDialog;

import app.scene.SceneModelManager;

import app.ui.animation.FileOps;
import app.ui.animation.ToastUtil;

public class CreateNotificationScene extends BottomPopupView {

    private TextView appText;
    private TextView keywordText;
    private TextView scriptText;

    private NotificationSceneModel notificationModel;
    private SceneModel sceneModel;

    private CreateScene createScene;

    public CreateNotificationScene(@NonNull Context context, CreateScene createScene) {
        super(context);
        this.createScene = createScene;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ButterKnife.bind(this);

        appText = findViewById(R.id.text_app);
        keywordText = findViewById(R.id.text_keyword);
        scriptText = findViewById(R.id.script);

        notificationModel = new NotificationSceneModel();
        sceneModel = new SceneModel();
        // Every scene saved from this popup carries sceneType 3, while CreatePhoneScene uses 0 for
        // its own.
        sceneModel.sceneType = 3;

        if (!isNotificationListenerEnabled(getContext())) {
            // Starting the settings screen can fail, for example when no activity handles the
            // action. The exception is only printed, and the toast below is still shown.
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastUtil.showMessage("您必须开启通知栏监听权限");
        }
    }

    public boolean isNotificationListenerEnabled(Context context) {
        String packageName = context.getPackageName();
        // The secure setting is a colon-separated list of flattened component names in
        // package/class form. An empty or null value means no listener is enabled and gives false.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // unflattenFromString returns null for malformed entries, which are skipped. Only
                // the package is compared, so any listener component of this app counts.
                ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null && TextUtils.equals(packageName, cn.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.scene_notification;
    }

    @OnClick(R.id.gone)
    public void gone() {
        // The keyword is optional and is not checked here. An app name and a script path are the
        // only required fields.
        if (notificationModel.getAppName() == null) {
            ToastUtil.showMessage("请选择应用");
            return;
        }
        if (sceneModel.scriptPath == null) {
            ToastUtil.showMessage("请选择自动化");
            return;
        }
        SceneModelManager.getInstance().saveSceneModel(notificationModel, sceneModel);
        dismiss();
        // createScene is the chooser that opened this popup. It is dismissed too, so both popups
        // close together after a save.
        createScene.dismiss();
    }

    @OnClick(R.id.item_keyword)
    public void inputKeyWord() {
        new BottomDialog(getContext())
                .setTitleText("关键词")
                .setInput("请输入关键词")
                .setConfirmButton(true, "确定")
                .setOnConfirmListener(contentDialog -> {
                    String content = contentDialog.getInputView().getText().toString();
                    // Blank input leaves the earlier keyword in place. Non-blank input is stored
                    // as typed, untrimmed.
                    if (!content.trim().isEmpty()) {
                        keywordText.setText(content);
                        notificationModel.setKeyword(content);
                    }
                })
                .show();
    }

    @OnClick(R.id.item_app)
    public void selectApp() {
        AppsFragment appsFragment = new AppsFragment();
        appsFragment.setOnAppClickListener(choice -> {
            appText.setText(choice.getName());
            notificationModel.setAppName(choice.getName());
            notificationModel.setPackageName(choice.getPackageName());
            appsFragment.dismiss();
        });
        // The context is cast to BaseActivity without a check, so this popup has to be shown from
        // a BaseActivity for app picking to work.
        appsFragment.show(((BaseActivity) getContext()).getSupportFragmentManager(), "chooseApp");
    }

    @OnClick(R.id.item_script)
    public void selectScript() {
        // From any other kind of context the click does nothing.
        if (getContext() instanceof BaseActivity) {
            FragmentActivity activity = (BaseActivity) getContext();
            new ScriptFragment(false, scriptFile -> {
                // The model keeps the absolute path, while the label shows only the display name
                // FileOps gives for the file.
                sceneModel.scriptPath = scriptFile.file.getAbsolutePath();
                scriptText.setText(FileOps.getDisplayName(scriptFile.file));
            }).show(activity.getSupportFragmentManager(), "script");
        }
    }
}
