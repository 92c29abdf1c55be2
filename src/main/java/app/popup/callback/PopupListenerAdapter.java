/*
 * No-op implementation of PopupListener, so a caller can subclass it and override only the
 * lifecycle callbacks it needs.
 */
package app.popup.callback;

import com.lxj.xpopup.core.BasePopupView;

/**
 * 窗体状态回调的空实现
 */
public class PopupListenerAdapter implements PopupListener {

    @Override
    public void onCreate(BasePopupView popupView) {

    }

    @Override
    public boolean onBackPressed(BasePopupView popupView) {
        // Returns false to report the back press as not consumed by this listener.
        return false;
    }

    @Override
    public void onDismiss(BasePopupView popupView) {

    }

    @Override
    public void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft) {

    }

    @Override
    public void onPageSelected(BasePopupView popupView, int position) {

    }

    @Override
    public void onShow(BasePopupView popupView){

    }

    @Override
    public void onHide(BasePopupView popupView) {

    }

    @Override
    public void onAttach(BasePopupView popupView) {

    }
}
