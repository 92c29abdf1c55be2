/*
 * Represents an operand-free break instruction in the editor: it wraps an Instruction with a null
 * operand, builds an empty content row once, and binds nothing, so the row shows only what the
 * base class draws plus its icon.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic;

import android.content.Context;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.view.InstructionViewHolder;

import app.model.item.Instruction;
import app.model.item.OpCode;

public class Break extends BaseInstruction {
    public Instruction instruction;
    public InstructionViewHolder viewHolder;

    public Break() {
        super("退出", "break");
        // The line comes from the base class and the opcode from getInstructionCode, so a new
        // instance always records BREAK; the operand stays null because there is nothing to
        // configure.
        this.instruction = new Instruction(this.getLine(),this.getInstructionCode(), null);
    }

    public Break(Instruction instruction) {
        super("退出", "break");
        this.instruction = instruction;
    }
    @Override
    public Instruction getInstruction() {
        return instruction;
    }
    @Override
    public OpCode getInstructionCode() {
        return OpCode.BREAK;
    }
    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The holder is created on the first call and reused afterwards, so every bind sees the
        // same content container.
        if (this.viewHolder==null){
            this.viewHolder= InstructionViewHolder.create().setContent(new LinearContainer(context));
        }
        return this.viewHolder;
    }
    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_back;
    }
    @Override
    public void onBindView(Context context) {
    }
}
