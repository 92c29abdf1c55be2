package input.keycode;

import android.content.Context;
import android.view.KeyEvent;

/** The keys a script can listen to, by the names the editor shows; "任意键" is any key. */
public class KeyCodeTable {
    public static final String ANY_KEY = "任意键";
    private static final String[] NAMES = {ANY_KEY, "音量加键", "音量减键", "返回键", "主页键", "菜单键", "最近任务键", "电源键"};
    private static final int[] CODES = {KeyEvent.KEYCODE_UNKNOWN, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN,
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_APP_SWITCH, KeyEvent.KEYCODE_POWER};

    public static String[] getKeyNames(Context context) {
        return NAMES.clone();
    }

    /** The key code of a name, -1 for a name that is not in the table. */
    public static int getKeyCode(String name) {
        for (int i = 0; i < NAMES.length; i++)
            if (NAMES[i].equals(name)) return CODES[i];
        return -1;
    }
}
