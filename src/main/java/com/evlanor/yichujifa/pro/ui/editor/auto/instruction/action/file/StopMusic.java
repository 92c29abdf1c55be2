/*
 * Defines an editor instruction for a call that takes no arguments, has no input fields and
 * reports no return value. The default constructor creates an empty call node, and the other
 * constructor adopts a given one.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file;

import android.content.Context;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.view.InstructionViewHolder;

public class StopMusic extends FunctionInstruction {

    public StopMusic() {
        super("停止播放音乐", "stopMusic");
        // The call gets no children, and its name comes from getInstructionEnName.
        CallNode funcNode = new CallNode(getInstructionEnName());
        setInstruction(funcNode);
    }

    public StopMusic(Instruction instructionNode) {
        super("停止播放音乐", "stopMusic");
        setInstruction(instructionNode);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // A new empty container is created on every call and nothing is cached, since there are no
        // fields to bind.
        return InstructionViewHolder.create().withContent(new LinearContainer(context));
    }

    @Override
    public void onBindView(Context context) {
        // Only the base binding runs, because no argument fields exist to fill or watch.
        super.onBindView(context);
    }

    @Override
    public boolean hasReturnVal() {
        // Declares that the call yields no value.
        return false;
    }
}
