/*
 * Lets the user set a new password through a modal dialog. showEditPasswordDialog inflates the
 * layout, shows the dialog and wires its two buttons. The confirm path checks the input in
 * onConfirmPassword, sends one request, and passes the result to onPasswordChanged or showError.
 * No state is kept in the class; each callback gets what it needs through lambda parameters.
 */
package com.evlanor.yichujifa.pro.ui.community.me;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.community.model.Response;

import app.ui.animation.ToastUtil;

import java.util.HashMap;

import binder.ViewBinder;

import api.ApiClient;
import api.RxSchedulers;

public class EditPasswordDialog {

    /**
     * R.id.button closes the dialog and sends nothing. R.id.button2 runs the input checks and, if
     * they pass, the network call.
     */
    public static void showEditPasswordDialog(Context context) {
        View content = View.inflate(context, R.layout.alert_edit_pass, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(content)
                .show();

        ViewBinder.of(content)
                .onClick(R.id.button, v -> dismissDialog(alertDialog, v))
                .onClick(R.id.button2, v -> onConfirmPassword(content, context, alertDialog, v))
        ;
    }

    private static void dismissDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    /**
     * Any server reply closes the dialog, whatever its code. A code other than 200 shows the
     * server's own message instead of the fixed success text.
     */
    private static void onPasswordChanged(AlertDialog alertDialog, Context context, Response<String> response) throws Throwable {
        alertDialog.dismiss();
        if (response.getCode() == 200) {
            Toast.makeText(context, "修改成功，下次登录需要使用新密码", Toast.LENGTH_LONG).show();
        } else {
            ToastUtil.show(response.getMsg());
        }
    }

    /**
     * Unlike onPasswordChanged, this leaves the dialog open, so after a failed call the typed
     * passwords stay on screen.
     */
    private static void showError(Context context, Throwable throwable) throws Throwable {
        Toast.makeText(context, throwable.toString(), Toast.LENGTH_LONG).show();
    }

    private static void onConfirmPassword(View content, Context context, AlertDialog alertDialog, View v) {
        TextView edit1 = content.findViewById(R.id.edit1);
        TextView edit2 = content.findViewById(R.id.edit2);

        // Both values are trimmed, so " abc " and "abc" count as equal, and a field holding only
        // spaces counts as empty.
        String pass1 = edit1.getText().toString().trim();
        String pass2 = edit2.getText().toString().trim();
        if (pass1.length() == 0 || pass2.length() == 0) {
            Toast.makeText(context, "请填写完整", Toast.LENGTH_LONG).show();
        } else if (!pass1.equals(pass2)) {
            Toast.makeText(context, "两次密码输入不一致", Toast.LENGTH_LONG).show();
        } else {
            // Only the first entry is sent, under the key "newPass"; the second entry serves just
            // for the match check.
            HashMap<String, String> params = new HashMap<>();
            params.put("newPass", pass1);

            ApiClient
                    .getService()
                    .editPassword(params)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(response -> onPasswordChanged(alertDialog, context, response),
                            throwable -> showError(context, throwable));
        }
    }
}
