/*
 * Edits an instruction whose call node keeps one math expression as its first argument, typed into
 * a single text field. onBindView fills the field from that argument and adds a watcher that
 * converts each edit with getParamFormMemberOrString and writes it back as child 0.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic;

import android.content.Context;
import android.text.Editable;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.view.InstructionViewHolder;

import value.StringValue;

public class MathEval extends FunctionInstruction {

    public MathEval(Instruction instruction) {
        super("数学运算", "mathEval");
        setInstruction(instruction);
    }

    public MathEval() {
        super("数学运算", "mathEval");
        CallNode callNode = new CallNode(getInstructionEnName());
        // A new instruction starts with an empty expression.
        callNode.addChild(new StringValue(""));
        setInstruction(callNode);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The view holder is inherited and built only once; later binds reuse the same view.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .setView(new LinearContainer(context)
                            .add(new VariableEdittext(context)
                                    .hint("请输入数学表达式")
                                    .key("text")
                                    .height(BaseInstruction.LINE_HEIGHT)));
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode callNode = getFunction();
        ViewBinder binders = ViewBinder.of(viewHolder.getView());
        // The text is set before the watcher is attached, so filling the field does not write the
        // argument back; after that, every edit replaces child 0.
        binders.setText("text", getParamValueFormMemberOrString(callNode.getChildren()[0])).addTextChangedListener("text", new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                callNode.setChild(0, MathEval.this.getParamFormMemberOrString(s));
            }
        });
    }
}
