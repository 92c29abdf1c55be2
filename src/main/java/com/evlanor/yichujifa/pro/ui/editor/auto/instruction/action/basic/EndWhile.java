/*
 * Closing marker of a conditional loop block in the editor list; it holds an EndWhile instruction
 * with no operand and draws a connector strip coloured by nesting depth. Folding and deleting both
 * search back from this row's position for the matching While at the same level, so the two rows
 * act as a single block.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic;

import android.app.AlertDialog;
import android.content.Context;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.Instruction;
import app.model.item.OpCode;

public class EndWhile extends BaseInstruction {

    public Instruction instruction;
    public InstructionViewHolder viewHolder;

    public EndWhile() {
        super("结束条件循环", "endWhile");
        instruction = new Instruction(getLine(), getInstructionCode(), null);
    }

    public EndWhile(Instruction instruction) {
        super("结束条件循环", "endWhile");
        this.instruction = instruction;
    }

    @Override
    public void collpose() {
        int position = getViewHolder().getAdapterPosition();
        // Folding is passed to the matching While, so folding from the closing row folds the whole
        // loop.
        int whilePos = getAdapter().findStartPosition(position, getLevel(), While.class);
        getAdapter().getItems().get(whilePos).collpose();
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_whlie;
    }

    @Override
    public Instruction getInstruction() {
        return instruction;
    }

    @Override
    public OpCode getInstructionCode() {
        return OpCode.EndWhile;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Built on first request and kept for reuse; the container has no input views.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create().setContainer(new LinearContainer(context));
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        // The connector colour comes from a six-entry palette selected by nesting level, so the
        // level must be in 0 to 5.
        ViewBinder.of(getViewHolder().itemView)
                .setVisible(R.id.connactLastView, true)
                .setBackgroundColor(R.id.connactLastView, new int[]{0xffdad8d8, 0xfffae7e7, 0xffdefbec, 0xffd9e8f6, 0xfffbe9d7, 0xfff8cff8}[getLevel()]);

    }

    @Override
    public void onDelete() {
        int page = getViewHolder().getAdapterPosition();
        int p = getAdapter().findStartPosition(page, getLevel(), While.class);
        // page - p > 1 means rows lie inside the loop: While at 1 and EndWhile at 4 leaves rows 2
        // and 3 and asks first, while While at 1 and EndWhile at 2 is removed without asking.
        if (page - p > 1) {
            new AlertDialog.Builder(getViewHolder().getContext())
                    .setTitle("提示")
                    .setMessage("这将会把循环内的所有指令都删除，确定删除吗？")
                    .setPositiveButton("确定", (dialogInterface, i) -> getAdapter().removeRange(p, page))
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            getAdapter().removeRange(p, page);
        }
    }
}
