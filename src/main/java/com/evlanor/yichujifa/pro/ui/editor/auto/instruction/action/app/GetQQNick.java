/*
 * Defines an editor instruction that looks up a nickname for a number the user types, and keeps
 * that number as argument 0 of a CallNode. getInstructionViewHolder builds the inline sentence
 * layout once and caches it. onBindView relies on that cached holder: it fills the field tagged
 * "qq" from argument 0 and writes every later edit back to the same slot.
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

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.StringValue;

public class GetQQNick extends FunctionInstruction {

    /**
     * A new instruction starts with one empty string child, because onBindView reads
     * function.getChild(0) and later replaces it.
     */
    public GetQQNick() {
        super("获取QQ昵称", "getQQNick");
        CallNode instruction = new CallNode(getInstructionName());
        instruction.addChild(new StringValue(""));
        setInstruction(instruction);
    }

    /**
     * Wraps an instruction that already exists as it is; binding still expects it to have at least
     * one child.
     */
    public GetQQNick(Instruction instruction) {
        super("获取QQ昵称", "getQQNick");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_qq;
    }

    /**
     * Created on the first getInstructionViewHolder call and reused after that. onBindView
     * dereferences it, so the holder must be built before any bind.
     */
    public InstructionViewHolder viewHolder;

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withContainer(new FlowContainer(context)
                            .withPaddingEach(DensityUtils.dp2px(10.0F), 0, DensityUtils.dp2px(10.0F), DensityUtils.dp2px(10.0F))
                            .withChild(new Label(context, "获取 "))
                            .withChild(new VariableEdittext(context).withHint("QQ号").withPaddingEach(16, 5, 16, 5).withWidth(-2).withSingleLineMode(true)
                                    .withBackgroundRes(R.drawable.activity_auto_editor_instrcution_var_un_select).withTag("qq").withGravity(Gravity.CENTER_VERTICAL))
                            .withChild(new Label(context, " 的昵称")));
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode function = getFunction();
        // The text is filled before the watcher is attached, so this watcher reacts only to edits
        // the user makes afterwards.
        ViewBinder.of(viewHolder.getView())
                .setText("qq", getParamValueFormMemberOrString(function.getChild(0)))
                .addTextChangedListener("qq", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit swaps in a new node built from the current text; the old child
                        // node is not mutated.
                        function.setChild(0, getParamFormMemberOrString(s));
                    }
                });
    }
}
