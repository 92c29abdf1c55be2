/*
 * Defines an editor instruction with a single string parameter, the text to convert, and a form
 * holding one field tagged "text". getInstructionViewHolder builds that form once and caches it.
 * onBindView shows child 0 in the field and writes every edit back to child 0, so the form must be
 * built before binding.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.string;

import android.content.Context;
import android.text.Editable;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.model.item.CallNode;
import app.model.item.Instruction;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.StringValue;

public class ToLower extends FunctionInstruction{
    /**
     * New instances start with one empty string parameter at index 0.
     */
    public ToLower() {
        super("到小写", "toLower");
        CallNode callNode=new CallNode(getInstructionEnName());
        callNode.addChild(new StringValue(""));
        setInstruction(callNode);
    }

    /**
     * An existing node is used as is and must have a child at index 0.
     */
    public ToLower(Instruction function) {
        super("到小写", "toLower");
        setInstruction(function);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_string;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The form is built on the first call and returned unchanged afterwards, whatever Context
        // is passed.
        if (viewHolder==null){
            viewHolder=InstructionViewHolder.create()
                    .withContent(new LinearContainer(context)
                            .withChild(new VariableEdittext(context).withTag("text")));
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode function=getFunction();
        ViewBinder.bind(viewHolder.getView())
                .bindValue("text",getParamValueFormMemberOrString(function.getChildren()[0]))
                .watch("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        function.setChild(0,getParamFormMemberOrString(s));
                    }
                });
    }
}
