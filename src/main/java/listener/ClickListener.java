package listener;

import com.xq.yichujifa.uidesign.uidesign.v2.widget.ScriptFinder;

public interface ClickListener {
    /**
     * Called with the ScriptFinder.ScriptFile that was clicked.
     */
    public void onClicked(ScriptFinder.ScriptFile file);
}
