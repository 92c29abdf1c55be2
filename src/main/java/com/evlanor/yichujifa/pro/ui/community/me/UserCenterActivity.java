/*
 * Account settings screen that fills its views from the session user and lets the user change the
 * avatar, password, nickname and phone binding, or log out. A picked avatar comes back through
 * onActivityResult and is uploaded as multipart; success updates both the view and the session
 * user. Phone binding uses one dialog in two steps: the first checks the number and requests an
 * SMS code, storing the dialog in pendingPhone for the SMS event handler registered in onCreate;
 * the second sends phone and code to the server.
 */
package com.evlanor.yichujifa.pro.ui.community.me;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.community.LoginActivity;
import com.evlanor.yichujifa.pro.ui.community.model.Response;
import com.evlanor.yichujifa.pro.ui.community.model.UserInfo;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import app.ui.animation.FileOps;
import app.ui.animation.ToastUtil;

import callback.Callbacks;

import java.util.HashMap;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import java.util.List;

import api.ApiClient;
import api.RxSchedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import dialog.PhoneBindDialog;

import binder.ViewBinder;

import session.AppSession;

public class UserCenterActivity extends BaseActivity {

    /**
     * Built over the decor view in onCreate and reused by the callbacks to update the avatar, name
     * and phone views.
     */
    private ViewBinder binder;

