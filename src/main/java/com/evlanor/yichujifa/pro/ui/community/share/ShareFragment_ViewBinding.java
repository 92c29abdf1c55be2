/*
 * Fills ShareFragment's swipe layout, list and tab container fields by looking up their ids under
 * the given root view, and clears them in unbind.
 */
package com.evlanor.yichujifa.pro.ui.community.share;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class ShareFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ShareFragment target;

    @UiThread
    public ShareFragment_ViewBinding(ShareFragment target, View source) {
        super(target, source);
        this.target = target;
        // Butterknife's required lookup throws when the root has no view with that id or the view
        // has another type.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.channel = Utils.findRequiredViewAsType(source, R.id.channel, "field 'channel'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ShareFragment target = this.target;
        // A second unbind throws, because the target reference is cleared on the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.channel = null;
        // The base binding is released after this class's own fields.
        super.unbind();
    }
}
