/*
 * Button widget wrapping a MaterialButton. On top of ViewWidget's shared keys, it maps 标题, 字体大小,
 * 字体颜色, 圆角 and 对齐方式 to the button's text, text size, colour, corner radius and gravity. The
 * defaults give white text at size 14, a corner radius of 5 and a 宽度 of -2, the value of Android's
 * WRAP_CONTENT.
 */
package app.ui.widget;

import android.content.Context;

import com.google.android.material.button.MaterialButton;

import v4.AttributeMap;

public class ButtonWidget extends ViewWidget<MaterialButton> {
    public static final String BUTTON_TYPE = "按钮";

    public ButtonWidget() {

    }

    public ButtonWidget(AttributeMap attributes) {
        super(attributes);
    }

    @Override
    public AttributeMap defaultAttributes() {
        return super.defaultAttributes().merge(
                new AttributeMap().put("标题", BUTTON_TYPE)
                        .put("字体颜色", "#ffffff")
                        .put("字体大小", "14")
                        .put("圆角", "5")
                        .put("对齐方式", "4")
                        .put("宽度", "-2")
        );
    }

    @Override
    public String getTypeName() {
        return BUTTON_TYPE;
    }

    @Override
    public void applyAttributes() {
        super.applyAttributes();

        // initView(null) only returns the existing view here, so the button must already have been
        // created with a real Context, as ContainerWidget.addChild does before it applies
        // attributes.
        MaterialButton _this = initView(null);
        AttributeMap attr = getAttributes();
        // Keys not listed are ignored here because super.applyAttributes has already handled the
        // shared ones; setTextSize(float) reads 字体大小 in sp, so 14 means 14sp.
        for (String key : attr.keys()) {
            switch (key) {
                case "标题":
                    _this.setText(attr.getString(key));
                    break;
                case "字体大小":
                    _this.setTextSize(attr.getFloat(key));
                    break;
                case "字体颜色":
                    _this.setTextColor(attr.getColor(key));
                    break;
                case "圆角":
                    _this.setCornerRadius(attr.getInt(key));
                    break;
                case "对齐方式":
                    _this.setGravity(attr.getGravity(key));
                    break;
            }
        }
    }

    @Override
    public MaterialButton createView(Context ctx) {
        return new MaterialButton(ctx);
    }
}
