/*
 * Connects the five clickable views of the notification-scene popup to its handler methods, and
 * can later undo that. The constructor looks up each id under the source view, stores the view in
 * a field and sets a debouncing listener that calls the matching method on the target. unbind
 * clears the target, each listener and each stored view, so none of them still refers to the
 * popup.
 */
package com.evlanor.yichujifa.pro.ui.home.menu.scene;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlanor.yichujifa.pro.R;

public class CreateNotificationScene_ViewBinding implements Unbinder {
    private CreateNotificationScene target;
    private View itemScriptView;
    private View itemKeywordView;
    private View itemAppView;
    private View goneView;
    private View closeView;

    @UiThread
    public CreateNotificationScene_ViewBinding(CreateNotificationScene target) {
        // The popup is itself a View, so it also serves as the root that the ids are searched in.
        this(target, target);
    }

    @UiThread
    public CreateNotificationScene_ViewBinding(final CreateNotificationScene target, View source) {
        this.target = target;
        // findRequiredView throws if the id is missing under source. The last argument names the
        // bound method in that error message.
        View view = Utils.findRequiredView(source, R.id.item_app, "method 'selectApp'");
        this.itemAppView = view;
        // ButterKnife's DebouncingOnClickListener drops a click that arrives while an earlier one
        // is still pending on the main thread, so a quick double tap calls selectApp once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectApp();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.item_keyword, "method 'inputKeyWord'");
        this.itemKeywordView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.inputKeyWord();
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.item_script, "method 'selectScript'");
        this.itemScriptView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectScript();
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.close, "method 'close'");
        this.closeView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.gone, "method 'gone'");
        this.goneView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gone();
            }
        });
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        CreateNotificationScene target = this.target;
        // unbind may run only once. A second call throws here because target was already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        this.itemAppView.setOnClickListener(null);
        this.itemAppView = null;
        this.itemKeywordView.setOnClickListener(null);
        this.itemKeywordView = null;
        this.itemScriptView.setOnClickListener(null);
        this.itemScriptView = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;
        this.goneView.setOnClickListener(null);
        this.goneView = null;
    }
}
