/*
 * Editor block for a call that takes no arguments and returns no value. It either wraps an
 * existing instruction or builds a new childless CallNode, and it shows an empty LinearContainer
 * because there is nothing to edit.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.floatwindow;

import android.content.Context;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.view.InstructionViewHolder;

public class ShowConsole extends FunctionInstruction {
    public ShowConsole(Instruction instruction) {
        super("显示日志悬浮窗", "showConsole");
        setInstruction(instruction);
    }

    public ShowConsole() {
        super("显示日志悬浮窗", "showConsole");
        // The English name given to super becomes the call's name, so a new block is a showConsole
        // call with no children.
        setInstruction(new CallNode(getInstructionEnName()));
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // A new empty container is built on every request instead of being cached, because there
        // are no fields to bind.
        return InstructionViewHolder.create().withView(new LinearContainer(context));
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
    }

    @Override
    public boolean hasReturnVal() {
        return false;
    }
}