    @OnClick(R.id.avatar)
    public void changeAvatar() {
        // Lets the user pick or capture exactly one image in portrait; request code 5568 must
        // match the check in onActivityResult.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .capture(true)
                .countable(true)
                .captureStrategy(new CaptureStrategy(true, "cache path"))
                .maxSelectable(1)
                .gridExpectedSize(400)
                .showSingleMediaType(true)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.8f)
                .imageEngine(new GlideEngine())
                .forResult(5568);
    }
    @OnClick(R.id.item_pass)
    public void item_pass() {
        EditPasswordDialog.showEditPasswordDialog(this);
    }
    @OnClick(value = {R.id.item_destroy, R.id.item_email})
    public void unCode() {
        ToastUtil.show("开发中");
    }
    @OnClick(R.id.item_user)
    public void item_user() {
        EditUserDialog.showEditUserDialog(this, this::showUserName);
    }
    /**
     * Dialog waiting for an SMS code; onSmsSent sets it, and the SMS event handler reads it
     * through getPendingPhone.
     */
    private PhoneBindDialog pendingPhone;


    @OnClick(R.id.loginOut)
    public void loginOut() {
        // The session is cleared before the state-change event is posted and the login screen is
        // opened.
        AppSession.getInstance().logout();
        finish();
        org.greenrobot.eventbus.EventBus.getDefault().post("loginStateChanged");
        startActivity(new Intent(this, LoginActivity.class));
    }

    @OnClick(R.id.item_phone)
    public void item_phone() {
        // The first callback requests a code for the entered number, and the second submits the
        // number and the code.
        PhoneBindDialog.show(this, "绑定手机号", Callbacks.of(this::sendSmsCode), Callbacks.of(this::bindPhone));
    }
    private void sendSmsCode(PhoneBindDialog dialog) {
        showProgress("正在发送验证码");
        ApiClient.get().checkPhone(dialog.getPhone()).compose(RxSchedulers.ioToMain()).subscribe(response -> onSmsSent(dialog, response), this::onSmsError);
    }
    private void onSmsSent(PhoneBindDialog dialog, Response response) throws Throwable {
        dismissProgress();
        // A 200 reply from the check means the number already belongs to an account, so no code is
        // requested; any other code starts SMS sending and records the dialog.
        if (response.getCode() == 200) {
            showMessage("该手机号已经绑定过其它账号");
        } else {
            SMSSDK.getVerificationCode("13149014", "86", dialog.getPhone());
            pendingPhone = dialog;
        }
    }
    private static void onError(Throwable e) throws Throwable {
        ToastUtil.show(e.toString());
    }
    private void bindPhone(PhoneBindDialog dialog) {
        HashMap<String, String> form = new HashMap<>();
        form.put("phone", dialog.getPhone());
        form.put("code", dialog.getCode());
        ApiClient.get().bindPhone(form).compose(RxSchedulers.ioToMain()).subscribe(response -> onPhoneBound(dialog, response), this::onPhoneBindError);
    }
    public static PhoneBindDialog getPendingPhone(UserCenterActivity ctx) {
        return ctx.pendingPhone;
    }
    private void onPhoneBound(PhoneBindDialog dialog, Response response) throws Throwable {
        // Only a 200 reply replaces the shown number and closes the dialog; otherwise the dialog
        // stays open so another code can be entered.
        if (response.getCode() == 200){
            binder.setText(R.id.phone, dialog.getPhone());
            dialog.getDialog().dismiss();
        } else {
            showMessage("验证码错误");
        }
    }
    private void onSmsError(Throwable e) throws Throwable {
        dismissProgress();
        showMessage(e.toString());
    }
    private void onPhoneBindError(Throwable e) throws Throwable {
        showMessage(e.toString());
    }
    private void showUserName() {
        // Reads the name back from the session user; it runs as the EditUserDialog callback.
        binder.setText(R.id.userName, AppSession.getInstance().getUser().getUser());
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_center;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("账号资料", R.id.toolbar);
        // The session user must exist, since its fields are read directly; a null phone or email
        // shows the not-bound label.
        UserInfo user = AppSession.getInstance().getUser();
        binder = ViewBinder.of(getWindow().getDecorView())
                .setImage(R.id.avatar, user.getAvatar())
                .setText(R.id.userName, user.getUser())
                .setText(R.id.phone, user.getPhone() == null ? "未绑定" : user.getPhone())
                .setText(R.id.email, user.getEmail() != null ? user.getEmail() : "未绑定");
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Only result -1 together with event 2 counts as success; any other callback shows
                // data as a long toast, and runOnUiThread moves both reactions onto the UI thread.
                runOnUiThread(result == -1 && event == 2 ? this::onVerifySuccess : () -> showVerifyError(data));
            }
            private void onVerifySuccess() {
                // Uses the dialog that onSmsSent stored.
                getPendingPhone(UserCenterActivity.this).onCodeVerified();
            }
            private void showVerifyError(Object arg) {
                Toast.makeText(UserCenterActivity.this, arg.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every registered SMSSDK handler, including the one from onCreate, so none calls
        // into this activity after it is destroyed.
        SMSSDK.unregisterAllEventHandler();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5568 && resultCode == RESULT_OK) {
            List<String> paths = Matisse.obtainPathResult(data);
            // An empty result leaves the avatar unchanged, and only the first path is used.
            if (paths.size() < 1) return;
            String avatarPath = paths.get(0).toString();
            System.out.println("avatar " + avatarPath);
            // The whole file is read into memory and sent as form part "file" with type image/png,
            // whatever format was picked.
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", "file", RequestBody.create(MediaType.parse("image/png"), FileOps.readBytes(avatarPath)));
            showProgress("正在上传图片");
            // On failure the progress indicator is dismissed before the error toast, as on the
            // success path.
            ApiClient.get().uploadAvatar(part).compose(RxSchedulers.ioToMain()).subscribe(response -> onAvatarUploaded(avatarPath, response), e -> { dismissProgress(); onError(e); });
        }
    }
    private void onAvatarUploaded(String avatarPath, Response response) throws Throwable {
        dismissProgress();
        if (response.getCode() == 200) {
            // The local file path, not a server address, is shown and stored on the session user.
            binder.setImage(R.id.avatar, avatarPath);
            AppSession.getInstance().getUser().setAvatar(avatarPath);
        } else ToastUtil.show(response.getMsg());
    }
}
