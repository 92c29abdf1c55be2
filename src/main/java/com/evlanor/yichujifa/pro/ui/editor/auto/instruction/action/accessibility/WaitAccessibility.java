/*
 * Defines an editor instruction whose call node has no parameters and is tagged with the
 * accessibility module's name, so the instruction has nothing to edit. The no-argument constructor
 * builds that node, and the other constructor wraps an existing instruction unchanged.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

import android.content.Context;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import accessibility.script.AccessibilityModule;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.view.InstructionViewHolder;

public class WaitAccessibility extends FunctionInstruction {

    public WaitAccessibility() {
        super("等待无障碍开启", "WaitAccessibility");
        setInstruction(new CallNode(getInstructionEnName(), AccessibilityModule.getModuleName()));
    }

    public WaitAccessibility(Instruction instruction) {
        super("等待无障碍开启", "WaitAccessibility");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_accessibility;
    }

    /**
     * Returns a new empty container on every call. No holder is stored, so nothing is reused
     * between calls.
     */
    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        return InstructionViewHolder.create()
                .withView(new LinearContainer(context)
                );
    }

    /**
     * The call yields no value.
     */
    @Override
    public boolean hasReturnVal() {
        return false;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
    }
}
