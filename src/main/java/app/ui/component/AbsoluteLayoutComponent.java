/*
 * Builds a FrameLayout-backed container component. Its defaults are the inherited props plus two
 * size entries of -1. It creates a fresh FrameLayout for each view, and its apply accepts every
 * key without changing the view and always reports success.
 */
package app.ui.component;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import v4.AttributeMap;

public class AbsoluteLayoutComponent extends ColoredViewComponent<FrameLayout> {


    @Override
    public AttributeMap defaultProps() {
        AttributeMap propsMap = new AttributeMap();
        propsMap.putAll(super.defaultProps());
        // These entries are written after putAll, so they replace any size defaults inherited from
        // the parent.
        propsMap.put("宽度", "-1");
        propsMap.put("高度", "-1");
        return propsMap;
    }

    @Override
    public String getName() {
        return "绝对容器";
    }

    @Override
    public FrameLayout createView(Context context, AttributeMap props) {
        return new FrameLayout(context);
    }

    @Override
    public boolean apply(@NonNull FrameLayout target, @NonNull AttributeMap targetProps) {
        for (String next : targetProps.keys()) {
            switch (next) {
                default:
                    break;
            }
        }
        return true;
    }
}
