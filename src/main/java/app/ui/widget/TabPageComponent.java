/*
 * Single page of a tab set: a FrameLayout container whose "标题" attribute supplies the tab text
 * that the parent tabs component's pager adapter reads through getTitle.
 */
package app.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Objects;

import v4.AttributeMap;

public class TabPageComponent extends ContainerWidget<FrameLayout> {

    public static final String typeName = "标签";

    public TabPageComponent() {
    }

    public TabPageComponent(AttributeMap attributes) {
        super(attributes);
    }

    @Override
    public AttributeMap defaultAttributes() {
        AttributeMap attrs = new AttributeMap();
        attrs.put("宽度", "-1");
        attrs.put("高度", "-1");
        attrs.put("标题", "标签");
        return super.defaultAttributes().merge(attrs);
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public void applyAttributes() {
        super.applyAttributes();
        FrameLayout frameLayout = this.getView();

        AttributeMap attributeMap = this.getAttributes();
        for (String name : attributeMap.keys()) {
            // No keys are applied to the frame here; the loop only throws NullPointerException if
            // the map yields a null key.
            Objects.requireNonNull(name);
        }
    }

    @Override
    public FrameLayout createView(Context context) {
        return new FrameLayout(context);
    }

    /**
     * Returns the current "标题" string, which the tabs adapter uses as the page title.
     */
    public String getTitle() {
        return getAttributes().getString("标题");
    }
}
