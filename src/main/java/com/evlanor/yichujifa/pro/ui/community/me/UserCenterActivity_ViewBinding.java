/*
 * Wires UserCenterActivity's seven clickable views to its handler methods and detaches them on
 * unbind, in ButterKnife's binding style. The constructor looks up each view by id, stores it in a
 * field and sets a debouncing click listener that calls the matching method. unbind uses those
 * fields to remove every listener and drop the references. Both the destroy and the email items
 * route to unCode.
 */
package com.evlanor.yichujifa.pro.ui.community.me;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserCenterActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, so it marks whether the bindings are
     * live.
     */
    private UserCenterActivity target;
    /**
     * Each view field is kept only so that unbind can remove its listener.
     */
    private View viewAvatar;
    private View viewItemPass;
    private View viewItemDestroy;
    private View viewItemEmail;
    private View viewItemUser;
    private View viewLoginOut;
    private View viewItemPhone;

    @UiThread
    public UserCenterActivity_ViewBinding(UserCenterActivity target) {
        // Searches the decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserCenterActivity_ViewBinding(UserCenterActivity target, View source) {
        this.target = target;
        // findRequiredView throws if the id is not in the tree, and the quoted text names the
        // bound method in that error.
        View view = Utils.findRequiredView(source, R.id.avatar, "method 'changeAvatar'");
        this.viewAvatar = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession before
        // forwarding to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeAvatar();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_pass, "method 'item_pass'");
        this.viewItemPass = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.item_pass();
            }
        });
        // Both this item and the email item call unCode.
        view = Utils.findRequiredView(source, R.id.item_destroy, "method 'unCode'");
        this.viewItemDestroy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.unCode();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_email, "method 'unCode'");
        this.viewItemEmail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.unCode();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_user, "method 'item_user'");
        this.viewItemUser = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.item_user();
            }
        });
        view = Utils.findRequiredView(source, R.id.loginOut, "method 'loginOut'");
        this.viewLoginOut = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loginOut();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_phone, "method 'item_phone'");
        this.viewItemPhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.item_phone();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Calling unbind twice throws, because the first call nulled target.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Listeners are removed before the references are dropped; the anonymous listeners
            // hold the activity, so leaving them set would keep it reachable from the views.
            this.target = null;
            this.viewAvatar.setOnClickListener(null);
            this.viewAvatar = null;
            this.viewItemPass.setOnClickListener(null);
            this.viewItemPass = null;
            this.viewItemDestroy.setOnClickListener(null);
            this.viewItemDestroy = null;
            this.viewItemEmail.setOnClickListener(null);
            this.viewItemEmail = null;
            this.viewItemUser.setOnClickListener(null);
            this.viewItemUser = null;
            this.viewLoginOut.setOnClickListener(null);
            this.viewLoginOut = null;
            this.viewItemPhone.setOnClickListener(null);
            this.viewItemPhone = null;
        }
    }
}
