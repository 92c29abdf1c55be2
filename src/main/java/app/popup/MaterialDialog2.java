/*
 * Two-button message popup that takes its title, message and confirm label in the constructor and
 * reports the pressed button through a ButtonCallback. Both buttons hide the popup before the
 * callback runs, with 0 for cancel and 1 for confirm. Background taps and Back are handled by
 * BasePopup and report nothing.
 */
package app.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evlanor.yichujifa.module.R;

/**
 * Material Design对话框
 */
public class MaterialDialog2 extends BasePopup {
    public ButtonCallback callback;

    public MaterialDialog2(Context context, String title, String confirmText, String message) {
        super(context);
        ((TextView) getView().findViewById(R.id.title)).setText(title);
        ((TextView) getView().findViewById(R.id.message)).setText(message);
        ((TextView) getView().findViewById(R.id.confirm)).setText(confirmText);

        // The cancel label comes from the layout; only the confirm text is set by the constructor.
        getView().findViewById(R.id.cancel).setOnClickListener((v) -> onBackgroundClick(v));

        getView().findViewById(R.id.confirm).setOnClickListener((v) -> onConfirmClick(v));
    }

    /**
     * Create view
     */
    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.widget_material_dialog, null);
    }

    /**
     * Set button callback
     */
    public void setCallback(ButtonCallback callback) {
        this.callback = callback;
    }

    /**
     * Handle cancel click
     */
    private void onBackgroundClick(View view) {
        hide();
        if (callback != null) {
            // Code 0 means cancel; onConfirmClick sends 1.
            callback.onButtonClick(0);
        }
    }

    /**
     * Handle confirm
     */
    private void onConfirmClick(View view) {
        hide();
        if (callback != null) {
            callback.onButtonClick(1);
        }
    }
}
