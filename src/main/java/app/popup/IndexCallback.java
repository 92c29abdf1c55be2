package app.popup;

/**
 * Index selection callback
 *
 * 索引选择回调
 */
public interface IndexCallback {

    /**
     * Handle index selection
     * @param index Selected index
     */
    void onIndexSelected(int index);
}
