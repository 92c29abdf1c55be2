/*
 * Closing marker of a subroutine block in the editor list; it holds an EndSub instruction with no
 * operand and draws a connector strip coloured by nesting depth. Folding and deleting both search
 * back from this row's position for the matching Sub at the same level, so the pair behaves as one
 * block.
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

public class EndSub extends BaseInstruction {

    public Instruction instruction;
    public InstructionViewHolder viewHolder;

    public EndSub() {
        super("结束子程序", "endSub");
        instruction = new Instruction(getLine(), getInstructionCode(), null);
    }

    public EndSub(Instruction instruction) {
        super("结束子程序", "endSub");
        this.instruction = instruction;
    }

    @Override
    public void collpose() {
        int position = getViewHolder().getAdapterPosition();
        // Hands folding to the matching Sub, so folding from this end matches folding from the
        // start.
        int subPos = getAdapter().findStartPosition(position, getLevel(), Sub.class);
        getAdapter().getItems().get(subPos).collpose();
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_fun;
    }

    @Override
    public Instruction getInstruction() {
        return instruction;
    }

    @Override
    public OpCode getInstructionCode() {
        return OpCode.EndSub;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Created on first request and reused afterwards; the container has no input views.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create().setContainer(new LinearContainer(context));
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        // Colours the connector from a six-entry palette chosen by nesting level, so the level
        // must stay within 0 to 5.
        ViewBinder.of(getViewHolder().itemView)
                .setVisible(R.id.connactLastView, true)
                .setBackgroundColor(R.id.connactLastView, new int[]{0xffdad8d8, 0xfffae7e7, 0xffdefbec, 0xffd9e8f6, 0xfffbe9d7, 0xfff8cff8}[getLevel()]);

    }

    @Override
    public void onDelete() {
        int page = getViewHolder().getAdapterPosition();
        int p = getAdapter().findStartPosition(page, getLevel(), Sub.class);
        // Only a gap above one means rows sit between Sub and EndSub: Sub at 2 and EndSub at 5
        // leaves rows 3 and 4 and asks for confirmation, while Sub at 2 and EndSub at 3 is removed
        // directly.
        if (page - p > 1) {
            new AlertDialog.Builder(getViewHolder().getContext())
                    .setTitle("提示")
                    .setMessage("这将会把子程序内的所有指令都删除，确定删除吗？")
                    .setPositiveButton("确定", (dialogInterface, i) -> getAdapter().removeRange(p, page))
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            getAdapter().removeRange(p, page);
        }
    }
}
