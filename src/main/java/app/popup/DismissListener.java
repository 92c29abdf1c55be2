package app.popup;

/**
 * Dismiss callback
 *
 * 对话框关闭回调
 */
public interface DismissListener {

    /**
     * Handle dismiss
     */
    void onDismiss();
}
