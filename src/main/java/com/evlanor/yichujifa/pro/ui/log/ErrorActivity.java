/*
 * Shows a crash report taken from the launching Intent's "message" and "error" extras as HTML in a
 * selectable TextView, and copies that text to the clipboard on a long press. onCreate tints the
 * status bar with the current theme color and then fills the text; the long-press handler is wired
 * up by the matching view binding class.
 */
package com.evlanor.yichujifa.pro.ui.log;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnLongClick;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;

import theme.ThemeColors;

public class ErrorActivity extends BaseActivity {

    @BindView(R.id.error)
    public TextView error;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_error;
    }

    @OnLongClick({R.id.error})
    public void copyLogInfo() {
        ((ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("错误日志", error.getText()));
        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int color = ThemeColors.getColor(ThemeColors.getCurrentTheme());
        super.setStatusBarColor(color, false);
        showErrorInfo();
    }

    private void showErrorInfo() {
        error.setTextIsSelectable(true);
        String message = getIntent().getStringExtra("message");
        String errorInfo = getIntent().getStringExtra("error");
        // The stack text is HTML-escaped so angle brackets show literally, then escaped "<br/>"
        // tags are restored and newlines become line breaks, e.g. "a<b\nc" becomes "a&lt;b<br/>c";
        // String.valueOf turns a missing extra into "null".
        String errorHtml = TextUtils.htmlEncode(String.valueOf(errorInfo)).replace("&lt;br/&gt;", "<br/>").replace("\n", "<br/>");
        // The message is added without the escaping used for the stack text, and a missing message
        // appears as "null" through string concatenation.
        error.setText(Html.fromHtml("<b>崩溃原因：</b>" + message + "<br/><br/><b>堆栈信息：</b>" + errorHtml));
    }

}
