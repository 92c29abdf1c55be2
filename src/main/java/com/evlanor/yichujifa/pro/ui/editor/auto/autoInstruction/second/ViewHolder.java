/*
 * Holder shared by both adapters in this package; it passes the layout resource, the context and
 * the optional parent unchanged to BaseViewHolder.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction.second;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evlanor.yichujifa.pro.ui.widget.recylerview.BaseViewHolder;

public class ViewHolder extends BaseViewHolder {
    /**
     * 根据Context创建
     *
     * @param res     布局资源ID
     * @param context 上下文Context对象
     * @param parent  父类ViewGroup对象
     */
    public ViewHolder(int res, @NonNull Context context, @Nullable ViewGroup parent) {
        super(res, context, parent);
    }
}
