/*
 * Defines an editor instruction that opens a group by the number typed into its field, and returns
 * no value. The number is argument 0 of a CallNode. The cached layout has a leading label and one
 * field; the field keeps the tag "qq", and onBindView must use that same tag. onBindView shows
 * argument 0 and writes edits back to it.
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

public class LaunchQQGroup extends FunctionInstruction {
    /**
     * The empty string child gives onBindView the index-0 argument it always reads.
     */
    public LaunchQQGroup() {
        super("打开QQ群", "launchQQGroup");
        CallNode instruction = new CallNode(getInstructionName());
        instruction.addChild(new StringValue(""));
        setInstruction(instruction);
    }

    /**
     * Wraps a loaded instruction without checking its children; binding still needs child 0.
     */
    public LaunchQQGroup(Instruction instruction) {
        super("打开QQ群", "launchQQGroup");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_qq;
    }

    /**
     * Built lazily and reused; onBindView depends on it being non-null.
     */
    public InstructionViewHolder viewHolder;

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The group field keeps the tag "qq" even though its hint differs, because binding looks
        // views up by tag.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withContainer(new FlowContainer(context)
                            .withPaddingEach(DensityUtils.dp2px(10.0F), 0, DensityUtils.dp2px(10.0F), DensityUtils.dp2px(10.0F))
                            .withChild(new Label(context, "打开QQ并显示群 "))
                            .withChild(new VariableEdittext(context).withHint("群号").withPaddingEach(16, 5, 16, 5).withWidth(-2).withSingleLineMode(true)
                                    .withBackgroundRes(R.drawable.activity_auto_editor_instrcution_var_un_select).withTag("qq").withGravity(Gravity.CENTER_VERTICAL)));
        }
        return viewHolder;
    }

    @Override
    public boolean hasReturnVal() {
        return false;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode function = getFunction();
        // The field is populated before the watcher is added, so this watcher only sees user
        // edits.
        ViewBinder.of(viewHolder.getView())
                .setText("qq", getParamValueFormMemberOrString(function.getChild(0)))
                .addTextChangedListener("qq", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Overwrites slot 0 with a node made from the edited text.
                        function.setChild(0, getParamFormMemberOrString(s));
                    }
                });
    }
}
