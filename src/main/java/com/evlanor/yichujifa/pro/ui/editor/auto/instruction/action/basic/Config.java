/*
 * Carries a key/value setting as a PairNode operand on an instruction, but never shows it. The
 * view holder gets no content, and each bind hides the root view, so the setting travels in the
 * instruction list as an invisible row.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic;

import android.content.Context;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.Instruction;
import app.model.item.OpCode;
import app.model.item.PairNode;

public class Config extends BaseInstruction {
    public Instruction instruction ;
    public InstructionViewHolder viewHolder;
    public Config(String key,String value) {
        super("配置", "config");
        // Key and value are stored together as one PairNode and become this instruction's operand.
        this.instruction = new Instruction(this.getLine(),this.getInstructionCode(),new PairNode(key,value));
    }

    public Config(Instruction instruction) {
        super("配置", "config");
        this.instruction = instruction;
    }

    @Override
    public Instruction getInstruction() {
        return instruction;
    }
    @Override
    public int getCardColor() {
        return 0xff263238;
    }
    @Override
    public OpCode getInstructionCode() {
        return OpCode.Comment;
    }
    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder==null){
            // No content view is set, since the row is hidden on every bind.
            viewHolder=InstructionViewHolder.create();
        }
        return viewHolder;
    }
    @Override
    public void onBindView(Context context) {
        // Hiding the root on each bind keeps the row invisible however often it is bound.
        ViewBinder.of(getViewHolder().itemView).setRootVisible(false);
    }
}
