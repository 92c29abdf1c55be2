package com.evlanor.yichujifa.inputborad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * The app's input method: scripts type into the focused field through it. SEND_TEXT (extra
 * CONTENT) types the text, SEND_ACTION (extra ACTION, an EditorInfo.IME_ACTION_*) performs the
 * field's action. Its keyboard is one bar; a tap switches to another input method.
 */
public class InputBraod extends InputMethodService {
    public static final String SEND_TEXT = "com.evlanor.yichujifa.inputborad.InputBraod.SEND_TEXT";
    public static final String SEND_ACTION = "com.evlanor.yichujifa.inputborad.InputBraod.SEND_ACTION";

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            InputConnection connection = getCurrentInputConnection();
            if (connection == null) return;
            if (SEND_TEXT.equals(intent.getAction())) {
                connection.commitText(intent.getStringExtra("CONTENT"), 1);
            } else {
                connection.performEditorAction(intent.getIntExtra("ACTION", EditorInfo.IME_ACTION_DONE));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(SEND_TEXT);
        filter.addAction(SEND_ACTION);
        // Only this app may type: below API 33 a sender needs the app's signature permission.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        else registerReceiver(receiver, filter, "com.evlanor.yichujifa.pro.permission.SEND_INPUT", null);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        TextView bar = new TextView(this);
        bar.setText("万象输入法：点击切换输入法");
        bar.setGravity(Gravity.CENTER);
        bar.setPadding(0, 32, 0, 32);
        bar.setOnClickListener(v -> ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker());
        return bar;
    }
}
