/*
 * Text input popup whose two buttons hide it and report through one InputCallback. Cancel reports
 * an empty string and confirm reports the field's current text, so an empty string can come from
 * either button. A background tap or Back goes through BasePopup instead and does not call the
 * callback.
 */
package app.popup;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.evlanor.yichujifa.module.R;

/**
 * 输入对话框
 */
public class InputDialog2 extends BasePopup {
    public InputCallback inputCallback;

    public InputDialog2(Context context) {
        super(context);
        // This private onBackgroundClick is separate from BasePopup's private method of the same
        // name, so the cancel button skips the DismissListener and the touch-dismiss flag.
        getView().findViewById(R.id.cancel).setOnClickListener((v) -> onBackgroundClick(v));
        getView().findViewById(R.id.confirm).setOnClickListener((v) -> onConfirmClick(v));
    }

    /**
     * Create view
     */
    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.widget_material_input, null);
    }

    /**
     * Set input callback
     */
    public void setInputCallback(InputCallback callback) {
        this.inputCallback = callback;
    }

    /**
     * Handle cancel click
     */
    private void onBackgroundClick(View view) {
        hide();
        if (inputCallback != null) {
            inputCallback.onInput("");
        }
    }

    /**
     * Handle confirm
     */
    private void onConfirmClick(View view) {
        hide();
        if (inputCallback != null) {
            // The text is read at the moment confirm is tapped and converted to a String before it
            // is passed on.
            inputCallback.onInput(((EditText) getView().findViewById(R.id.value)).getText().toString());
        }
    }
}
