/*
 * Alert-style popup on BasePopup whose title, message and custom content are filled by chained
 * setters. Each setter looks up its part of the alert layout, makes it visible, sets or adds its
 * content and returns this.
 */
package app.popup;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlanor.yichujifa.module.R;

/**
 * Simple dialog
 *
 * 简单对话框
 */
public class SimpleDialog extends BasePopup {

    public SimpleDialog(Context context) {
        super(context);
    }

    /**
     * Create view
     */
    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.widget_alert_dialog, null);
    }

    /**
     * Set title text
     */
    public SimpleDialog setTitleText(String title) {
        TextView view = (TextView) findView(R.id.fd_title);
        // Visibility is forced on whenever a title is set, whatever the view's initial state in
        // the layout.
        view.setVisibility(View.VISIBLE);
        view.setText(title);
        return this;
    }

    /**
     * Set message text
     */
    public SimpleDialog setMessageText(String message) {
        TextView view = (TextView) findView(R.id.fd_message);
        view.setVisibility(View.VISIBLE);
        view.setText(message);
        return this;
    }

    /**
     * Set custom content
     */
    public SimpleDialog setCustomContent(View content) {
        FrameLayout layout = (FrameLayout) findView(R.id.fd_content);
        layout.setVisibility(View.VISIBLE);
        // Views are appended, so repeated calls stack them in the frame; FragmentDialog uses this
        // to place its fragment view.
        layout.addView(content);
        return this;
    }
}
