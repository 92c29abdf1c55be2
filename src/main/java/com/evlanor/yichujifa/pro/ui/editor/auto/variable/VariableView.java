/*
 * Drives a collapsible panel listing variable names in a FlowView. Tapping a name inserts it,
 * wrapped in braces and marked with a VariableSpan, at the cursor of the focused VariableEdittext
 * in the hosting Activity. setVariables refills the list, the header toggles the list's visibility
 * and colours, and show and hide toggle the whole panel.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.variable;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.liyi.flow.FlowView;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;
import com.evlanor.yichujifa.pro.ui.widget.scrollview.OverScrollView;

import java.util.List;

import app.ui.adapter.LayoutViewAdapter;
import app.ui.adapter.ViewHolder;

import span.VariableSpan;

public class VariableView implements FlowView.OnItemClickListener {
    @BindView(R.id.variable_panel_header)
    public TextView header;

    @BindView(R.id.variable_panel_content)
    public OverScrollView content;

    @BindView(R.id.variable_panel_view)
    public FlowView flowView;

    private View rootView;

    private VariableAdapter adapter;
    private Context context;

    /**
     * False while the list is collapsed; headerClick reads it before flipping it.
     */
    public boolean expanded = false;

    /**
     * The root view's context must be an Activity, since onItemClick casts it to find the focused
     * view.
     */
    public VariableView(View rootView) {
        this.rootView = rootView;
        context = rootView.getContext();

        ButterKnife.bind(this, rootView);

        adapter = new VariableAdapter();
        flowView.setAdapter(adapter);
        flowView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int position, View view) {
        // Focus is looked up at tap time, so the target is whichever VariableEdittext has focus.
        // The tap does nothing if the focused view is anything else.
        View focusView = ((Activity)context).getWindow().getDecorView().findFocus();
        if(focusView instanceof VariableEdittext) {
            String s=adapter.getData().get(position);
            VariableEdittext editText = (VariableEdittext) focusView;

            Editable editable=editText.getText();

            int start = editText.getSelectionStart();

            // For name "x" at cursor 3, "{x}" fills positions 3 to 6, and the span covers exactly
            // that range: s.length() + 2, counting the braces. EXCLUSIVE_EXCLUSIVE keeps text
            // typed at either edge out of the span.
            editable.insert(start,"{"+s+"}");
            editable.setSpan(new VariableSpan(),start,start+s.length()+2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void setVariables(List<String> variables) {
        // Old item views are removed before the adapter gets the new list.
        flowView.removeAllViews();
        adapter.replaceData(variables);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.variable_panel_header)
    public void headerClick() {
        // From collapsed, the list becomes visible with white text on an accent background. From
        // expanded, it is hidden with accent text on a transparent background.
        content.setVisibility(expanded ? View.GONE : View.VISIBLE);
        header.setTextColor(expanded ? context.getResources().getColor(R.color.colorAccent) : Color.WHITE);
        header.setBackgroundColor(!expanded ? context.getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
        expanded = !expanded;
        content.refresh();
    }

    /**
     * Registers one layout, key 0, used for every item, and binds each name into variable_name.
     */
    public static class VariableAdapter extends LayoutViewAdapter<String, ViewHolder> {
        public VariableAdapter() {
            setLayoutId(0, R.layout.widget_variable_item);
        }

        @Override
        public int getItemLayout(int position) {
            return 0;
        }

        @Override
        public void bindItem(ViewHolder helper, int position, String item) {
            helper.getTextView(R.id.variable_name).setText(item);
        }
    }
}
