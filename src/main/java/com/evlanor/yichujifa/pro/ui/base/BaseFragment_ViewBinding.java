package com.evlanor.yichujifa.pro.ui.base;

import android.view.View;

import butterknife.Unbinder;

/** The base of the fragments' bindings; BaseFragment itself binds no view. */
public class BaseFragment_ViewBinding implements Unbinder {

    public BaseFragment_ViewBinding(BaseFragment target, View source) {
    }

    @Override
    public void unbind() {
    }
}
