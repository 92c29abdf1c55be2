/*
 * Binds the fragment's sentence text view and grid to their layout ids when the view is created,
 * and sets both fields back to null on unbind; this is why the fragment checks the text view for
 * null before writing sentences.
 */
package com.evlanor.yichujifa.pro.ui.home.navigation;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class HomeNavigationFragment_ViewBinding extends BaseFragment_ViewBinding {
    private HomeNavigationFragment target;

    @UiThread
    public HomeNavigationFragment_ViewBinding(HomeNavigationFragment target, View source) {
        super(target, source);
        this.target = target;
        target.sentence = Utils.findRequiredViewAsType(source, R.id.showSubTitle, "field 'sentence'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HomeNavigationFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.sentence = null;
            target.recyclerView = null;
            super.unbind();
        }
    }
}
