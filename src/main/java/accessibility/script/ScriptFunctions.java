/*
 * Registers the language's built-in function modules through their registerFunctions methods, then
 * adds console, toast, popup, app, config, time, screen, file and app-link functions to the same
 * FunctionRegistry, each under an English and a Chinese name. Popups go through PopupFunction,
 * which builds and shows the popup on the UI thread while the script's thread waits, and callbacks
 * hand the answer back through answer. Apps and pages are started through start, which first
 * checks that some activity resolves the intent. setConfig and getConfig share the store named
 * "script_config".
 */
package accessibility.script;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import com.calvevan.codeutils.util.PermissionUtils;
import com.calvevan.codeutils.util.ThreadUtils;
import com.calvevan.codeutils.util.Utils;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.service.receiver.ScreenOffAdminReceiver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import accessibility.util.AccessibilityAutomator;

import app.drasarix.ArrayFunctions;
import app.drasarix.MathFunctions;
import app.drasarix.ModuleFunctions;
import app.drasarix.ReflectFunctions;
import app.drasarix.StringFunctions;
import app.drasarix.SystemFunctions;
import app.drasarix.TableFunctions;
import app.drasarix.TemplateFunctions;
import app.console.LogConsole;
import app.model.item.NativeFunction;
import app.model.item.Node;
import app.model.item.OrderedMap;
import app.model.item.ScriptContext;
import app.popup.BasePopup;
import app.popup.InputDialog2;
import app.popup.MaterialDialog2;
import app.popup.SheetDialog;
import app.ui.animation.ConfigStore;
import app.ui.animation.FileOps;
import app.ui.animation.OverlayPermission;
import errors.ScriptException2;
import registry.FunctionRegistry;
import value.ArrayValue;
import value.BooleanValue;
import value.NumberParam;
import value.StringValue;
import values.VoidValue;

/** Registers the language's own function modules, the console's print and the cards' app functions. */
public class ScriptFunctions {

    /** A function that opens an app page from a link; false when no app takes it. */
    private static NativeFunction open(String link) {
        // Each call builds a fresh VIEW intent from the same link and reports whether start
        // launched it.
        return new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) {
                return BooleanValue.of(start(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
            }
        };
    }

