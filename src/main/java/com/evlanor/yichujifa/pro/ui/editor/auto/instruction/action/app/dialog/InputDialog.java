/*
 * Defines an editor instruction that asks the user for input. It takes no arguments, so the new
 * call node has no children, and its view is one fixed label. The layout is built once and cached,
 * and onBindView adds nothing beyond the base binding.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.dialog;

import android.content.Context;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.ui.animation.DensityUtils;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.view.InstructionViewHolder;

/**
 * 弹出输入框
 */

public class InputDialog extends FunctionInstruction {

    public InputDialog() {
        super("弹出输入框", "input");
        // No children are added, unlike the other dialog instructions, which fill their argument
        // slots here.
        CallNode callNode = new CallNode(getInstructionEnName());
        setInstruction(callNode);
    }

    public InputDialog(Instruction instruction) {
        super("弹出输入框", "input");
        setInstruction(instruction);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder == null) {
            // Three edges get 12 dp converted to pixels and the second edge gets none. Building
            // only when null keeps the first layout for every later bind.
            viewHolder = InstructionViewHolder.create()
                    .withRoot(
                            new LinearContainer(context)
                                    .withPaddingEdges(
                                            DensityUtils.dpToPx(12),
                                            0,
                                            DensityUtils.dpToPx(12),
                                            DensityUtils.dpToPx(12))
                                    .withChild(
                                            new Label(context, "获取用户输入的内容")
                                    )
                    );
        }

        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
    }
}
