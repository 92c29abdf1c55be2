/*
 * Supplies the activity_auto_editor layout to BaseActivity and adds no behaviour of its own.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;

public class AutoEditorActivity extends BaseActivity {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_auto_editor;
    }
}
