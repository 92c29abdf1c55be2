/*
 * Defines the editor instruction that reads the clipboard content. It is a call without arguments,
 * and its view is an empty container.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone;

import android.content.Context;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.view.InstructionViewHolder;

public class GetClipBoard extends FunctionInstruction {

    public GetClipBoard() {
        super("取剪贴板内容", "getClipBoard");
        // The call node has no children, so there is nothing for onBindView to fill.
        this.setInstruction(new CallNode(this.getInstructionEnName()));
    }

    public GetClipBoard(Instruction instruction) {
        super("取剪贴板内容", "getClipBoard");
        this.setInstruction(instruction);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The empty container is built only on the first request and then reused for later calls.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create().withRoot(new LinearContainer(context));
        }

        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
    }
}
