/*
 * Check box widget that applies 标题, 字体颜色 and 选中 to an Android CheckBox. It writes each user toggle
 * back into its attributes, so the serialised JSON keeps the current checked state.
 */
package app.ui.widget;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import v4.AttributeMap;

public class CheckBoxWidget extends ViewWidget<CheckBox> {
    public final static String CHECKBOX_TYPE = "选择框";

    public CheckBoxWidget() {

    }

    public CheckBoxWidget(AttributeMap attr) {
        super(attr);
    }

    /**
     * Stores 真 for checked and 假 otherwise, the same strings the 选中 default uses.
     */
    private static void onCheckChanged(AttributeMap attr, CompoundButton b, boolean checked) {
        attr.put("选中", checked ? "真" : "假");
    }

    @Override
    public AttributeMap defaultAttributes() {
        AttributeMap attr = new AttributeMap();
        attr.put("标题", CHECKBOX_TYPE);
        attr.put("选中", "假");
        attr.put("字体颜色","#000000");
        attr.put("宽度", "-2");
        return super.defaultAttributes().merge(attr);
    }

    @Override
    public String getTypeName() {
        return CHECKBOX_TYPE;
    }

    @Override
    public void applyAttributes() {
        super.applyAttributes();

        CheckBox _this = getView();
        AttributeMap attr = getAttributes();
        for (String key : attr.keys())
            switch (key) {
                case "标题":
                    _this.setText(attr.getString(key));
                    break;
                case "字体颜色":
                    _this.setTextColor(attr.getColor(key));
                    break;

                case "选中":
                    _this.setChecked(attr.getBoolean(key));
                    break;
            }
        // Set after the loop, so on the first apply setChecked fires no write-back. The lambda
        // holds the attribute map itself, so later toggles update it in place.
        _this.setOnCheckedChangeListener((b, checked) -> onCheckChanged(attr, b, checked));
    }

    @Override
    public CheckBox createView(Context context) {
        return new CheckBox(context);
    }
}
