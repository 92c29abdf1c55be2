package panel;

import android.view.MotionEvent;
import android.view.View;

import com.evlanor.yichujifa.pro.ui.editor.auto.menu.BottomMenuWindow;

/** Opens the instruction panel fully when the user touches its search box, to type in it. */
public class SearchTouchListener implements View.OnTouchListener {
    private final BottomMenuWindow menuWindow;

    public SearchTouchListener(BottomMenuWindow menuWindow) {
        this.menuWindow = menuWindow;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !menuWindow.isShown()) {
            menuWindow.show(true);
        }
        return false;
    }
}
