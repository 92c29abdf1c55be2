/*
 * Defines an editor instruction with no return value whose view is an empty linear container shown
 * with a fixed icon. The no-argument constructor builds a fresh call node with one empty string
 * argument, and the second constructor wraps an instruction that was already loaded. The view
 * holder is built on the first request and reused on every later one.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app;

import android.content.Context;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;

import value.StringValue;

/**
 * 打开微信扫一扫功能
 */

public class WechatScan extends FunctionInstruction {
    /**
     * Cached view holder. It stays null until getInstructionViewHolder first runs.
     */
    public InstructionViewHolder viewHolder;

    public WechatScan() {
        super("打开微信扫一扫", "wechatScan");
        // The placeholder empty string means a newly created call always has a first child.
        CallNode fun = new CallNode(getInstructionName());
        StringValue value = new StringValue("");
        fun.addChild(value);
        setInstruction(fun);
    }

    public WechatScan(Instruction instruction) {
        super("打开微信扫一扫", "wechatScan");
        setInstruction(instruction);
    }

    @Override
    public boolean hasReturnVal() {
        // Declares that this call yields no value.
        return false;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Built once and reused, so later calls with another Context get the container made with
        // the first one.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withRoot(new LinearContainer(context));
        }
        return viewHolder;
    }

    @Override
    public int getIcon() {
        return R.mipmap.login_by_wx_ico;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
    }
}
