/*
 * Stacks a header row and at most one content view vertically. The header holds the title, which
 * takes all spare width, followed by any views added through withHeader. A click on the header
 * toggles the content between VISIBLE and GONE, and does nothing before withContent has been
 * called. withContent replaces any earlier content and always starts it hidden, so a row opens
 * folded.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.animation.DensityUtils;

/** A titled row of a card; tapping the title shows or hides the content below it. */
public class ExpandItemView extends LinearLayout {
    private final LinearLayout header;
    private final TextView title;
    private View content;

    public ExpandItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(DensityUtils.dp(10), DensityUtils.dp(7.5f), DensityUtils.dp(10), DensityUtils.dp(7.5f));
        title = new TextView(context);
        // Weight 1 with zero width lets the title absorb the free space, pushing views added by
        // withHeader to the end of the row.
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.setOnClickListener(v -> {
            if (content != null) {
                content.setVisibility(content.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ExpandItemView withTitle(String text) {
        title.setText(text);
        return this;
    }

    public ExpandItemView withTag(String tag) {
        setTag(tag);
        return this;
    }

    /** A view at the end of the title row, such as a choice of kind. */
    public ExpandItemView withHeader(View view) {
        header.addView(view);
        return this;
    }

    public ExpandItemView withContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        // Reset to hidden on every call, even if the previous content was open.
        content.setVisibility(GONE);
        addView(content);
        return this;
    }
}
