/*
 * Defines the editor instruction that turns off the flashlight. It takes no user arguments, has no
 * return value, and has an empty view.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone;

import android.content.Context;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import accessibility.script.PhoneFunctions;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.view.InstructionViewHolder;

public class CloseFlash extends FunctionInstruction {

    public CloseFlash() {
        super("关闭手电筒", "closeFlash");
        // The call node is created with the label returned by PhoneFunctions.getPhoneLabel next to
        // the name.
        this.setInstruction(new CallNode(this.getInstructionEnName(), PhoneFunctions.getPhoneLabel()));
    }

    public CloseFlash(Instruction instruction) {
        super("关闭手电筒", "closeFlash");
        this.setInstruction(instruction);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // A new empty container is returned on every call instead of a cached one, since there is
        // nothing to bind.
        return InstructionViewHolder.create().withRoot(new LinearContainer(context));
    }

    @Override
    public boolean hasReturnVal() {
        // Marks the call as producing no value.
        return false;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
    }
}
