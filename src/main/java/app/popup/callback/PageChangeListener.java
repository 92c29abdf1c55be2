/*
 * Notified with the viewer popup and the new index whenever an image viewer changes page.
 */
package app.popup.callback;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.ImageViewerPopupView;

public interface PageChangeListener {
    /**
     * 当选中新页卡
     * @param position
     */
    void onPageChanged(@NonNull ImageViewerPopupView popupView, int position);
}
