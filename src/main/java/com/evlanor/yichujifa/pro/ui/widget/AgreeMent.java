/*
 * Centre popup that asks the user to accept the user agreement and privacy policy. Tapping a link
 * in the policy text opens the matching bundled asset page. Agreeing reports the grant to MobSDK,
 * closes the popup and runs the caller's callback, while disagreeing exits the app.
 */
package com.evlanor.yichujifa.pro.ui.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.mob.MobSDK;
import com.calvevan.codeutils.util.AppUtils;
import com.calvevan.yfoo.advertising.theme.Broswer;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.widget.textView.AutoLinkStyleTextView;

public class AgreeMent extends CenterPopupView {
    private AutoLinkStyleTextView policyTextView;
    private Runnable agreeCallback;

    public AgreeMent(@NonNull Context context, Runnable agreeCallback) {
        super(context);
        this.agreeCallback = agreeCallback;
    }

    private void openDocument(int type) {
        // Index 0 and index 1 select the two asset pages; any other index from the link text view
        // opens nothing.
        if (type == 0) // 用户协议
            Broswer.launch(getContext(), "file:///android_asset/用户协议");
        else if (type == 1) // 隐私政策
            Broswer.launch(getContext(), "file:///android_asset/隐私政策");
    }

    private void onAgreeClicked(View v) {
        // The grant is reported and the popup dismissed before the callback runs, so follow-up
        // work starts only after consent is recorded. The callback given to the constructor must
        // not be null.
        MobSDK.submitPolicyGrantResult(true);
        dismiss();
        agreeCallback.run();
    }

    private static void onDisagreeClicked(View v) {
        AppUtils.exitApp();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        policyTextView = findViewById(R.id.textView);
        policyTextView.setOnClickCallBack(i -> openDocument(i));
        findViewById(R.id.agree).setOnClickListener(v -> onAgreeClicked(v));
        findViewById(R.id.disAgree).setOnClickListener(v -> onDisagreeClicked(v));
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_agree;
    }
}
