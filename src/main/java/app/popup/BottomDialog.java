/*
 * Full-width bottom sheet built on a platform Dialog and assembled by chained setters. The setters
 * fill the title, buttons and a content container through a ViewBinder over the inflated layout.
 * The constructor sets the window size, animation style and cancel behaviour, and wires the cancel
 * button to dismiss. Confirm and item handlers are wired only when their setters are called. Each
 * handler dismisses first and then calls its listener. applyFullScreen optionally changes the
 * window type, and getInputView returns the field from the latest input setter, or null if none
 * was called.
 */
package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.evlanor.yichujifa.pro.R;

import app.window.OverlayUtils;
import app.ui.animation.DensityUtils;
import binder.ViewBinder;

/**
 * Bottom dialog
 *
 * 底部对话框
 */
public class BottomDialog extends Dialog {
    /**
     * Binder over the inflated layout; every setter goes through it, and the constructor assigns
     * it before any setter can run.
     */
    public ViewBinder viewHolder;
    /**
     * Stays null until setInput or setInputWithText runs. Each call points it at the newest field,
     * while earlier input layouts remain in the content.
     */
    public EditText inputView = null;

    public BottomDialog(Context context) {
        super(context, R.style.widget_bottom_dialog);

        // Configure window
        Window window = getWindow();
        // Removes the decor padding so the MATCH_PARENT width reaches the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(R.style.widget_bottom_dialog_anim);
        // Edits to the attributes object take effect through setAttributes, so it is written back
        // after width, height and animation are set.
        window.setAttributes(layoutParams);

        // Tapping outside the sheet or pressing Back cancels it.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // Setup view
        View view = View.inflate(context, R.layout.widget_dialog_bottom, null);
        setContentView(view);
        // Only cancel is wired here; the confirm button gets its handler from
        // setOnConfirmListener.
        viewHolder = ViewBinder.of(view)
            .setOnClickListener(com.lxj.xpopup.R.id.cancel_button, this::onCancelClick);
    }

    /**
     * Apply full screen mode
     */
    public BottomDialog applyFullScreen() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.flags = 262176;
        // The window type is chosen by OverlayUtils for this context instead of being left as the
        // dialog default.
        layoutParams.type = OverlayUtils.getWindowType(getContext());
        // Cutout mode exists only from API 28; short-edges mode lets the window draw into a cutout
        // on the screen's short edges.
        if (Build.VERSION.SDK_INT >= 28) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(layoutParams);
        return this;
    }

    /**
     * Get input view
     */
    public EditText getInputView() {
        return inputView;
    }

    /**
     * Set on confirm listener
     */
    public BottomDialog setOnConfirmListener(BottomDialogConfirmListener listener) {
        // The listener runs after dismiss() and receives this dialog, so it can still read
        // getInputView().
        viewHolder.setOnClickListener(com.lxj.xpopup.R.id.confirm_button, (view) -> onConfirmClick(listener, view));
        return this;
    }

    /**
     * Set dismiss listener
     */
    public BottomDialog setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }

    /**
     * Set confirm button visibility and text
     */
    public BottomDialog setCancelButton(boolean visible, String text) {
        // The text is applied even when the button is hidden, so it is already in place if the
        // button is shown later.
        viewHolder.setText(com.lxj.xpopup.R.id.cancel_button, text)
            .setVisible(com.lxj.xpopup.R.id.cancel_button, visible);
        return this;
    }

    public BottomDialog setConfirmButton(boolean visible, String text) {
        viewHolder.setText(com.lxj.xpopup.R.id.confirm_button, text)
            .setVisible(com.lxj.xpopup.R.id.confirm_button, visible);
        return this;
    }

    /**
     * Set content view
     */
    public BottomDialog setContent(View view) {
        // The view goes into the dialog_content container, the same one used by setContentText,
        // setItems and both input setters.
        viewHolder.addView(R.id.dialog_content, view);
        return this;
    }

    /**
     * Set content text
     */
    public BottomDialog setContentText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        viewHolder.addView(R.id.dialog_content, view);
        return this;
    }

    /**
     * Set items list
     */
    public BottomDialog setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        // Builds one vertical row per item. An empty array yields an empty list, and a null array
        // throws at items.length.
        android.widget.LinearLayout layout = new android.widget.LinearLayout(getContext());
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);

        for (int i = 0; i < items.length; i++) {
            TextView view = new TextView(getContext());
            view.setPadding(
                DensityUtils.dp2px(16.0f),
                DensityUtils.dp2px(16.0f),
                DensityUtils.dp2px(16.0f),
                DensityUtils.dp2px(16.0f)
            );
            // Rows fill the width and wrap their height, with 16 dp padding on every side and 18
            // dp text.
            view.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            view.setGravity(android.view.Gravity.CENTER_VERTICAL);
            view.setTextColor(android.graphics.Color.BLACK);
            view.setText(items[i]);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
            view.setBackground(getContext().getResources().getDrawable(R.drawable.widget_dialog_bottom_item));
            layout.addView(view);

            // The loop variable is copied to a final local so each lambda captures its own
            // position; for example, tapping the third row reports index 2.
            final int index = i;
            view.setOnClickListener((v) -> onItemClick(listener, index, v));
        }

        viewHolder.addView(R.id.dialog_content, layout);
        return this;
    }

    /**
     * Handle item click
     */
    private void onItemClick(DialogInterface.OnClickListener listener, int index, View view) {
        // The dialog is dismissed before the listener is called, and the listener receives this
        // dialog together with the row index.
        dismiss();
        listener.onClick(this, index);
    }

    /**
     * Set input
     */
    public BottomDialog setInput(String hint) {
        // The hint is set on the TextInputLayout, which shows it as a floating label around the
        // inner EditText.
        TextInputLayout layout = (TextInputLayout) View.inflate(getContext(), R.layout.widget_dialog_bottom_input_content, null);
        inputView = (EditText) layout.findViewById(R.id.input);
        layout.setHint(hint);
        viewHolder.addView(R.id.dialog_content, layout);
        return this;
    }

    /**
     * Set input with initial text
     */
    public BottomDialog setInputWithText(String hint, CharSequence text) {
        TextInputLayout layout = (TextInputLayout) View.inflate(getContext(), R.layout.widget_dialog_bottom_input_content, null);
        inputView = (EditText) layout.findViewById(R.id.input);
        layout.setHint(hint);
        // The text is set before the layout is added, so the dialog opens with the field already
        // filled.
        inputView.setText(text);
        viewHolder.addView(R.id.dialog_content, layout);
        return this;
    }

    /**
     * Set title text
     */
    public BottomDialog setTitleText(String title) {
        viewHolder.setText(R.id.dialog_title, title);
        return this;
    }

    /**
     * Handle confirm click
     */
    private void onConfirmClick(BottomDialogConfirmListener listener, View view) {
        // The dialog is dismissed first and then passed to the listener, so the listener can read
        // any input text from it.
        dismiss();
        listener.onConfirm(this);
    }

    /**
     * Handle cancel click
     */
    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Confirm listener interface inside BottomDialog
     */
    public interface BottomDialogConfirmListener {
        void onConfirm(BottomDialog dialog);
    }
}
