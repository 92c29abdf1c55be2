/*
 * Describes a GridLayout container component with defaults for orientation and column count.
 * createView makes a fresh GridLayout, and apply sets the column count and orientation from the
 * map's integer values.
 */
package app.ui.component;

import android.content.Context;
import android.widget.GridLayout;

import androidx.annotation.NonNull;

import v4.AttributeMap;

public class GridLayoutComponent extends ColoredViewComponent<GridLayout> {
    @Override
    public AttributeMap defaultProps() {
        AttributeMap propsMap = new AttributeMap();
        propsMap.put("方向", "0");
        propsMap.put("列数", "3");
        // The inherited defaults, background colour included, are merged after this class's own
        // entries. Both sizes are then set after the merge, so they override the parent.
        propsMap.putAll(super.defaultProps());
        propsMap.put("宽度", "-1");
        propsMap.put("高度", "-1");
        return propsMap;
    }

    @Override
    public String getName() {
        return "宫格容器";
    }


    @Override
    public GridLayout createView(Context context, AttributeMap props) {
        return new GridLayout(context);
    }

    @Override
    public boolean apply(@NonNull GridLayout target, @NonNull AttributeMap targetProps) {
        // Only the column-count and orientation keys change the grid; every other key is ignored
        // and the result is always true.
        for (String next : targetProps.keys()) {
            switch (next) {
                case "列数":
                    // The string value is read as an int and passed to the grid unchanged.
                    target.setColumnCount(targetProps.getInt("列数"));
                    break;
                case "方向":
                    target.setOrientation(targetProps.getInt("方向"));
                    break;
            }
        }
        return true;
    }
}
