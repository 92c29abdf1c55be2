/*
 * Describes a checkbox component with defaults for title, checked state and text colour.
 * createView makes a fresh AppCompatCheckBox. apply walks the keys and sets the checked state,
 * colour and text from the typed getters, and reports success.
 */
package app.ui.component;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import java.util.Iterator;

import v4.AttributeMap;

public class CheckBoxComponent extends ViewComponent<AppCompatCheckBox> {
    @Override
    public AttributeMap defaultProps() {
        AttributeMap propsMap = new AttributeMap();
        propsMap.put("标题", "选择框");
        propsMap.put("选中", "假");
        propsMap.put("字体颜色", "#000000");
        // The parent's defaults overwrite matching keys added above, and the width set next
        // overrides the inherited width.
        propsMap.putAll(super.defaultProps());
        propsMap.put("宽度", "-2");
        return propsMap;
    }


    @Override
    public String getName() {
        return "选择框";
    }


    @Override
    public AppCompatCheckBox createView(Context context, AttributeMap props) {
        return new AppCompatCheckBox(context);
    }

    @Override
    public boolean apply(@NonNull AppCompatCheckBox target, @NonNull AttributeMap targetProps) {
        Iterator<String> it = targetProps.keys().iterator();
        while (it.hasNext()) {
            String next = it.next();
            // Keys outside the three handled cases are skipped, so extra or inherited entries
            // leave the checkbox unchanged.
            switch (next) {
                case "选中":
                    target.setChecked(targetProps.getBoolean("选中"));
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
}
