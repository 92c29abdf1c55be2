/*
 * Extends the base fragment binding to attach LogFragment's recyclerView and to send clicks on the
 * clear view to clear(), through ButterKnife's DebouncingOnClickListener, which suppresses rapid
 * repeat clicks. unbind clears this class's own references and listener first, then the base
 * bindings, and throws if called twice.
 */
package com.evlanor.yichujifa.pro.ui.log;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment_ViewBinding;

public class LogFragment_ViewBinding extends BaseFragment_ViewBinding {
    private LogFragment fragment;
    private View clearButton;

    @UiThread
    public LogFragment_ViewBinding(final LogFragment fragment, View source) {
        super(fragment, source);
        this.fragment = fragment;

        fragment.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // Only the click matters for the clear view, so it is kept as a plain View for unbind to
        // detach the listener.
        clearButton = Utils.findRequiredView(source, R.id.clear, "method 'clear'");
        clearButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.clear();
            }
        });
    }

    @Override
    public void unbind() {
        LogFragment fragment = this.fragment;
        if (fragment == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulling the fragment first makes a repeated unbind throw IllegalStateException.
        this.fragment = null;

        fragment.recyclerView = null;

        clearButton.setOnClickListener(null);
        clearButton = null;

        // The base class unbinds last, after this subclass has released its own views.
        super.unbind();
    }
}
