package touch;

import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Lets the pull to refresh start only when the list is scrolled to its top. */
public class ListTouchListener implements View.OnTouchListener {
    private final SwipeRefreshLayout refreshLayout;

    public ListTouchListener(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        refreshLayout.setEnabled(!v.canScrollVertically(-1));
        return false;
    }
}
