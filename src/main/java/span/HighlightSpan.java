package span;

import android.text.style.ForegroundColorSpan;

import theme.ThemeColors;

/** Colours a variable name while it is typed. */
public class HighlightSpan extends ForegroundColorSpan {
    public HighlightSpan() {
        super(ThemeColors.colorPrimary);
    }
}
