/*
 * Editor instruction for pickInputBroad, a call with no parameters. Its card is an empty
 * container, it reports no return value, and binding adds nothing beyond the superclass.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.system;

import android.content.Context;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.view.InstructionViewHolder;

public class ShowInputPicker extends FunctionInstruction {
    public ShowInputPicker(Instruction callNode) {
        super("选择输入法", "pickInputBroad");
        setInstruction(callNode);
    }

    public ShowInputPicker() {
        super("选择输入法", "pickInputBroad");
        // No children are added, so nothing in onBindView reads parameters.
        CallNode callNode = new CallNode(getInstructionEnName());

        setInstruction(callNode);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Unlike the other instructions here, this builds a new empty holder on every call instead
        // of caching one.
        return InstructionViewHolder.builder().withRoot(
                new LinearContainer(context)
        );
    }

    @Override
    public boolean hasReturnVal() {
        return false;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
    }
}
