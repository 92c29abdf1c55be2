/*
 * Plain view component wrapping a default indeterminate ProgressBar sized to its content; it adds
 * no attribute handling of its own.
 */
package app.ui.widget;

import android.content.Context;
import android.widget.ProgressBar;

import v4.AttributeMap;

public class ProgressBarComponent extends ViewWidget<ProgressBar> {

    public static final String typeName = "加载圈";

    public ProgressBarComponent() {
    }

    public ProgressBarComponent(AttributeMap attributes) {
        super(attributes);
    }

    @Override
    public AttributeMap defaultAttributes() {
        AttributeMap attrs = new AttributeMap();
        // Both "-2" values are the WRAP_CONTENT sentinel, so the spinner keeps its intrinsic size.
        attrs.put("宽度", "-2");
        attrs.put("高度", "-2");
        return super.defaultAttributes().merge(attrs);
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public void applyAttributes() {
        super.applyAttributes();
    }

    @Override
    public ProgressBar createView(Context context) {
        return new ProgressBar(context);
    }
}
