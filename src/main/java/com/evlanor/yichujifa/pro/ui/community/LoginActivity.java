/*
 * Login screen with two forms: phone number plus SMS code, and account plus password. The
 * phoneLogin and userLogin tabs set loginMode and swap which form is visible. The login button
 * goes through login to the submit method for the current mode. Each submit method checks the
 * agreement box and non-empty input, shows progress, calls ApiClient, and on code 200 stores the
 * returned UserInfo in AppSession. SMS codes are requested through SMSSDK; the handler registered
 * in onCreate starts the resend countdown, and onDestroy removes all SMSSDK handlers.
 */
package com.evlanor.yichujifa.pro.ui.community;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calvevan.yfoo.nativesecurity.SecurityJNI;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.community.model.Response;
import com.evlanor.yichujifa.pro.ui.community.model.UserInfo;
import com.evlanor.yichujifa.pro.ui.home.HomeActivity;

import app.ui.animation.ToastUtil;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import api.ApiClient;
import api.RxSchedulers;

import session.AppSession;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.form_user_login)
    public View form_user_login;
    @BindView(R.id.form_phone_login)
    public View form_phone_login;

    @BindView(R.id.timerSend)
    public TextView timerSend;

    /**
     * Picks the form that login submits: 0 is phone and code, 1 is account and password. It starts
     * at 0, the same value phoneLoginMethod sets, and only phoneLoginMethod and userLoginMethod
     * change it.
     */
    public int loginMode = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login;
    }

    /**
     * Any loginMode other than 0 takes the password path.
     */
    @OnClick(R.id.login)
    public void login() {
        if (loginMode == 0) {
            submitPhoneLogin();
        } else {
            submitUserLogin();
        }
    }

    /**
     * The checkbox is looked up on each call. Both submit paths call this before reading the form,
     * so an unticked box is reported even when the fields are also empty.
     */
    public boolean checkAgreement() {
        CheckBox checkBox = findViewById(R.id.checked);
        if (!checkBox.isChecked()) {
            ToastUtil.showMessage("请先阅读并同意用户协议和隐私政策");
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.parseColor("#4382ff"), true);
        // Both branches hand their work to runOnUiThread, so updateCountdown and the toast touch
        // views on the UI thread whatever thread delivers the event. Only result -1 together with
        // event 2 starts the countdown; every other pair shows data.toString() as a long toast.
        SMSSDK.registerEventHandler(new EventHandler(){
            @Override
            public void afterEvent(int event, int result, Object data) {
                // 验证码请求完成后开始倒计时，其余情况提示返回内容
                if (result == -1 && event == 2) {
                    runOnUiThread(() -> updateCountdown());
                } else{
                    runOnUiThread(() -> Toast.makeText(LoginActivity.this, data.toString(), Toast.LENGTH_LONG).show());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, after super.onDestroy(), matching the single
        // SMSSDK.registerEventHandler call made in onCreate.
        SMSSDK.unregisterAllEventHandler();
    }

    /**
     * Shows the phone form, hides the password form, and colours the phone tab active and the user
     * tab grey. userLoginMethod is the mirror image.
     */
    @OnClick(R.id.phoneLogin)
    public void phoneLoginMethod() {
        loginMode = 0;
        form_phone_login.setVisibility(View.VISIBLE);
        form_user_login.setVisibility(View.GONE);
        ((TextView)findViewById(R.id.phoneLogin)).setTextColor(Color.parseColor("#4382ff"));
        ((TextView)findViewById(R.id.userLogin)).setTextColor(Color.parseColor("#868686"));
    }

    /**
     * Both the qqLogin and wxLogin buttons land here, and the handler only shows a toast.
     */
    @OnClick({R.id.qqLogin, R.id.wxLogin})
    public void unCode() {
        ToastUtil.showToast("开发中");
    }

    @OnClick(R.id.userLogin)
    public void userLoginMethod() {
        loginMode = 1;
        form_phone_login.setVisibility(View.GONE);
        form_user_login.setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.userLogin)).setTextColor(Color.parseColor("#4382ff"));
        ((TextView)findViewById(R.id.phoneLogin)).setTextColor(Color.parseColor("#868686"));
    }

    /**
     * Only emptiness is checked, and any non-empty phone goes to SMSSDK with country code 86. The
     * countdown starts in the SMSSDK callback rather than here, so a rejected request leaves the
     * button enabled.
     */
    @OnClick(R.id.timerSend)
    public void sendCode() {
        String phone = ((EditText)findViewById(R.id.input_phone)).getText().toString().trim();
        if (phone.length() == 0) {
            ToastUtil.showMessage("请输入完整的信息");
            return;
        }

        //请求短信验证码，并传递国家代码和手机号码
        SMSSDK.getVerificationCode("YOUR_SMS_TEMPLATE_ID", "86", phone);
    }

    /**
     * Seconds left before a resend is allowed. updateCountdown lowers it once per second and sets
     * it back to 60 after it drops below zero.
     */
    private int node = 60;

    /**
     * Runs as a one-second chain. While node is 0 or more, the button is disabled and shows node,
     * and a delayed call lowers node and calls back. From 60 it shows 60, 59 … 0 (61 ticks), then
     * at -1 it re-enables the button with 重新发送 and restores 60. The button stays disabled
     * throughout, so a click cannot start a second chain.
     */
    public void updateCountdown() {
        if (node < 0) {
            timerSend.setEnabled(true);
            timerSend.setText("重新发送");
            node = 60;
        } else {
            timerSend.setEnabled(false);
            timerSend.setText(""+node);
            timerSend.postDelayed(() -> {
                node -= 1;
                updateCountdown();
            }, 1000);
        }
    }

    /**
     * The agreement is checked first, and the request is sent only when both phone and code are
     * non-empty.
     */
    private void submitPhoneLogin() {
        if (!checkAgreement()) return;
        String phone = ((EditText)findViewById(R.id.input_phone)).getText().toString().trim();
        String code = ((EditText)findViewById(R.id.input_code)).getText().toString().trim();
        if (phone.length() == 0 || code.length() == 0) {
            ToastUtil.showMessage("请输入完整的信息");
            return;
        }

        showProgress("正在登录");
        ApiClient.getInstance().loginByPhone(phone, code)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(response -> onPhoneLoginResponse(response), error -> onPhoneLoginError(error));
    }

    /**
     * Any code other than 200 keeps the screen open and shows the server message in a dialog. On
     * 200 the activity finishes without opening another screen, unlike the password path.
     */
    private void onPhoneLoginResponse(Response<UserInfo> response) throws Throwable {
        dismissProgress();
        if (response.getCode() == 200) {
            AppSession.getInstance().setUserInfo(response.getData());
            finish();
        } else {
            new MaterialDialog.Builder(this)
                    .title("提示")
                    .content(response.getMsg())
                    .negativeText("确定")
                    .onNegative(null)
                    .show();
        }
    }

    /**
     * Failures of the request itself, as opposed to a non-200 code, end here. Dismissing the
     * progress first makes the form usable again.
     */
    private void onPhoneLoginError(Throwable error) throws Throwable {
        dismissProgress();
        ToastUtil.showMessage(error.toString());
    }

    private void submitUserLogin() {
        if (!checkAgreement()) return;
        String user = ((EditText)findViewById(R.id.input_user)).getText().toString().trim();
        String pass = ((EditText)findViewById(R.id.input_pass)).getText().toString().trim();
        if (user.length() == 0 || pass.length() == 0) {
            ToastUtil.showMessage("请输入完整的账号密码");
            return;
        }

        showProgress("正在登录");
        // The password is trimmed and then sent as the value returned by SecurityJNI.doFinal(pass,
        // true), not as typed.
        ApiClient.getInstance().loginByPassword(user, SecurityJNI.doFinal(pass, true))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(response -> onUserLoginResponse(response), error -> onUserLoginError(error));
    }

    /**
     * On 200 it opens HomeActivity before finishing; otherwise it shows the same dialog as the
     * phone path.
     */
    private void onUserLoginResponse(Response<UserInfo> response) throws Throwable {
        dismissProgress();
        if (response.getCode() == 200) {
            AppSession.getInstance().setUserInfo(response.getData());
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            new MaterialDialog.Builder(this)
                    .title("提示")
                    .content(response.getMsg())
                    .negativeText("确定")
                    .onNegative(null)
                    .show();
        }
    }

    private void onUserLoginError(Throwable error) throws Throwable {
        dismissProgress();
        ToastUtil.showMessage(error.toString());
    }
}
