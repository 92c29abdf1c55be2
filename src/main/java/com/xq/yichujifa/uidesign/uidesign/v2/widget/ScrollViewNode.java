/*
 * Designer widget for a vertically scrolling container. createView builds a MoreChildScrollView,
 * whose only direct child is an inner FrameLayout. Its single-argument addView places each child
 * in that frame, so the container can hold several children even though a ScrollView takes just
 * one. The default attributes set 宽度 and 高度 to "-1", merged with the superclass defaults.
 */
package com.xq.yichujifa.uidesign.uidesign.v2.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import app.ui.widget.ContainerWidget;

import v4.AttributeMap;

/**
 * 滚动布局控件
 */
public class ScrollViewNode extends ContainerWidget<ScrollViewNode.MoreChildScrollView> {
    public final static String NAME = "滚动布局";


    public ScrollViewNode() {
    }

    public ScrollViewNode(AttributeMap attributeMap) {
        super(attributeMap);
    }

    @Override
    public AttributeMap defaultAttributes() {
        AttributeMap attributeMap = new AttributeMap();
        attributeMap.put("宽度", "-1");
        attributeMap.put("高度", "-1");
        return super.defaultAttributes().merge(attributeMap);
    }

    @Override
    public String getTypeName() {
        return NAME;
    }


    @Override
    public void applyAttributes() {
        super.applyAttributes();
    }


    @Override
    public MoreChildScrollView createView(Context context) {
        return new MoreChildScrollView(context);
    }

    /**
     * ScrollView that accepts several children by placing them in an inner FrameLayout.
     */
    public static class MoreChildScrollView extends ScrollView {
        private FrameLayout content;

        public MoreChildScrollView(Context context) {
            super(context);
            content = new FrameLayout(context);
            // The frame fills the scroll view, and every child added later stacks inside it.
            content.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            // super.addView is needed here; the overridden addView would try to put the frame
            // inside itself.
            super.addView(content);
        }

        /**
         * Only this single-argument overload is redirected; the other addView overloads still go
         * to ScrollView itself.
         */
        @Override
        public void addView(View child) {
            content.addView(child);
        }
    }
}
