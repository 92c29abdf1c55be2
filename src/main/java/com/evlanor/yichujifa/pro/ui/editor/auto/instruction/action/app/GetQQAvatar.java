/*
 * Defines an instruction with one parameter, a number kept as a string or a member reference. The
 * parameter is edited inline in a single-line field set between two labels. A new instruction
 * starts with an empty StringValue. The view is created once and cached. onBindView fills the
 * field from child 0 and writes each edit back to it.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.ViewGroup;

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

public class GetQQAvatar extends FunctionInstruction {

    /**
     * Hides the inherited field of the same name, so parent-class code reading viewHolder uses a
     * different variable.
     */
    public InstructionViewHolder viewHolder;

    public GetQQAvatar() {
        super("获取QQ头像", "getQQAvatar");
        // Named through getInstructionName, with one empty string child that the field later reads
        // and replaces.
        CallNode call = new CallNode(getInstructionName());
        call.addChild(new StringValue(""));
        setInstruction(call);
    }

    public GetQQAvatar(Instruction instruction) {
        super("获取QQ头像", "getQQAvatar");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_qq;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder == null) {
            // FlowContainer places one label before the field and one after it. The field's tag,
            // qq, is what onBindView binds to.
            viewHolder = InstructionViewHolder.create()
                    .withView(new FlowContainer(context)
                            .withPaddingEdges(DensityUtils.dp2px(10f), 0, DensityUtils.dp2px(10f), DensityUtils.dp2px(10f))
                            .withChild(new Label(context, "获取 "))
                            .withChild(new VariableEdittext(context)
                                    .withHint("QQ号")
                                    .withPaddingEach(16, 5, 16, 5)
                                    .withWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .withSingleLineMode(true)
                                    .withBackgroundRes(R.drawable.activity_auto_editor_instrcution_var_un_select)
                                    .withTag("qq")
                                    .withGravity(Gravity.CENTER_VERTICAL))
                            .withChild(new Label(context, " 的头像"))
                    );
        }
        return viewHolder;
    }


    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        // Captured once, so the watcher writes into the node bound here.
        CallNode call = getFunction();
        ViewBinder.of(viewHolder.getView())
                .setText("qq", getParamValueFormMemberOrString(call.getChild(0)))
                .addTextChangedListener("qq", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit replaces child 0 with a parameter built from the whole text,
                        // so clearing the field also writes an update back.
                        call.setChild(0, getParamFormMemberOrString(s));
                    }
                });
    }
}
