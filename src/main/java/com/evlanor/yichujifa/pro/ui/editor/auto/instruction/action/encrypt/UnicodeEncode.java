/*
 * Editor instruction for the "unicodeEncode" call: a call node named by getInstructionEnName()
 * holding one string argument, shown in a single variable text field tagged "text". The holder is
 * made lazily in getInstructionViewHolder, and onBindView dereferences it, so that method must be
 * called first.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.encrypt;

import android.content.Context;
import android.text.Editable;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.model.item.CallNode;
import app.model.item.Instruction;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.StringValue;

public class UnicodeEncode extends FunctionInstruction {
    public UnicodeEncode() {
        super("Unicode编码", "unicodeEncode");
        final CallNode function = new CallNode(getInstructionEnName());

        // Without this child, getChildren()[0] in onBindView would have no element to read for a
        // freshly created instruction.
        function.addChild(new StringValue(""));
        setInstruction(function);
    }

    /**
     * Reuses the given instruction without adding arguments, so it must already carry argument 0.
     */
    public UnicodeEncode(Instruction instruction) {
        super("Unicode编码", "unicodeEncode");
        setInstruction(instruction);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder == null) {
            //创建布局
            viewHolder = InstructionViewHolder.create().setContent(
                    new LinearContainer(context).withChild(
                            new VariableEdittext(context).withTag("text"))
            );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        final CallNode function = getFunction();

        //绑定数据
        ViewBinder.bind(viewHolder.getRootView())
                //文本
                .bindText("text", getParamValueFormMemberOrString(function.getChildren()[0]))
                .watch("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // The tag "text" used here must match the one in the layout; each edit
                        // replaces argument 0 with a node built from the full current text.
                        function.setChild(0, getParamFormMemberOrString(s));
                    }
                });
    }
}
