/*
 * Closing marker of an if block in the editor list; it holds an EndIf instruction with no operand
 * and draws a connector strip tinted by nesting depth. Folding and deleting both look back from
 * this row to the matching If at the same level, so the pair acts as one block.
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

public class EndIf extends BaseInstruction {

    public Instruction instruction;
    public InstructionViewHolder viewHolder;

    public EndIf() {
        super("结束如果", "endIf");
        instruction = new Instruction(getLine(), getInstructionCode(), null);
    }

    public EndIf(Instruction instruction) {
        super("结束如果", "endIf");
        this.instruction = instruction;
    }

    @Override
    public void collpose() {
        int position = getViewHolder().getAdapterPosition();
        // Delegates to the matching If, so folding from either end of the block gives the same
        // result.
        int ifPos = getAdapter().findStartPosition(position, getLevel(), If.class);
        getAdapter().getItems().get(ifPos).collpose();
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_if;
    }

    @Override
    public Instruction getInstruction() {
        return instruction;
    }

    @Override
    public OpCode getInstructionCode() {
        return OpCode.EndIf;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Built once and reused on later calls; the container holds no input views.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create().setContainer(new LinearContainer(context));
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        // Tints the connector strip from a six-entry palette indexed by nesting level, so the
        // level must lie in 0 to 5.
        ViewBinder.of(getViewHolder().itemView)
                .setVisible(R.id.connactLastView, true)
                .setBackgroundColor(R.id.connactLastView, new int[]{0xffdad8d8, 0xfffae7e7, 0xffdefbec, 0xffd9e8f6, 0xfffbe9d7, 0xfff8cff8}[getLevel()]);

    }

    @Override
    public void onDelete() {
        int page = getViewHolder().getAdapterPosition();
        int p = getAdapter().findStartPosition(page, getLevel(), If.class);
        // Rows lie between the pair only if page - p > 1: If at 3 and EndIf at 6 leaves rows 4 and
        // 5, so the user is asked first, while If at 3 and EndIf at 4 is removed at once.
        if (page - p > 1) {
            new AlertDialog.Builder(getViewHolder().getContext())
                    .setTitle("提示")
                    .setMessage("这将会把如果内的所有指令都删除，确定删除吗？")
                    .setPositiveButton("确定", (dialogInterface, i) -> getAdapter().removeRange(p, page))
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            getAdapter().removeRange(p, page);
        }
    }
}
