/*
 * Defines an editor instruction for an accessibility-module call with no arguments. Its form is an
 * empty container, and binding adds nothing beyond the base class.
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

public class GetCurrentActivity extends FunctionInstruction {
    public GetCurrentActivity() {
        // The call is named by getInstructionName() in the accessibility module and gets no
        // children, so there is nothing to edit.
        super("取当前窗口名", "getCurrentActivity");
        setInstruction(new CallNode(getInstructionName(), AccessibilityModule.getModuleName()));
    }

    public GetCurrentActivity(Instruction instruction) {
        super("取当前窗口名", "getCurrentActivity");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_accessibility;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .setView(
                            new LinearContainer(context)
                    );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
       // Only the base binding runs, because the empty container has no widgets to fill.
       super.onBindView(context);
    }
}
