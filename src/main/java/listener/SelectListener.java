package listener;

import com.xq.yichujifa.uidesign.uidesign.v2.widget.ScriptFinder;

public interface SelectListener {
    /**
     * Called with the ScriptFinder.ScriptFile that was selected.
     */
    public void onSelected(ScriptFinder.ScriptFile file);
}
