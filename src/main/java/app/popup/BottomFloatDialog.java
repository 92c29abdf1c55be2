/*
 * Bottom sheet variant drawn as a BasePopup overlay instead of a Dialog, with the same chained
 * setters for title, text, custom views, item rows and an input field. createView inflates the
 * float layout, keeps its ViewBinder in viewHolder and wires cancel to hide(). Confirm and item
 * handlers are added by their setters, and each one hides the popup before calling its listener.
 * All content setters add into one container, and inputView refers to the field from the latest
 * input setter.
 */
package app.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.R;

import app.ui.animation.DensityUtils;
import binder.ViewBinder;

/**
 * Bottom float dialog
 *
 * 底部悬浮对话框
 */
public class BottomFloatDialog extends BasePopup {
    public ViewBinder viewHolder;
    /**
     * Null until setInput or setInputWithText runs; each of those calls replaces it with the field
     * it just created.
     */
    public EditText inputView = null;

    public BottomFloatDialog(Context context) {
        super(context);
    }

    /**
     * Create view
     */
    @Override
    public View createView(Context context) {
        // The layout and content ids come from the app's resources, while the button ids come from
        // the imported library R, so the inflated layout must contain both sets.
        return (viewHolder = ViewBinder.of(View.inflate(context, com.evlanor.yichujifa.pro.R.layout.widget_dialog_bottom_float, null))
            .setOnClickListener(R.id.cancel_button, this::onCancelClick)).getView();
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
    public BottomFloatDialog setOnConfirmListener(BottomFloatConfirmListener listener) {
        // The listener is called right after hide(), so it runs while the slide-out animation is
        // still playing.
        viewHolder.setOnClickListener(R.id.confirm_button, (view) -> onConfirmClick(listener, view));
        return this;
    }

    /**
     * Set confirm button text and visibility
     */
    public BottomFloatDialog setConfirmButton(boolean visible, String text) {
        // In this class only the confirm button can be relabelled or hidden; cancel keeps its
        // layout text.
        viewHolder.setText(R.id.confirm_button, text)
            .setVisible(R.id.confirm_button, visible);
        return this;
    }

    /**
     * Set content view
     */
    public BottomFloatDialog setContent(View view) {
        viewHolder.addView(com.evlanor.yichujifa.pro.R.id.dialog_content, view);
        return this;
    }

    /**
     * Set content text
     */
    public BottomFloatDialog setContentText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        viewHolder.addView(com.evlanor.yichujifa.pro.R.id.dialog_content, view);
        return this;
    }

    /**
     * Set items list
     */
    public BottomFloatDialog setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        // Rows use the same 16 dp padding, 18 dp text and background drawable as the Dialog-based
        // sheet.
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
            view.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            view.setGravity(android.view.Gravity.CENTER_VERTICAL);
            view.setTextColor(android.graphics.Color.BLACK);
            view.setText(items[i]);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
            view.setBackground(getContext().getResources().getDrawable(com.evlanor.yichujifa.pro.R.drawable.widget_dialog_bottom_item));
            layout.addView(view);

            // A final copy per row lets each lambda report its own position, for example 0 for the
            // first row.
            final int index = i;
            view.setOnClickListener((v) -> onItemClick(listener, index, v));
        }

        viewHolder.addView(com.evlanor.yichujifa.pro.R.id.dialog_content, layout);
        return this;
    }

    /**
     * Handle item click
     */
    private void onItemClick(DialogInterface.OnClickListener listener, int index, View view) {
        hide();
        // This popup is not a DialogInterface, so null is passed and listeners must rely on the
        // index alone.
        listener.onClick(null, index);
    }

    /**
     * Set input
     */
    public BottomFloatDialog setInput(String hint) {
        View view = View.inflate(getContext(), com.evlanor.yichujifa.pro.R.layout.widget_dialog_bottom_input_content_float, null);
        inputView = (EditText) view.findViewById(com.evlanor.yichujifa.pro.R.id.input);
        // Here the hint is set on the EditText itself, since this input layout is handled as a
        // plain View.
        inputView.setHint(hint);
        viewHolder.addView(com.evlanor.yichujifa.pro.R.id.dialog_content, view);
        return this;
    }

    /**
     * Set input with initial text
     */
    public BottomFloatDialog setInputWithText(String hint, CharSequence text) {
        View view = View.inflate(getContext(), com.evlanor.yichujifa.pro.R.layout.widget_dialog_bottom_input_content_float, null);
        inputView = (EditText) view.findViewById(com.evlanor.yichujifa.pro.R.id.input);
        inputView.setHint(hint);
        inputView.setText(text);
        viewHolder.addView(com.evlanor.yichujifa.pro.R.id.dialog_content, view);
        return this;
    }

    /**
     * Set title text
     */
    public BottomFloatDialog setTitleText(String title) {
        viewHolder.setText(com.evlanor.yichujifa.pro.R.id.dialog_title, title);
        return this;
    }

    /**
     * Handle confirm click
     */
    private void onConfirmClick(BottomFloatConfirmListener listener, View view) {
        // The listener receives this popup, so it can read getInputView() text after the hide
        // starts.
        hide();
        listener.onConfirm(this);
    }

    /**
     * Handle cancel click
     */
    private void onCancelClick(View view) {
        // Cancel hides without notifying the DismissListener, unlike a background tap or Back.
        hide();
    }

    /**
     * Confirm listener interface inside BottomFloatDialog
     */
    public interface BottomFloatConfirmListener {
        void onConfirm(BottomFloatDialog dialog);
    }
}
