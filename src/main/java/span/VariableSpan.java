package span;

import android.text.style.BackgroundColorSpan;

import androidx.core.graphics.ColorUtils;

import theme.ThemeColors;

/** Marks a variable, written {name}, in a card's text. */
public class VariableSpan extends BackgroundColorSpan {
    public VariableSpan() {
        super(ColorUtils.setAlphaComponent(ThemeColors.colorAccent, 0x40));
    }
}
