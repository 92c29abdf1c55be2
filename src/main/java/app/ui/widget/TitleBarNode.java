/*
 * A title bar component backed by a Toolbar, with defaults for title, white title colour,
 * background colour and full width. applyAttributes calls the base version first, then sets the
 * title and its colour from the map.
 */
package app.ui.widget;

import android.content.Context;

import androidx.appcompat.widget.Toolbar;

import v4.AttributeMap;

/** A window's title bar. */
public class TitleBarNode extends ViewWidget<Toolbar> {
    public static final String TYPE = "标题栏";

    public TitleBarNode() {
    }

    public TitleBarNode(AttributeMap attributes) {
        super(attributes);
    }

    @Override
    public AttributeMap defaultAttributes() {
        return super.defaultAttributes().merge(new AttributeMap()
                .put("标题", "标题栏")
                .put("字体颜色", "#ffffff")
                .put("背景颜色", "#00796B")
                .put("宽度", "-1"));
    }

    @Override
    public String getTypeName() {
        return TYPE;
    }

    @Override
    public void applyAttributes() {
        super.applyAttributes();
        Toolbar bar = initView(null);
        AttributeMap attr = getAttributes();
        // Only 标题 and 字体颜色 are handled in this loop; other keys, 背景颜色 among them, get nothing
        // here.
        for (String key : attr.keys()) {
            switch (key) {
                case "标题":
                    bar.setTitle(attr.getString(key));
                    break;
                case "字体颜色":
                    bar.setTitleTextColor(attr.getColor(key));
                    break;
            }
        }
    }

    @Override
    public Toolbar createView(Context context) {
        return new Toolbar(context);
    }
}
