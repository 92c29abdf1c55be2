/*
 * Builds the editor entry for a one-argument text instruction. The default constructor makes a
 * call node named by getInstructionEnName() that holds a single empty string. The view is one 60
 * dp VariableEdittext tagged text, and onBindView fills it from slot 0 and writes each edit back
 * to that slot.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.string;

import android.content.Context;
import android.text.Editable;

import app.ui.animation.DensityUtils;

import app.model.item.CallNode;
import app.model.item.Instruction;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.StringValue;

public class StrLen extends FunctionInstruction {

    public StrLen() {
        super("取文本长度", "strLen");

        CallNode callNode = new CallNode(getInstructionEnName());
        callNode.addChild(new StringValue(""));
        setInstruction(callNode);
    }

    /**
     * A loaded instruction is adopted as is. onBindView then expects it to hold at least one
     * child.
     */
    public StrLen(Instruction jsonObject) {
        super("取文本长度", "strLen");
        setInstruction(jsonObject);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_string;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // No viewHolder field is declared in this class, so the tree is cached in the inherited
        // field. It is built once and reused.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withRoot(new LinearContainer(context)
                            .withChild(new VariableEdittext(context).withTag("text").withHeight(DensityUtils.dp2px(60))));
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        final CallNode call = getFunction();

        // Slot 0 is read through the getChildren() array, so a loaded instruction with no children
        // would throw here. The watcher, attached after the fill, replaces slot 0 on every edit.
        ViewBinder.bind(viewHolder.getRoot())
                .setText("text", getParamValueFormMemberOrString(call.getChildren()[0]))
                .addTextWatcher("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        call.setChild(0, getParamFormMemberOrString(s));
                    }
                })
        ;
    }
}
