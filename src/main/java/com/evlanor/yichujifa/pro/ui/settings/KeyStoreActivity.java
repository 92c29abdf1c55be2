/*
 * Lets the user create a signing keystore from a name and password typed into a dialog. The create
 * button opens the dialog. Its positive button checks that both fields are filled, then calls
 * generateKeyStore through the static createKeyStoreFor. generateKeyStore writes "<name>.jks"
 * under keysDir with certificate parameters that set only the country "CN".
 */
package com.evlanor.yichujifa.pro.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;

import app.ui.animation.ToastUtil;

import tools.KeyStoreHelper;

import theme.ThemeColors;

import keystore.CertificateParams;

import subject.CertificateSubject;

import java.util.Date;

public class KeyStoreActivity extends BaseActivity {
    public static void createKeyStoreFor(KeyStoreActivity activity, String name, String password) {
        activity.generateKeyStore(name, password);
    }

    /**
     * Adds whole days as seconds to the current time in seconds, then converts back to
     * milliseconds for Date. The 60L literal makes the product long, so large day counts do not
     * overflow int. For example, days = 365 adds 31,536,000 seconds. Dividing by 1000 first drops
     * the current sub-second part.
     */
    public static Date dateAfterDays(int days) {
        long now = System.currentTimeMillis() / 1000L;
        long after = now + days * 60L * 60L * 24L;
        return new Date(after * 1000L);
    }

    @OnClick(R.id.create)
    public void createKeyStore() {
        // Inflated before the dialog is built, so the positive callback can read its name and
        // password fields.
        View dialogView = View.inflate(this, R.layout.dialog_create_keystore, null);
        new MaterialDialog.Builder(this)
                .title("创建证书")
                .customView(dialogView, false)
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        String name = ((EditText) dialogView.findViewById(R.id.name))
                                .getText().toString();
                        String password = ((EditText) dialogView.findViewById(R.id.password))
                                .getText().toString();
                        // An empty name is reported first, and the password is checked only once a
                        // name is given. Nothing is created unless both are non-empty.
                        if (name.isEmpty()) {
                            ToastUtil.show("请输入名称");
                        } else if (password.isEmpty()) {
                            ToastUtil.show("请输入密码");
                        } else {
                            createKeyStoreFor(KeyStoreActivity.this, name, password);
                        }
                    }
                })
                .negativeText("取消")
                .show();
    }

    /**
     * The path is keysDir + "/" + name + ".jks", so the name "release" gives release.jks in that
     * directory. The password is passed as a char array, and the name goes along as the third
     * argument.
     */
    private void generateKeyStore(String name, String password) {
        CertificateParams params = new CertificateParams();
        params.put(CertificateSubject.COUNTRY, "CN");
        KeyStoreHelper.createKeyStore(ScriptManager.keysDir + "/" + name + ".jks",
                password.toCharArray(), name, params);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_key_store;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar uses a darker shade of the theme's primary color.
        setStatusBarColor(ThemeColors.getDarkColor(ThemeColors.getPrimaryColor()), false);
        setToolbarTitle("证书管理", R.id.toolbar);
    }
}
