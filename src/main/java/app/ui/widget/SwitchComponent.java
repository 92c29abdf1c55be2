/*
 * Toggle component wrapping a Switch: "标题", "选中" and "字体颜色" are pushed onto the view, and a
 * checked-change listener attached at the end of applyAttributes writes the state back as "真" or
 * "假", the same strings used in the defaults.
 */
package app.ui.widget;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Switch;

import v4.AttributeMap;

public class SwitchComponent extends ViewWidget<Switch> {

    public static final String typeName = "开关";

    public SwitchComponent() {
    }

    public SwitchComponent(AttributeMap attributes) {
        super(attributes);
    }

    @Override
    public AttributeMap defaultAttributes() {
        AttributeMap attrs = new AttributeMap();
        attrs.put("标题", "开关");
        attrs.put("选中", "假");
        attrs.put("字体颜色", "#000000");
        attrs.put("宽度", "-2");
        return super.defaultAttributes().merge(attrs);
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public void applyAttributes() {
        super.applyAttributes();
        Switch switchView = this.getView();

        AttributeMap attributeMap = this.getAttributes();
        for (String name : attributeMap.keys()) {
            switch (name) {
                case "标题": {
                    switchView.setText(attributeMap.getString(name));
                    break;
                }
                case "选中": {
                    // On a first apply this runs before the listener below exists, so the initial
                    // state is not written back; on later applies the earlier listener stores the
                    // value just read.
                    switchView.setChecked(attributeMap.getBoolean(name));
                    break;
                }
                case "字体颜色": {
                    switchView.setTextColor(attributeMap.getColor(name));
                    break;
                }
            }
        }
        // A view holds one OnCheckedChangeListener, so this replaces any earlier one; on stores
        // "真" and off stores "假".
        switchView.setOnCheckedChangeListener((compoundButton, b) -> updateChecked(attributeMap, compoundButton, b));
    }

    public Switch createView(Context context) {
        Switch switchView = new Switch(context);
        return switchView;
    }

    private static void updateChecked(AttributeMap attributeMap, CompoundButton compoundButton, boolean b) {
        attributeMap.put("选中", b ? "真" : "假");
    }
}
