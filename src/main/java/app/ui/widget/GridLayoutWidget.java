/*
 * Grid container backed by a GridLayout that applies 列数 as the column count and 方向 as the
 * orientation.
 */
package app.ui.widget;

import android.content.Context;
import android.widget.GridLayout;

import v4.AttributeMap;

public class GridLayoutWidget extends ContainerWidget<GridLayout> {
    public static final String GRID_TYPE = "宫格布局";

    public GridLayoutWidget() {
    }

    public GridLayoutWidget(AttributeMap attributes) {
        super(attributes);
    }

    @Override
    public AttributeMap  defaultAttributes() {
        AttributeMap attr = new AttributeMap();
        // 0 is GridLayout.HORIZONTAL. With 列数 at 3, children fill rows left to right, so 7
        // children form rows of 3, 3 and 1.
        attr.put("方向","0");
        attr.put("列数","3");
        attr.put("宽度","-1");
        attr.put("高度","-1");
        return super.defaultAttributes().merge(attr);
    }

    @Override
    public String getTypeName() {
        return GRID_TYPE;
    }

    @Override
    public void applyAttributes() {
        super.applyAttributes();

        GridLayout _this = getView();
        AttributeMap attr = getAttributes();
        for (String key : attr.keys())
            switch (key) {
                case "列数":
                    _this.setColumnCount(attr.getInt(key));
                    break;
                case "方向":
                    _this.setOrientation(attr.getInt(key));
                    break;
            }
    }

    @Override
    public GridLayout createView(Context ctx) {
        return new GridLayout(ctx);
    }
}
