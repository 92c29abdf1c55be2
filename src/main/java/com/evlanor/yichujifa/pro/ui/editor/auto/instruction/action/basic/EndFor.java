/*
 * Models the closing row of a counted loop, with no operand and nothing to configure. It finds its
 * opening For by searching backwards at the same level. Collapsing from this row is handed on to
 * that For, and deleting removes the whole span from the For down to this row.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.Instruction;
import app.model.item.OpCode;

public class EndFor extends BaseInstruction {
    public Instruction instruction ;
    public InstructionViewHolder viewHolder;
    public EndFor() {
        super("结束计次循环", "endFor");
        // The operand is null because the closing row carries no settings.
        this.instruction = new Instruction(this.getLine(),this.getInstructionCode(), null);
    }

    public EndFor(Instruction instruction) {
        super("结束计次循环", "endFor");
        this.instruction = instruction;
    }
    @Override
    public Instruction getInstruction() {
        return instruction;
    }
    @Override
    public OpCode getInstructionCode() {
        return OpCode.EndFor;
    }
    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Built once and reused on later calls.
        if (viewHolder==null){
            viewHolder= InstructionViewHolder.create()
                    .setContent(new LinearContainer(context));
        }
        return viewHolder;
    }
    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_for;
    }
    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        // The level indexes a six-entry connector color table, so it must lie between 0 and 5.
        ViewBinder.of(getViewHolder().itemView).setBackgroundColor(R.id.connactLastView,
                new int[]{Color.parseColor("#DAD8D8"),Color.parseColor("#FAE7E7"),Color.parseColor("#DEFBEC"),Color.parseColor("#D9E8F6"),Color.parseColor("#FBE9D7"),Color.parseColor("#F8CFF8")}[getLevel()]);
    }
    @Override
    public void collpose() {
        // findStartIndex returns the position of the matching For. The collapse runs on that For
        // row, which owns the loop body, not on this one.
        int startIndex=getViewHolder().getAdapterPosition();
        int endIndex=getAdapter().findStartIndex(startIndex,getLevel(), For.class);
        BaseInstruction baseInstruction=getAdapter().getItems().get(endIndex);
        baseInstruction.collpose();
    }
    @Override
    public void onDelete() {
        // The deleted range runs from the For row to this row. Example: For at 2 and EndFor at 3
        // differ by 1, an empty loop removed at once. For at 2 and EndFor at 6 asks first, because
        // rows 3 to 5 would go as well.
        int startIndex=getViewHolder().getAdapterPosition();
        int endIndex=getAdapter().findStartIndex(startIndex,getLevel(), For.class);
        if (startIndex-endIndex>1){
            new AlertDialog.Builder(getViewHolder().getContext()).setTitle("提示").setMessage("这将会把循环内的所有指令都删除，确定删除吗？").setPositiveButton("确定",(dialog, which) -> getAdapter().removeRange(endIndex,startIndex)).setNegativeButton("取消",null).show();
        } else {
            getAdapter().removeRange(endIndex,startIndex);
        }
    }
}
