package tools;

import android.os.Build;

public class RomUtils {
    private static final String[] SPECIAL = {"xiaomi", "huawei", "honor", "oppo", "vivo", "meizu"};

    /** Whether the phone's maker keeps the overlay permission on a screen of its own. */
    public static boolean isSpecialRom() {
        String maker = Build.MANUFACTURER.toLowerCase();
        for (String name : SPECIAL) {
            if (maker.contains(name)) {
                return true;
            }
        }
        return false;
    }
}
