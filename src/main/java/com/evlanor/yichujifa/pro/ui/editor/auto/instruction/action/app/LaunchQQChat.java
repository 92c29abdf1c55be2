/*
 * Defines an editor instruction that opens a chat with the number typed by the user, and returns
 * no value. The number is argument 0 of a CallNode. The cached sentence layout embeds a
 * single-line field tagged "qq". onBindView copies argument 0 into that field and pushes each edit
 * back through setChild(0, …). The holder has to exist before binding, because onBindView does not
 * create it.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;

import value.StringValue;

public class LaunchQQChat extends FunctionInstruction {
    /**
     * Starts the call with one empty string argument, the only index that onBindView reads or
     * writes.
     */
    public LaunchQQChat() {
        super("打开QQ会话", "launchQQChat");
        CallNode instruction = new CallNode(getInstructionName());
        instruction.addChild(new StringValue(""));
        setInstruction(instruction);
    }

    /**
     * Adopts an existing instruction; the single-argument layout assumes child 0 is present.
     */
    public LaunchQQChat(Instruction instruction) {
        super("打开QQ会话", "launchQQChat");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_qq;
    }

    /**
     * Holds the lazily built view tree; it is null until getInstructionViewHolder runs.
     */
    public InstructionViewHolder viewHolder;

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Guards the build so repeated requests reuse one view tree.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withContainer(new FlowContainer(context)
                            .withPaddingEach(DensityUtils.dp2px(10.0F), 0, DensityUtils.dp2px(10.0F), DensityUtils.dp2px(10.0F))
                            .withChild(new Label(context, "打开QQ与 "))
                            .withChild(new VariableEdittext(context).withHint("QQ号").withPaddingEach(16, 5, 16, 5).withWidth(-2).withSingleLineMode(true)
                                    .withBackgroundRes(R.drawable.activity_auto_editor_instrcution_var_un_select).withTag("qq").withGravity(Gravity.CENTER_VERTICAL))
                            .withChild(new Label(context, " 对话")));
        }
        return viewHolder;
    }

    /**
     * Reports that the call has no return value.
     */
    @Override
    public boolean hasReturnVal() {
        return false;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode function = getFunction();
        // The field's text comes from argument 0 before the watcher is registered, so filling it
        // does not pass through this watcher.
        ViewBinder.of(viewHolder.getView())
                .setText("qq", getParamValueFormMemberOrString(function.getChild(0)))
                .addTextChangedListener("qq", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each change writes a fresh node into slot 0, so the stored argument
                        // always matches the latest text.
                        function.setChild(0, getParamFormMemberOrString(s));
                    }
                });
    }
}
