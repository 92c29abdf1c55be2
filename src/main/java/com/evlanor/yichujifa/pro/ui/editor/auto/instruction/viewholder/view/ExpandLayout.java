/*
 * Keeps one content view above a full-width toggle text. expanded is the single state, and
 * setExpanded is the one place that applies it to both the content's visibility and the toggle's
 * label. withContent and withToggleText call setExpanded again after changing things, so new
 * content or new labels match the current fold at once. A new layout starts collapsed.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.animation.DensityUtils;
import theme.ThemeColors;

/** A part of a card that stays folded until its toggle line is tapped. */
public class ExpandLayout extends LinearLayout {
    private final TextView toggle;
    private View content;
    private String expandText = "展开";
    private String collapseText = "收起";
    private boolean expanded;

    public ExpandLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        toggle = new TextView(context);
        toggle.setGravity(Gravity.CENTER);
        toggle.setTextColor(ThemeColors.colorPrimary);
        toggle.setPadding(0, DensityUtils.dp(6), 0, DensityUtils.dp(6));
        toggle.setOnClickListener(v -> setExpanded(!expanded));
        addView(toggle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // No content exists yet, so this call only sets the toggle's label to the collapsed text.
        setExpanded(false);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (content != null) {
            content.setVisibility(expanded ? VISIBLE : GONE);
        }
        toggle.setText(expanded ? collapseText : expandText);
    }

    public ExpandLayout withContent(View content) {
        if (this.content != null) {
            removeView(this.content);
        }
        this.content = content;
        // Index 0 places the content above the toggle, which was added first in the constructor.
        addView(content, 0);
        setExpanded(expanded);
        return this;
    }

    public ExpandLayout withToggleText(String expandText, String collapseText) {
        this.expandText = expandText;
        this.collapseText = collapseText;
        setExpanded(expanded);
        return this;
    }

    public ExpandLayout withTitles(String expandText, String collapseText) {
        return withToggleText(expandText, collapseText);
    }

    public ExpandLayout withLabels(String expandText, String collapseText) {
        return withToggleText(expandText, collapseText);
    }
}
