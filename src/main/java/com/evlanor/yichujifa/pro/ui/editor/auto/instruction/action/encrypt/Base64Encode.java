/*
 * Edits a one-argument function call. Its model is a CallNode named by the instruction's English
 * name, and its view is one variable-aware text field tagged text. Binding copies argument 0 into
 * the field and attaches a watcher that writes every edit back to that argument, so the model
 * follows the text without a separate save.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.encrypt;

import android.content.Context;
import android.text.Editable;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import binder.ViewBinder;
import binder.SimpleTextWatcher;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;

import value.StringValue;

public class Base64Encode extends FunctionInstruction {

    /**
     * A new instruction starts with one empty StringValue argument, so children[0] exists when the
     * view is bound.
     */
    public Base64Encode() {
        super("BASE64加密", "base64Encode");

        CallNode callNode = new CallNode(getInstructionEnName());
        callNode.addChild(new StringValue(""));

        setInstruction(callNode);
    }

    /**
     * Wraps an existing instruction; binding reads children[0], so the instruction needs at least
     * one argument.
     */
    public Base64Encode(Instruction instruction) {
        super("BASE64加密", "base64Encode");
        setInstruction(instruction);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The holder is built only once and returned on later calls.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder
                    .create()
                    .setRoot(
                            new LinearContainer(context)
                                    .withChild(
                                            new VariableEdittext(context)
                                                    .withTag("text")
                                    )
                    );
        }

        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        CallNode function = getFunction();

        ViewBinder
                .bind(viewHolder.getView())
                .setText("text", getParamValueFormMemberOrString(function.getChildren()[0]))
                .addTextWatcher("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Replaces argument 0 with a parameter built from the edited text.
                        function.setChild(0, getParamFormMemberOrString(s));
                    }
                });
    }
}
