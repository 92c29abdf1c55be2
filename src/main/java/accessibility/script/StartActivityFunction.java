/*
 * Opens a window described by layout code or a layout name as a RunActivity and returns that
 * window to the script wrapped in an AppInfoValue. evaluate builds the launch intent, attaches a
 * callback through ConfigIntentBuilder, starts the activity and then waits. The callback tracks
 * the new window in the context's WindowTracker, stores it in the activity field through
 * bindActivity and calls cancel. After waitFor, evaluate wraps the stored window and resets the
 * field.
 */
package accessibility.script;

import android.content.Intent;
import android.os.Bundle;

import com.calvevan.codeutils.util.Utils;
import com.xq.yichujifa.uidesign.uidesign.v2.RunActivity;

import errors.ScriptException2;

import app.model.item.Node;
import app.model.item.NativeFunction;
import app.model.item.ScriptContext;

import registry.FunctionRegistry;

import callback.ActionCallback;
import intent.ConfigIntentBuilder;

import runtime.WindowTracker;

import value.AppInfoValue;

/**
 * 打开窗口
 */
public class StartActivityFunction extends NativeFunction {

    /**
     * Window handed over by the launch callback; it is read after waitFor and reset to null before
     * evaluate returns, so a later call on the same function object does not see a stale window.
     */
    private RunActivity activity = null;

    @Override
    public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
        // Argument 0 is either layout code or a layout name; the '{' test below checks only the
        // first character, so layout code with leading whitespace is looked up as a name.
        String script = getStringArg(0);
        // 不是布局代码时按名字查找布局
        String layout = !script.startsWith("{") ? FunctionRegistry.getInstance().findLayout(script) : script;

        // FLAG_ACTIVITY_NEW_TASK is required here because the activity is started from the
        // application context rather than from an Activity.
        Intent intent = new Intent(Utils.getApp(), RunActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("layout", layout);
        ConfigIntentBuilder.getInstance().put("context", context)
                .put("callBack", new ActionCallback() {
                    @Override
                    public void onResult(RunActivity activity, Bundle bundle) {
                        WindowTracker.of(context).track(activity);
                        // The window is bound before cancel is called, so the field already holds
                        // it when evaluate resumes after waitFor.
                        bindActivity(StartActivityFunction.this, activity);
                        StartActivityFunction.this.cancel();
                    }
                }).applyTo(intent);

        Utils.getApp().startActivity(intent);
        waitFor(context);
        AppInfoValue result = new AppInfoValue(activity);
        // Cleared so a later startActivity on this same function object cannot return the previous
        // window.
        activity = null;
        context.requestExit();
        return result;
    }

    public static RunActivity bindActivity(StartActivityFunction fun, final RunActivity v) {
        fun.activity = v;
        return v;
    }
}
