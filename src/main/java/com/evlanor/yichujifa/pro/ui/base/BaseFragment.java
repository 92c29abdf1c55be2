/*
 * Builds each page's view as a FrameLayout that stacks the subclass's content under a full-size
 * tip text, which starts hidden, and then runs the subclass's hooks once that view exists.
 * onCreateView asks createContentView for the content, and by default that defers to
 * onCreateContentView. ButterKnife binds fields only when content is returned. onViewCreated then
 * calls onViewReady before onContentViewCreated. showTip and showContent switch between the tip
 * and the content. findView and showSnackbarAction read rootView, so all of these belong after
 * onCreateView has run.
 */
package com.evlanor.yichujifa.pro.ui.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;

import app.ui.animation.ToastUtil;
import butterknife.ButterKnife;

/**
 * A page of the app, also shown as a dialog. A subclass gives its content through
 * createContentView (then onViewReady runs) or onCreateContentView (then onContentViewCreated
 * runs); an empty-state tip can stand in for the content.
 */
public class BaseFragment extends DialogFragment {
    /**
     * Stays null when the no-argument constructor is used, so getTitle can return null.
     */
    private String title;
    public View rootView;
    private View contentView;
    private TextView tipView;

    public BaseFragment() {
    }

    public BaseFragment(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Overriding this bypasses onCreateContentView entirely; returning null leaves a page that
     * holds only the tip.
     */
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewReady() {
    }

    public void onContentViewCreated() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = createContentView(inflater, container, savedInstanceState);
        FrameLayout frame = new FrameLayout(inflater.getContext());
        if (contentView != null) {
            frame.addView(contentView);
            // Binding is done against contentView rather than the frame, so views bound this way
            // must be found inside the content.
            ButterKnife.bind(this, contentView);
        }
        // Added after the content so that, when visible, the tip is drawn on top of it and fills
        // the whole frame.
        tipView = new TextView(inflater.getContext());
        tipView.setGravity(Gravity.CENTER);
        tipView.setVisibility(View.GONE);
        frame.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Kept so findView and showSnackbarAction can reach the frame; until onCreateView runs it
        // is null.
        return rootView = frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both hooks run on every view creation, in this order, whichever way the subclass
        // supplied its content.
        onViewReady();
        onContentViewCreated();
    }

    public <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    public void showMessage(String message) {
        ToastUtil.show(message);
    }

    /** Shows the text in place of the content, as when there is nothing to list. */
    public void showTip(String tip) {
        // tipView is only created in onCreateView, so a call made before then is silently ignored.
        if (tipView == null) {
            return;
        }
        tipView.setText(tip);
        tipView.setVisibility(View.VISIBLE);
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    public void showContent() {
        if (tipView == null) {
            return;
        }
        tipView.setVisibility(View.GONE);
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void showSnackbarAction(String message, String action, View.OnClickListener listener) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_INDEFINITE).setAction(action, listener).show();
    }
}
