package span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;

import theme.ThemeColors;

/** A label at the start of a title, white on the accent colour. */
public class LabelSpan extends BackgroundColorSpan {
    public LabelSpan() {
        super(ThemeColors.colorAccent);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setColor(Color.WHITE);
    }
}
