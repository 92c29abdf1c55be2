/*
 * Binds UserShareFragment's RecyclerView and SwipeRefreshLayout from the inflated view and
 * releases them on unbind, then hands off to BaseFragment_ViewBinding.
 */
package com.evlanor.yichujifa.pro.ui.community.me;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class UserShareFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Holds the fragment until the first unbind. Once it is null, the bindings count as cleared.
     */
    private UserShareFragment target6;

    @UiThread
    public UserShareFragment_ViewBinding(UserShareFragment target, View source) {
        super(target, source);

        this.target6 = target;

        // Throws an exception that names the field when the id is missing or the view has another
        // class.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        UserShareFragment target = this.target6;
        if (target != null) {
            // Nulled before the fields, so calling unbind twice ends in the exception branch.
            this.target6 = null;
            target.recyclerView = null;
            target.swipeRefreshLayout = null;
            super.unbind();
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
