/*
 * Static helpers for this app's own input method: checking whether the system lists it as enabled,
 * opening the system picker to switch keyboards, and opening the input method settings screen
 * where the user can enable it.
 */
package app.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class InputMethodUtils {
    /**
     * 判断本应用的输入法是否已启用
     */
    public static boolean isInputMethodEnabled(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> enabledInputMethodList = imm.getEnabledInputMethodList();
        // Returns true as soon as any enabled input method belongs to this app's package; an empty
        // list gives false.
        for (InputMethodInfo info : enabledInputMethodList) {
            if (info.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示输入法选择器
     */
    public static void showInputMethodPicker(Context context) {
        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showInputMethodPicker();
    }

    /**
     * 打开输入法设置界面
     */
    public static void openInputMethodSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        // Starting an activity from a context that is not an Activity, such as a service or the
        // application, needs this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
