/*
 * Hosts a popup view inside a transparent dialog window that is stretched to screen size and drawn
 * edge to edge under the system bars. bindPopupView must be called before the dialog is created,
 * because onCreate reads flags from popupView.a and ends with setContentView(popupView). When the
 * window is shifted up for a notch, touch input is shifted back down by the same status bar
 * height.
 */
package app.popup2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.util.DeviceUtils;
import app.ui.animation.ScreenUtils;

import com.lxj.xpopup.R;
import com.lxj.xpopup.core.BasePopupView;

public class PopupDialog extends Dialog {
    public BasePopupView popupView;
    private String getResourceName(int id) {
        try {
            return getContext().getResources().getResourceEntryName(id);
        } catch (Exception e) {
            // Any failed lookup, such as an id with no resource entry, yields an empty string
            // instead of an exception.
            return "";
        }
    }

    public void updateSystemUiFlags() {
        // When the status bar must not be covered, the window goes fullscreen and the
        // light-status-bar sync below is skipped.
        if(!popupView.a.isCoverStatusBar) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return;
        }
        // 全屏时，才需要动态切换状态栏字体深色和浅色，增加setSystemUiVisibility Flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int ui = decorView.getSystemUiVisibility();
            if (isLightStatusBar()) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;           // 状态栏字体为深色
            } else {
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;          // 状态栏字体为浅色
            }
            decorView.setSystemUiVisibility(ui);
        }
    }

    public PopupDialog(@NonNull Context context) {
        super(context, R.style._XPopup_TransparentDialog);
    }

    public void hideNavigationBar() {
        ViewGroup contentView = ((ViewGroup) getWindow().getDecorView());
        int flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // The flags are ORed into the current visibility, so bits set earlier are kept.
        contentView.setSystemUiVisibility(contentView.getSystemUiVisibility() | flag);
    }

    public boolean isLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The popup view's context must be an Activity, or this cast throws
            // ClassCastException; below API 23 the result is always false.
            Activity activity = (Activity) popupView.getContext();
            int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
            return (ui & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // onCreate translates the decor view up by the status bar height on such devices, so
        // adding that height to y maps the touch back onto the drawn content.
        if(hasNotch()) e.setLocation(e.getX(),e.getY()+ ScreenUtils.getStatusBarHeight());
        return super.dispatchTouchEvent(e);
    }

    public boolean hasNotch() {
        boolean ret = false;
        // Only API 26 and 27 can report true, and only when DeviceUtils.isMiui() is true and the
        // model name contains no x in either case.
        boolean isXiaoMi4X = Build.MODEL.contains("X") || Build.MODEL.contains("x");
        if (DeviceUtils.isMiui()) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1) {
                if (isXiaoMi4X) {
                    ret = false;
                } else {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public void dispatchTouchToActivity(MotionEvent ev) {
        if (popupView != null) {
            Context context = popupView.getContext();
            if (context instanceof Activity) {
                ((Activity)context).dispatchTouchEvent(ev);
            }
        }
    }

    public PopupDialog bindPopupView(BasePopupView popupView) {
        this.popupView = popupView;
        return this;
    }

    public void setWindowFlag(int bits, boolean on) {
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        if (on) {
            // bits may combine several flags, which are all set or all cleared in one
            // read-modify-write of the window attributes.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        getWindow().setAttributes(winParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a bound popup view or popupView.a, the window stays unconfigured and no content
        // is set.
        if (getWindow() == null || popupView == null ||popupView.a == null) {
            return;
        }

        // The else binds to the inner if, so the window type changes only when isAlwaysOnTop is
        // set: application overlay from API 26, system alert before that.
        if(popupView.a.isAlwaysOnTop)if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        // 移除背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //移除内边距
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        // 开启硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        if (hasNotch()) getWindow().getDecorView().setTranslationY(-ScreenUtils.getStatusBarHeight());

        //设置高度直接用屏幕高度
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,  Math.max(ScreenUtils.getScreenWidth(getContext()),ScreenUtils.getScreenHeight(getContext())));

        //初始化状态栏相关
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, true);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            if (popupView.a.statusBarColor != 0) getWindow().setNavigationBarColor(popupView.a.statusBarColor);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        }

        if (Build.VERSION.SDK_INT == 19) {
            //4.4中，清除FLAG_TRANSLUCENT_STATUS属性
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // With isEnableDrag false, the navigation bar is hidden with sticky immersive flags.
        if(!popupView.a.isEnableDrag)hideNavigationBar();

        // A not-focusable window never gets key input focus, so key events go to other windows.
        if(!popupView.a.isFullScreen) getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        updateSystemUiFlags();
        setContentView(popupView);
    }
}