    private static boolean start(Intent intent) {
        // A null intent, for example the launch intent of a package that is not installed, or one
        // that no activity resolves returns false and starts nothing.
        if (intent == null || intent.resolveActivity(Utils.getApp().getPackageManager()) == null)
            return false;
        // NEW_TASK is added because the start comes from the application context, not from an
        // activity.
        Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /** Shows a floating popup from the script's thread and waits until it answers. */
    private abstract static class PopupFunction extends NativeFunction {
        /**
         * One field per registered function instance. Callbacks write it and evaluate returns it.
         */
        Node result;

        /**
         * Called on the UI thread. The popup it builds must route each outcome through answer.
         */
        abstract BasePopup create(Context context);

        /**
         * The value is stored before cancel, so it is in place when evaluate returns it.
         */
        void answer(Node value) {
            result = value;
            cancel();
        }

        @Override
        public Node evaluate(ScriptContext context, Node[] args) {
            // Without overlay permission the settings page is opened and the call fails, so no
            // popup is built.
            if (!OverlayPermission.isGranted(Utils.getApp())) {
                PermissionUtils.openPermissionSettings(Utils.getApp());
                throw new ScriptException2("没有悬浮窗权限");
            }
            // Cleared first so an answer left from an earlier call is not returned. If nothing
            // answers, null comes back.
            result = null;
            // The popup is built and shown on the UI thread, while this thread goes on to waitFor.
            ThreadUtils.runOnUiThread(() -> create(Utils.getApp()).show());
            waitFor(context);
            return result;
        }
    }

    public static void registerAll(Context context, FunctionRegistry registry) {
        SystemFunctions.registerFunctions(registry);
        MathFunctions.registerFunctions(registry);
        ModuleFunctions.registerFunctions(registry);
        StringFunctions.registerFunctions(registry);
        TableFunctions.registerFunctions(registry);
        ArrayFunctions.registerFunctions(registry);
        ReflectFunctions.registerFunctions(registry);
        TemplateFunctions.registerFunctions(registry);

        // print(values…): a line in the script's console, the values split by spaces.
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) {
                // Strings are added as their raw text and other values through String.valueOf,
                // with single spaces between them, so print("a", "b") logs "a b".
                StringBuilder text = new StringBuilder();
                for (Node arg : args)
                    text.append(text.length() > 0 ? " " : "").append(arg instanceof StringValue ? ((StringValue) arg).getText() : String.valueOf(arg));
                LogConsole.getConsole(context).info(text.toString());
                return VoidValue.INSTANCE;
            }
        }, "print", "调试输出");

        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) {
                // The text is read here on the script's thread, because the lambda runs later on
                // the UI thread.
                String text = getStringArg(0);
                ThreadUtils.runOnUiThread(() -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show());
                return VoidValue.INSTANCE;
            }
        }, "toast", "弹出提示");

        // dialog(title, confirm text, message): true when confirmed.
        registry.register(new PopupFunction() {
            @Override
            BasePopup create(Context context) {
                MaterialDialog2 dialog = new MaterialDialog2(context, getStringArg(0), getStringArg(1), getStringArg(2));
                // Only button 1 counts as confirming. Any other button, or a dismissal, answers
                // false.
                dialog.setCallback(which -> answer(BooleanValue.of(which == 1)));
                dialog.setDismissListener(() -> answer(BooleanValue.FALSE));
                return dialog;
            }
        }, "dialog", "弹出对话框");

        // input(): the text typed, "" when cancelled.
        registry.register(new PopupFunction() {
            @Override
            BasePopup create(Context context) {
                InputDialog2 dialog = new InputDialog2(context);
                // The typed text is returned as given; a dismissal answers "".
                dialog.setInputCallback(text -> answer(new StringValue(text)));
                dialog.setDismissListener(() -> answer(new StringValue("")));
                return dialog;
            }
        }, "input", "弹出输入框");

        // chooseDialog(items): the index chosen, -1 when cancelled.
        registry.register(new PopupFunction() {
            @Override
            BasePopup create(Context context) {
                // A missing argument, or one that is not an array, shows an empty list.
                SheetDialog dialog = new SheetDialog(context, args.length > 0 && args[0] instanceof ArrayValue ? (ArrayValue) args[0] : new ArrayValue());
                // The chosen position is returned as a number; a dismissal answers -1.
                dialog.setListener(index -> answer(new NumberParam(index)));
                dialog.setDismissListener(() -> answer(new NumberParam(-1)));
                return dialog;
            }
        }, "chooseDialog", "弹出选择框");

        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) {
                // getLaunchIntentForPackage gives null for an unknown package, so start returns
                // false.
                return BooleanValue.of(start(Utils.getApp().getPackageManager().getLaunchIntentForPackage(getStringArg(0))));
            }
        }, "launchApp", "启动应用");

        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) {
                // start's result is ignored, so the call returns nothing even when no app handles
                // the delete intent.
                start(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + getStringArg(0))));
                return VoidValue.INSTANCE;
            }
        }, "unInstall", "卸载应用");

        // getAppInfo(package): name, packageName, versionName, versionCode; null when not installed.
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws Exception {
                PackageInfo info;
                try {
                    // Any lookup exception, such as a package that is not installed, gives null
                    // instead of failing the script.
                    info = Utils.getApp().getPackageManager().getPackageInfo(getStringArg(0), 0);
                } catch (Exception e) {
                    return value.NullValue.INSTANCE;
                }
                OrderedMap map = new OrderedMap();
                map.put("name", new StringValue(String.valueOf(info.applicationInfo.loadLabel(Utils.getApp().getPackageManager()))));
                map.put("packageName", new StringValue(info.packageName));
                // A null versionName passes through String.valueOf and is stored as the text
                // "null".
                map.put("versionName", new StringValue(String.valueOf(info.versionName)));
                map.put("versionCode", new NumberParam(info.versionCode));
                return map;
            }
        }, "getAppInfo", "获取应用信息");

        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) {
                AccessibilityNodeInfo root = new AccessibilityAutomator(context).getRootNode();
                return new StringValue(root == null ? "" : String.valueOf(root.getPackageName()));
            }
        }, "currentPackage", "取当前运行包名");

        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) {
                // Values are stored as strings under the script's key.
                ConfigStore.getInstance("script_config").putString(getStringArg(0), getStringArg(1));
                return VoidValue.INSTANCE;
            }
        }, "setConfig", "保存配置");

        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) {
                // A key that was never set reads as "".
                return new StringValue(ConfigStore.getInstance("script_config").getString(getStringArg(0), ""));
            }
        }, "getConfig", "读取配置");

        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) {
                // Milliseconds since the epoch, the same unit formatTime takes.
                return new NumberParam(System.currentTimeMillis());
            }
        }, "time", "取时间戳");

        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) {
                // formatTime(milliseconds, pattern) uses the default locale and time zone, so the
                // pattern "yyyy-MM-dd" gives the local date.
                return new StringValue(new SimpleDateFormat(getStringArg(1)).format(new Date(getLongArg(0))));
            }
        }, "formatTime", "格式化时间");

        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) {
                PowerManager power = (PowerManager) Utils.getApp().getSystemService(Context.POWER_SERVICE);
                // ACQUIRE_CAUSES_WAKEUP turns the screen on, and the 1000 ms timeout lets the lock
                // release itself, so nothing has to hold it.
                power.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "script:wake").acquire(1000);
                return VoidValue.INSTANCE;
            }
        }, "wakeScreen", "唤醒屏幕");

        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) {
                DevicePolicyManager policy = (DevicePolicyManager) Utils.getApp().getSystemService(Context.DEVICE_POLICY_SERVICE);
                // Requires ScreenOffAdminReceiver to be an active device admin. Without it the
                // script fails with a message before lockNow is called.
                if (!policy.isAdminActive(new ComponentName(Utils.getApp(), ScreenOffAdminReceiver.class)))
                    throw new ScriptException2("没有设备管理器权限");
                policy.lockNow();
                return VoidValue.INSTANCE;
            }
        }, "lockScreen", "熄灭屏幕");

        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) {
                // Both paths are passed to FileOps as given, and its result is returned as the
                // success.
                return BooleanValue.of(FileOps.copyFile(getStringArg(0), getStringArg(1)));
            }
        }, "copyFile", "复制文件");

        // renameFile(path, new name): the file keeps its folder.
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) {
                // The second argument is the new name, not a path.
                return BooleanValue.of(FileOps.rename(new File(getStringArg(0)), getStringArg(1)));
            }
        }, "renameFile", "重命名文件");

        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) {
                // Ends every running script, including the one making the call.
                ScriptManager.getInstance().exitAll();
                return VoidValue.INSTANCE;
            }
        }, "exitAll", "结束退出所有自动化");

        // Each function opens a fixed app link and returns false when no installed app handles it.
        registry.register(open("weixin://scanqrcode"), "wechatScan", "打开微信扫一扫");
        registry.register(open("alipayqr://platformapi/startapp?saId=10000007"), "alipayScan", "打开支付宝扫一扫");
        registry.register(open("alipays://platformapi/startapp?appId=20000123"), "alipayGetCode", "打开支付宝收款码");
        registry.register(open("alipays://platformapi/startapp?appId=20000056"), "alipayPayCode", "打开支付宝付款码");
    }
}
