/*
 * Callback fired when the user taps a popup's cancel button.
 */
package app.popup.callback;

public interface CancelListener {

    /**
     * 点击cancel按钮时回调
     */
    void onCancel();
}
