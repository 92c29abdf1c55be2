/*
 * Editor instruction for sendTextToEditor with one text child, edited through a single field
 * tagged text. The default constructor starts with an empty StringValue. onBindView fills the
 * field from that child via getParamValueFormMemberOrString. After every edit it converts the text
 * back with getParamFormMemberOrString and replaces child 0.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.system;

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

public class SendText extends FunctionInstruction {
    public SendText(Instruction callNode) {
        super("发送内容到编辑框", "sendTextToEditor");
        setInstruction(callNode);
    }

    public SendText() {
        super("发送内容到编辑框", "sendTextToEditor");
        CallNode callNode = new CallNode(getInstructionEnName());
        // Child 0 is the text to send; onBindView reads and writes only that index.
        callNode.addChild(new StringValue(""));
        setInstruction(callNode);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_string;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Cached after the first call, so repeated binds reuse the same field.
        if (viewHolder != null) return viewHolder;
        viewHolder = InstructionViewHolder.builder().withRoot(
                new LinearContainer(context).withChild(new VariableEdittext(context).withTag("text"))
        );
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode callNode = getFunction();
        ViewBinder.bind(viewHolder.getRootView()).setText("text", getParamValueFormMemberOrString(callNode.getChildren()[0]))
                .addTextWatcher("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Runs on each change, so the stored child tracks the field's current
                        // text, including an empty field.
                        callNode.setChild(0, getParamFormMemberOrString(s));
                    }
                });
    }
}
