/*
 * Binds SharePostActivity's six view fields and sets click listeners that route five views to its
 * category, script and theme actions; unbind undoes both. The one-argument constructor uses the
 * window's decor view as the root to search. Each listener is a Butterknife
 * DebouncingOnClickListener, which ignores repeated clicks arriving in quick succession.
 */
package com.evlanor.yichujifa.pro.ui.community.share;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.community.widget.SelectImageRecyclerview;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SharePostActivity_ViewBinding implements Unbinder {
    private SharePostActivity target;
    private View selectCateView;
    private View selectScriptView;
    private View deleteScriptView;
    private View deleteThemeView;
    private View selectThemeView;

    @UiThread
    public SharePostActivity_ViewBinding(SharePostActivity target) {
        // The activity's whole window is searched, so every id must be somewhere in its layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SharePostActivity_ViewBinding(SharePostActivity target, View view) {
        this.target = target;

        // Throws when no view with this id exists under the root or it is not a TextView.
        target.cate = Utils.findRequiredViewAsType(view, R.id.cate, "field 'cate'", TextView.class);
        target.title = Utils.findRequiredViewAsType(view, R.id.item_title, "field 'title'", EditText.class);
        target.content = Utils.findRequiredViewAsType(view, R.id.item_content, "field 'content'", EditText.class);
        target.blockScript = Utils.findRequiredView(view, R.id.block_script, "field 'blockScript'");
        target.blockTheme = Utils.findRequiredView(view, R.id.block_theme, "field 'blockTheme'");
        target.recyclerview = Utils.findRequiredViewAsType(view, R.id.images, "field 'recyclerview'", SelectImageRecyclerview.class);
        // The view is kept in a field so unbind can remove its listener later.
        deleteScriptView = Utils.findRequiredView(view, R.id.script_delete, "method 'deleteScript'");
        deleteScriptView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                // The listener holds the activity through target until unbind clears it.
                target.deleteScript();
            }
        });
        selectScriptView = Utils.findRequiredView(view, R.id.item_script, "method 'selectScript'");
        selectScriptView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                target.selectScript();
            }
        });

        deleteThemeView = Utils.findRequiredView(view, R.id.theme_delete, "method 'deleteTheme'");
        deleteThemeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                target.deleteTheme();
            }
        });

        selectThemeView = Utils.findRequiredView(view, R.id.item_theme, "method 'selectTheme'");
        selectThemeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                target.selectTheme();
            }
        });

        selectCateView = Utils.findRequiredView(view, R.id.item_cate, "method 'selectCate'");
        selectCateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                target.selectCate();
            }
        });
    }

    /**
     * Subclasses that override this must call it.
     */
    @CallSuper
    @Override
    public void unbind() {
        SharePostActivity target = this.target;

        // Calling unbind a second time throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.cate = null;
        target.title = null;
        target.content = null;
        target.blockScript = null;
        target.blockTheme = null;
        target.recyclerview = null;

        // Removing each listener drops the reference it holds to the activity before the view
        // field is cleared.
        deleteScriptView.setOnClickListener(null);
        deleteScriptView = null;
        selectScriptView.setOnClickListener(null);
        selectScriptView = null;
        deleteThemeView.setOnClickListener(null);
        deleteThemeView = null;
        selectThemeView.setOnClickListener(null);
        selectThemeView = null;
        selectCateView.setOnClickListener(null);
        selectCateView = null;
    }
}
