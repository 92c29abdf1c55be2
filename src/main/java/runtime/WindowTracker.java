/*
 * Keeps, for each script context, the activities that script opened, so they can be finished
 * together; of() gives one tracker per context, and track, finish and finishAll share its list
 * under the tracker's lock.
 */
package runtime;

import com.xq.yichujifa.uidesign.uidesign.v2.RunActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.model.item.ScriptContext;

/** The windows a script opened, so that they close with it. */
public class WindowTracker {
    /**
     * Weak keys let a tracker be dropped once nothing else refers to its context.
     */
    private static final Map<ScriptContext, WindowTracker> TRACKERS = new WeakHashMap<>();
    private final List<RunActivity> windows = new ArrayList<>();

    public static synchronized WindowTracker of(ScriptContext context) {
        WindowTracker tracker = TRACKERS.get(context);
        // Created on first request; the static lock keeps two threads from making two trackers for
        // one context.
        if (tracker == null) TRACKERS.put(context, tracker = new WindowTracker());
        return tracker;
    }

    public synchronized void track(RunActivity activity) {
        windows.add(activity);
    }

    public synchronized void finish(RunActivity activity) {
        windows.remove(activity);
        activity.finish();
    }

    public synchronized void finishAll() {
        for (RunActivity activity : windows) activity.finish();
        windows.clear();
    }
}
