/*
 * Fills a bottom menu window's content with one instruction's title, info text and icon, and
 * handles that menu's actions for the instruction. The constructor binds the annotated views
 * through the matching binding class. It shows either the follow or the unfollow item from the
 * stored follow state, and shows the assign item only for functions with a return value. Clicks
 * then add the instruction to the follow store or remove it, start an assignment, or post the
 * window on the default EventBus to close it.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.instruction.FollowInstructionStore;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.menu.BottomMenuWindow;

import org.greenrobot.eventbus.EventBus;

import binder.ViewBinder;

public class AutoInstructionView implements BottomMenuWindow.StateListener {
    private View rootView;
    private Context context;
    private BaseInstruction instruction;
    private BottomMenuWindow menuWindow;
    @BindView(R.id.title) public TextView title;
    @BindView(R.id.info) public TextView info;
    @BindView(R.id.icon) public ImageView icon;
    @BindView(R.id.item_collect) public View item_collect;
    @BindView(R.id.item_un_collect) public View item_un_collect;

    public AutoInstructionView(BottomMenuWindow menuWindow, BaseInstruction instruction) {
        this.rootView = menuWindow.getContentView();
        this.context = rootView.getContext();
        this.menuWindow = menuWindow;
        this.instruction = instruction;
        // Must run before the setText calls below, because title, info, icon and both follow items
        // stay null until the binding class assigns them.
        ButterKnife.bind(this, rootView);
        title.setText(instruction.getInstructionName());
        info.setText(instruction.getInfoMessage());
        icon.setImageResource(instruction.getIcon());
        // Exactly one of the two follow items is visible at a time; this picks the starting one,
        // and collect and unCollect swap them after each store change.
        boolean isCollected = FollowInstructionStore.isFollow(menuWindow.getContentView().getContext(), instruction);
        if (isCollected) {
            item_collect.setVisibility(View.GONE);
            item_un_collect.setVisibility(View.VISIBLE);
        } else {
            item_collect.setVisibility(View.VISIBLE);
            item_un_collect.setVisibility(View.GONE);
        }
        // the assign item only applies to functions that return a value
        ViewBinder.from(rootView).setVisible(R.id.item_var_assign, (instruction instanceof FunctionInstruction) && ((FunctionInstruction) instruction).hasReturnVal());
        register();
    }

    private void register() {
        menuWindow.setListener(this);
    }

    /**
     * Reachable only while the assign item is visible, which the constructor allows just for a
     * FunctionInstruction with a return value; the menu is hidden right after the assignment is
     * bound.
     */
    @OnClick(R.id.item_var_assign)
    public void assignClick() {
        ((FunctionInstruction) instruction).bindAssign();
        menuWindow.hide(true);
    }
    @OnClick(R.id.close) public void close() {
        // Closing is requested by posting the window itself on the default EventBus; this class
        // does not hide it.
        EventBus.getDefault().post(menuWindow);
    }
    @OnClick(R.id.item_collect) public void collect(View view) {
        // The store is updated first and the items are flipped afterwards, so the visible item
        // matches what the store now holds.
        FollowInstructionStore.addFollow(context, instruction);
        item_collect.setVisibility(View.GONE);
        item_un_collect.setVisibility(View.VISIBLE);
    }
    @OnClick(R.id.item_un_collect) public void unCollect(View view) {
        FollowInstructionStore.removeFollow(context, instruction);
        item_un_collect.setVisibility(View.GONE);
        item_collect.setVisibility(View.VISIBLE);
    }
    @Override public void onShow() {

    }

    @Override public void onHide() {

    }
}
