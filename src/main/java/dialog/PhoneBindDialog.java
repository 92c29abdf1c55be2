/*
 * Builds a phone binding form in code and wraps it in an AlertDialog. The caller's two callbacks
 * receive the wrapper and read the trimmed fields through getPhone and getCode. They drive the
 * form by calling onCodeVerified once a code is sent, and by dismissing the dialog through
 * getDialog when binding is done.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import callback.Callbacks;

/**
 * Binds a phone number: the number, a button that asks for a code (onSend), the code, and a bind
 * button (onSubmit). The dialog stays open until the caller dismisses it; the code field opens
 * once the code is sent (onCodeVerified).
 */
public class PhoneBindDialog {
    private final AlertDialog dialog;
    private final EditText phone;
    private final EditText code;

    private PhoneBindDialog(Context context, String title, Callbacks<PhoneBindDialog> onSend, Callbacks<PhoneBindDialog> onSubmit) {
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        phone = new EditText(context);
        phone.setHint("手机号");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        Button send = new Button(context);
        send.setText("发送验证码");
        send.setOnClickListener(v -> onSend.call(this));
        code = new EditText(context);
        code.setHint("验证码");
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The code box starts disabled, so no code can be typed before onCodeVerified is called.
        code.setEnabled(false);
        form.addView(phone);
        form.addView(send);
        form.addView(code);
        // The positive button gets a null listener here because AlertDialog's own handler closes
        // the dialog after any click; the real handler is attached once the dialog is shown.
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(form)
                .setPositiveButton("绑定", null).setNegativeButton("取消", null).create();
        // getButton gives the button only after the dialog is shown, hence the show listener;
        // replacing the click listener keeps the dialog open while onSubmit runs.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> onSubmit.call(this)));
    }

    public static PhoneBindDialog show(Context context, String title, Callbacks<PhoneBindDialog> onSend, Callbacks<PhoneBindDialog> onSubmit) {
        PhoneBindDialog bind = new PhoneBindDialog(context, title, onSend, onSubmit);
        bind.dialog.show();
        return bind;
    }

    public String getPhone() {
        return phone.getText().toString().trim();
    }

    public String getCode() {
        return code.getText().toString().trim();
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void onCodeVerified() {
        code.setEnabled(true);
        code.requestFocus();
    }
}
