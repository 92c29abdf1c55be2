/*
 * Lets the user rename their account through a dialog and submits the new name. After an accepted
 * change it also updates the in-memory session account and notifies the caller. showEditUserDialog
 * wires the buttons, and onConfirmUser checks the input and sends the request. The reply then goes
 * to onUserChanged, or to showError on a transport failure.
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

import session.AppSession;

public class EditUserDialog {

    /**
     * callback runs only after a reply with code 200, and it must be non-null at that point. It is
     * not called on a rejected reply or a network error.
     */
    public static void showEditUserDialog(Context context, Runnable callback) {
        View content = View.inflate(context, R.layout.alert_edit_user, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(content)
                .show();
        ViewBinder.of(content)
                .onClick(R.id.button, v -> dismissDialog(alertDialog, v))
                .onClick(R.id.button2, v -> onConfirmUser(content, context, alertDialog, callback, v))
        ;

    }

    private static void dismissDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    /**
     * The session account gets the new name only after the server answers 200, so a rejected
     * change leaves AppSession as it was. The dialog closes on any reply.
     */
    private static void onUserChanged(AlertDialog alertDialog, String user, Context context, Runnable callback, Response<String> response)
            throws Throwable {
        alertDialog.dismiss();
        if (response.getCode() == 200) {
            AppSession.getInstance().getAccount().setUser(user);
            Toast.makeText(context, "修改成功，下次登录需要使用新用户名", Toast.LENGTH_LONG).show();
            callback.run();
        } else {
            ToastUtil.show(response.getMsg());
        }
    }

    /**
     * Does not dismiss the dialog, so the typed name stays after a failed call.
     */
    private static void showError(Context context, Throwable throwable) throws Throwable {
        Toast.makeText(context, throwable.toString(), Toast.LENGTH_LONG).show();
    }

    private static void onConfirmUser(View content, Context context, AlertDialog alertDialog, Runnable callback, View v) {
        TextView edit1 = content.findViewById(R.id.edit1);

        // A name of only spaces trims to an empty string and is refused below. The trimmed value
        // is both what gets sent and what gets stored on success.
        String user = edit1.getText().toString().trim();
        if (user.length() == 0) {
            Toast.makeText(context, "请填写完整", Toast.LENGTH_LONG).show();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("user", user);

            ApiClient
                    .getService()
                    .editUser(params)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(response -> onUserChanged(alertDialog, user, context, callback, response),
                            throwable -> showError(context, throwable));
        }
    }
}
