/*
 * Describes a button component with defaults for title, text colour, text size and alignment.
 * createView makes a fresh AppCompatButton, and apply copies each recognised key onto it through
 * AttributeMap's typed getters.
 */
package app.ui.component;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import v4.AttributeMap;

public class ButtonComponent extends ViewComponent<AppCompatButton> {



    @Override
    public AttributeMap defaultProps() {
        AttributeMap propsMap = new AttributeMap();
        propsMap.put("标题", "按钮");
        propsMap.put("字体颜色", "#000000");
        propsMap.put("字体大小", "14");
        propsMap.put("对齐方式", "4");
        // Inherited defaults are merged after this class's own entries, so any shared key takes
        // the parent's value. The width written afterwards always wins.
        propsMap.putAll(super.defaultProps());
        propsMap.put("宽度", "-2");
        return propsMap;
    }

    @Override
    public String getName() {
        return "按钮";
    }

    @Override
    public boolean apply(@NonNull AppCompatButton target, @NonNull final AttributeMap targetProps) {
        // Keys are applied in map order and unknown keys are ignored; apply returns true even when
        // no key matched.
        for (String next : targetProps.keys()) {
            switch (next) {
                case "对齐方式":
                    target.setGravity(targetProps.getGravity("对齐方式"));
                    break;
                case "字体大小":
                    target.setTextSize(targetProps.getFloat("字体大小"));
                    break;
                case "字体颜色":
                    target.setTextColor(targetProps.getColor("字体颜色"));
                    break;
                case "标题":
                    target.setText(targetProps.getString("标题"));
                    break;
            }
        }
        return true;
    }

    @Override
    public AppCompatButton createView(Context context, AttributeMap props) {
        return new AppCompatButton(context);
    }
}
