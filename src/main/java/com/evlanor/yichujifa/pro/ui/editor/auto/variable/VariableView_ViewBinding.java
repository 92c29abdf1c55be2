/*
 * Binds VariableView's header, content and flowView to their ids in the source view and sends
 * header clicks to headerClick; unbind undoes all of that. Each lookup throws if its required view
 * is missing or has the wrong type.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.variable;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.liyi.flow.FlowView;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.widget.scrollview.OverScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VariableView_ViewBinding implements Unbinder {
    private VariableView target;

    /**
     * Kept so unbind can remove the click listener installed here.
     */
    private View headerView;

    @UiThread
    public VariableView_ViewBinding(final VariableView target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the header field and the click handler.
        view = Utils.findRequiredView(source, R.id.variable_panel_header, "field 'header' and method 'headerClick'");
        target.header = Utils.castView(view, R.id.variable_panel_header, "field 'header'", TextView.class);

        this.headerView = view;
        // The debouncing listener filters clicks that arrive in quick succession before calling
        // headerClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.headerClick();
            }
        });

        target.content = Utils.findRequiredViewAsType(source, R.id.variable_panel_content, "field 'content'", OverScrollView.class);
        target.flowView = Utils.findRequiredViewAsType(source, R.id.variable_panel_view, "field 'flowView'", FlowView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VariableView target = this.target;
        // A second unbind throws, since target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.header = null;
        target.content = null;
        target.flowView = null;

        // The listener is detached from the view itself, because the target's header field has
        // already been nulled.
        headerView.setOnClickListener(null);
        this.headerView = null;

        this.target = null;
    }
}
