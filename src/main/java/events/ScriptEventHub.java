/*
 * Wraps itself as the value of a script variable and keeps a list of the script's notification
 * subs. Adding the first sub registers the hub on the default EventBus. Each StatusBarNotification
 * posted there then calls every sub in list order through ScriptManager. release unregisters the
 * hub and empties the list; until it runs, the hub keeps receiving events.
 */
package events;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import com.evlanor.yichujifa.pro.script.ScriptManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.model.item.Node;
import app.model.item.ScriptContext;
import value.AppInfoValue;
import value.StringValue;

/**
 * The events a script listens to, as the variable "events": each new notification calls the
 * script's subs with its text, its app's package and the StatusBarNotification.
 */
public class ScriptEventHub extends AppInfoValue<ScriptEventHub> {
    private final ScriptContext context;
    private final List<ScriptFunction> notificationCallbacks = new ArrayList<>();

    public ScriptEventHub(ScriptContext context) {
        super(null);
        // The wrapped value is the hub itself, which is what from() relies on when it casts the
        // events variable's target.
        setValue(this);
        this.context = context;
    }

    public static ScriptEventHub from(ScriptContext context) {
        return (ScriptEventHub) context.findVariable("events").getTarget();
    }

    public void addNotificationCallback(String name, ScriptFunction function) {
        // Registers only on the step from empty to non-empty, since EventBus refuses to register
        // one subscriber twice.
        if (notificationCallbacks.isEmpty()) EventBus.getDefault().register(this);
        notificationCallbacks.add(function);
    }

    @Subscribe
    public void onNotification(StatusBarNotification notification) {
        // EXTRA_TEXT may be absent; a missing text reaches the subs as an empty string.
        CharSequence text = notification.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
        for (ScriptFunction function : notificationCallbacks)
            ScriptManager.getInstance().callContextFunction(context, function.function, new StringValue(text == null ? "" : text.toString()),
                    new StringValue(notification.getPackageName()), new AppInfoValue<>(notification));
    }

    public void release() {
        // Unregisters only if registered, that is, if some sub was added; clearing afterwards lets
        // a later add register again.
        if (!notificationCallbacks.isEmpty()) EventBus.getDefault().unregister(this);
        notificationCallbacks.clear();
    }
}
