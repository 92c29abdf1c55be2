package app.popup;

/**
 * Input callback
 *
 * 输入对话框回调
 */
public interface InputCallback {

    /**
     * Handle input
     * @param text Input text
     */
    void onInput(String text);
}
