/*
 * Container widget backed by a FrameLayout, so children are placed by the 左边 and 顶边 offsets, which
 * ViewWidget applies only under a FrameLayout parent. It adds no attribute handling of its own and
 * defaults 宽度 and 高度 to -1, the value of Android's MATCH_PARENT.
 */
package app.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;

import v4.AttributeMap;

public class AbsoluteLayoutWidget extends ContainerWidget<FrameLayout> {
    public static final String ABSOLUTE_TYPE = "绝对布局";

    public AbsoluteLayoutWidget() {

    }

    public AbsoluteLayoutWidget(AttributeMap attributes) {
        super(attributes);
    }

    @Override
    public AttributeMap  defaultAttributes() {
        AttributeMap attr = new AttributeMap();
        attr.put("宽度", "-1");
        attr.put("高度", "-1");
        return super.defaultAttributes().merge(attr);
    }

    @Override
    public String getTypeName() {
        return ABSOLUTE_TYPE;
    }

    @Override
    public void applyAttributes() {
        super.applyAttributes();
    }

    @Override
    public FrameLayout createView(Context ctx) {
        return new FrameLayout(ctx);
    }
}
