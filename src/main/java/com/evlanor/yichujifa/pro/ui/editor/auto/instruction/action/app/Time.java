/*
 * Defines an editor instruction that returns a millisecond timestamp. It takes no arguments and
 * shows no inputs: its view is an empty container, and binding adds nothing to what the base class
 * does.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app;

import android.content.Context;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.view.InstructionViewHolder;

public class Time extends FunctionInstruction {
    /**
     * The call is created with no children, because there is nothing to configure.
     */
    public Time() {
        super("取时间戳", "time");
        CallNode instruction = new CallNode(getInstructionEnName());
        setInstruction(instruction);
    }

    public Time(Instruction instruction) {
        super("取时间戳", "time");
        setInstruction(instruction);
    }

    @Override
    public CharSequence getInfoMessage() {
        return "获取从1971年0点0分0秒到现在的时间，以13位数毫秒返回";
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Builds a new empty holder on every call; nothing is cached, since there is no view state
        // to keep.
        return InstructionViewHolder.create()
                .withContainer(new LinearContainer(context));
    }

    @Override
    public boolean hasReturnVal() {
        // Marks the call as producing a value that other instructions can use.
        return true;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
    }
}
