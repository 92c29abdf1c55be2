package accessibility.util;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import java.util.Set;

/** Takes the accessibility events of the types it names (null: all); true consumes the event. */
public interface EventFilter {
    Set<Integer> getEventTypes();

    boolean handleEvent(AccessibilityService service, AccessibilityEvent event);
}
