/*
 * Receives progress updates as an index with an x, y position, plus a separate action signal.
 */
package app.popup.callback;

public interface ProgressListener {
    void onProgress(int index, float x, float y);     //进度回调
    void onAction();
}
