/*
 * Base for overlay windows added straight to the WindowManager: the constructor fetches the window
 * manager, builds full-screen layout params whose window type comes from OverlayUtils, then asks
 * the subclass for its root view through createView. show and hide add or remove that view, and
 * the shown flag stops them adding it twice or removing it when not attached.
 */
package app.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.IdRes;

public abstract class BasePopupWindow {
    private WindowManager.LayoutParams layoutParams = null;
    private WindowManager windowManager;
    private View rootView;
    private boolean shown = false;
    private Context context;

    public BasePopupWindow(Context context){
        // Assigned before initLayoutParams, which reads context to choose the window type.
        this.context = context;
        windowManager =(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        initLayoutParams();
        // Runs inside the constructor, so the subclass's own field initializers have not run yet
        // when createView executes.
        rootView = createView(context);
    }

    public void initLayoutParams(){
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.x = 0;
        layoutParams.y = 0;
        // Touches outside the window pass through to windows behind it, while this window still
        // receives outside-touch events.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.type = OverlayUtils.getWindowType(context);
    }

    public abstract View createView(Context context);

    public void hide(){
        if (!shown)
            return;
        windowManager.removeView(rootView);
        shown = false;
    }

    public <T extends View> T findView(@IdRes int id){
        return rootView.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public View getView(){
        return rootView;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        // Changes only the flag, so show and hide then act on what it says, not on whether the
        // view is really attached.
        this.shown = shown;
    }

    public void show(){
        if (shown)
            return;
        windowManager.addView(rootView, layoutParams);
        shown = true;
    }
}
