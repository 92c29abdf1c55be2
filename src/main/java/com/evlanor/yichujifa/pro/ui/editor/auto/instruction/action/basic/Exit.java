/*
 * Editor row for an "exit" call with no arguments; the row shows no input views and reports no
 * return value.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic;

import android.content.Context;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;

public class Exit extends FunctionInstruction {


    public Exit() {
        super("结束退出", "exit");
        // New rows hold a call named after the English name with no children; loaded rows wrap the
        // given instruction.
        setInstruction(new CallNode(getInstructionEnName()));
    }

    public Exit(Instruction instruction) {
        super("结束退出", "exit");
        setInstruction(instruction);
    }


    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_fun;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Created once and reused; the empty container leaves nothing to bind beyond the base row.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create().setContainer(new LinearContainer(context));
        }
        return viewHolder;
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
