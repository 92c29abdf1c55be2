/*
 * Editor row for an "exitAll" call that takes no arguments; it shows no input views and reports no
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

public class ExitAll extends FunctionInstruction {


    public ExitAll() {
        super("结束退出所有自动化", "exitAll");
        // A fresh row gets a childless call named after the English name; the second constructor
        // wraps a loaded instruction instead.
        setInstruction(new CallNode(getInstructionEnName()));
    }

    public ExitAll(Instruction instruction) {
        super("结束退出所有自动化", "exitAll");
        setInstruction(instruction);
    }



    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_fun;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Built on first use and reused; the container is empty, so binding adds nothing to the
        // base row.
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
