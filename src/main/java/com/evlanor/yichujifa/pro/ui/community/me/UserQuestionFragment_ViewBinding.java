/*
 * Binds UserQuestionFragment's two list views from the inflated view, and on unbind releases them
 * before letting BaseFragment_ViewBinding clear the rest.
 */
package com.evlanor.yichujifa.pro.ui.community.me;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class UserQuestionFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Refers to the bound fragment until the first unbind. Afterwards it is null, which marks the
     * bindings as already released.
     */
    private UserQuestionFragment target5;

    @UiThread
    public UserQuestionFragment_ViewBinding(UserQuestionFragment target, View source) {
        super(target, source);

        this.target5 = target;

        // The lookup throws, with the field named in its message, when the id is absent or the
        // view is not of the expected type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        UserQuestionFragment target = this.target5;
        if (target != null) {
            // Cleared before the views, so any later unbind call takes the exception path.
            this.target5 = null;
            target.recyclerView = null;
            target.swipeRefreshLayout = null;
            super.unbind();
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
