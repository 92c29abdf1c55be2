package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.window.OverlayUtils;

/**
 * Message dialogs utility
 *
 * 消息对话框工具
 */
public class MessageDialogs {

    /**
     * Show simple message dialog
     * @param context Context
     * @param title Title
     * @param message Message
     */
    public static void showMessage(Context context, String title, String message) {
        // The default label is the Chinese word for OK. With a null listener the button only
        // closes the dialog.
        showMessageWithButton(context, title, message, "确定");
    }

    /**
     * Show message dialog with custom button text
     * @param context Context
     * @param title Title
     * @param message Message
     * @param confirmButtonText Confirm button text
     */
    public static void showMessageWithButton(Context context, String title, String message, String confirmButtonText) {
        Dialog dialog = new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(confirmButtonText, null)
            .create();
        // The window type has to be set before show() so the dialog can open as an overlay without
        // an activity window.
        dialog.getWindow().setType(OverlayUtils.getDefaultWindowType());
        dialog.show();
    }

    /**
     * Show items dialog
     * @param context Context
     * @param title Title
     * @param items Items array
     * @param listener Click listener
     */
    public static void showItems(Context context, String title, CharSequence[] items, DialogInterface.OnClickListener listener) {
        Dialog dialog = new AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(items, listener)
            .create();
        dialog.getWindow().setType(OverlayUtils.getDefaultWindowType());
        dialog.show();
    }
}
