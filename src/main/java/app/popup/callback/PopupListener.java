package app.popup.callback;

import com.lxj.xpopup.core.BasePopupView;

/**
 * 窗体状态回调
 * Description: 窗体状态回调的接口
 */
public interface PopupListener {

    /**
     * 创建时回调
     * @param popupView  当前的弹窗
     */
    void onCreate(BasePopupView popupView);

    /**
     * 当被按下返回键时回调
     */
    boolean onBackPressed(BasePopupView popupView);

    /**
     * 当弹窗消失时回调
     */
    void onDismiss(BasePopupView popupView);

    /**
     * 手指拖拽时回调
     * @param value
     * @param percent
     * @param upOrLeft
     */
    void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft);


    /**
     * 选中的页的position
     * @param position
     */
    void onPageSelected(BasePopupView popupView, int position);

    /**
     * 窗口显示时回调
     */
    void onShow(BasePopupView popupView);


    /**
     * 窗口隐藏是回调
     */
    void onHide(BasePopupView popupView);


    /**
     * Implementations must also define onAttach. Extend PopupListenerAdapter to get empty defaults
     * for all eight callbacks.
     */
    void onAttach(BasePopupView popupView);
}
