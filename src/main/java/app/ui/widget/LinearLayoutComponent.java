/*
 * Container component backed by a LinearLayout that fills its parent by default and maps the "方向"
 * attribute to the layout's orientation.
 */
package app.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

import v4.AttributeMap;

public class LinearLayoutComponent extends ContainerWidget<LinearLayout> {

    public static final String typeName = "线性布局";

    public LinearLayoutComponent() {
    }

    public LinearLayoutComponent(AttributeMap attributes) {
        super(attributes);
    }

    @Override
    public AttributeMap defaultAttributes() {
        AttributeMap attrs = new AttributeMap();
        // Orientation "0" equals LinearLayout.HORIZONTAL and "1" VERTICAL; the "-1" sizes are the
        // MATCH_PARENT sentinel understood by parseSize.
        attrs.put("方向", "0");
        attrs.put("宽度", "-1");
        attrs.put("高度", "-1");
        return super.defaultAttributes().merge(attrs);
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public void applyAttributes() {
        // Inherited keys are applied first; the loop then handles only "方向", passing its integer
        // straight to setOrientation.
        super.applyAttributes();
        LinearLayout linearLayout = this.getView();
        AttributeMap attributeMap = this.getAttributes();
        for (String name : attributeMap.keys()) {
            switch (name) {
                case "方向": {
                    linearLayout.setOrientation(attributeMap.getInt("方向"));
                    break;
                }
            }
        }
    }

    @Override
    public LinearLayout createView(Context context) {
        return new LinearLayout(context);
    }
}
