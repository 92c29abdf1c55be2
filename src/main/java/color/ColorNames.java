package color;

/** Colours as the scripts write them. */
public class ColorNames {
    /** "#AARRGGBB". */
    public static String toHexString(int color) {
        return String.format("#%08X", color);
    }
}
