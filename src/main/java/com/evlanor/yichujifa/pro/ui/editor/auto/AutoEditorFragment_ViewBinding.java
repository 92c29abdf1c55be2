/*
 * Binds AutoEditorFragment's bottomWindow and recyclerView fields by id, on top of the bindings
 * made by BaseFragment_ViewBinding, and clears them in unbind. The superclass constructor runs
 * first and super.unbind runs last, so the base bindings are set up before this class's own and
 * torn down after them.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class AutoEditorFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Held separately from the superclass's reference; null after unbind.
     */
    private AutoEditorFragment target;

    @UiThread
    public AutoEditorFragment_ViewBinding(AutoEditorFragment autoEditorFragment, View view) {
        super(autoEditorFragment, view);
        this.target = autoEditorFragment;
        autoEditorFragment.bottomWindow = Utils.findRequiredViewAsType(view, R.id.bottom_window,
                "field 'bottomWindow'", FrameLayout.class);
        autoEditorFragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView,
                "field 'recyclerView'", RecyclerView.class);
    }

    @Override // com.evlanor.yichujifa.pro.ui.base.BaseFragment_ViewBinding
    public void unbind() {
        AutoEditorFragment autoEditorFragment = this.target;
        // A repeated unbind throws before super.unbind is reached.
        if (autoEditorFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        autoEditorFragment.bottomWindow = null;
        autoEditorFragment.recyclerView = null;
        super.unbind();
    }
}
