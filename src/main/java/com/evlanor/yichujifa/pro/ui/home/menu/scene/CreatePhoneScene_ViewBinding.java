/*
 * Connects the four clickable views of the phone-scene popup (item_person, item_script, close and
 * gone) to the handlers of the same names on the target, and can later undo that. Each view found
 * under source is kept in a field so that unbind can remove its listener. unbind also drops the
 * target and may run only once.
 */
package com.evlanor.yichujifa.pro.ui.home.menu.scene;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlanor.yichujifa.pro.R;

public class CreatePhoneScene_ViewBinding implements Unbinder {
    private CreatePhoneScene target;
    private View itemPersonView;
    private View itemScriptView;
    private View closeView;
    private View goneView;

    @UiThread
    public CreatePhoneScene_ViewBinding(CreatePhoneScene target) {
        // The popup view serves as its own search root for the ids.
        this(target, target);
    }

    @UiThread
    public CreatePhoneScene_ViewBinding(final CreatePhoneScene target, View source) {
        this.target = target;
        // Throws if item_person is absent under source. The string names the handler in that
        // error.
        View view = Utils.findRequiredView(source, R.id.item_person, "method 'selectPerson'");
        this.itemPersonView = view;
        // Debounced, so a quick double tap opens the choice list only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectPerson();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.item_script, "method 'selectScript'");
        this.itemScriptView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectScript();
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.close, "method 'close'");
        this.closeView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.gone, "method 'gone'");
        this.goneView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gone();
            }
        });
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        CreatePhoneScene target = this.target;
        // Throws on a second call, since target is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        this.itemPersonView.setOnClickListener(null);
        this.itemPersonView = null;
        this.itemScriptView.setOnClickListener(null);
        this.itemScriptView = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;
        this.goneView.setOnClickListener(null);
        this.goneView = null;
    }
}
