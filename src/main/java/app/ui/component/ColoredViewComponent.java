/*
 * Adds a default background colour to the defaults that super returns, writing into that same map,
 * for components that extend it.
 */
package app.ui.component;

import android.view.View;

import v4.AttributeMap;

public abstract class ColoredViewComponent<V extends View> extends ViewComponent<V> {

    @Override
    public AttributeMap defaultProps() {
        AttributeMap propsMap = super.defaultProps();
        propsMap.put("背景颜色", "#FF0000");
        return propsMap;
    }
}
