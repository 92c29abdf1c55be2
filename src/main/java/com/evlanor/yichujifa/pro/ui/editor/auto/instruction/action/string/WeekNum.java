/*
 * Defines a parameterless editor instruction. Its call node has no children, and its form is a
 * single caption label with padding values of 12dp, 0, 12dp and 12dp, so there is nothing to bind.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.string;

import android.content.Context;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.ui.animation.DensityUtils;

import app.view.InstructionViewHolder;

public class WeekNum extends FunctionInstruction{
    /**
     * This field hides the inherited field of the same name, so the cached form is stored here.
     */
    public InstructionViewHolder viewHolder;
    /**
     * With no arguments to edit, the new node is created empty.
     */
    public WeekNum() {
        super("取星期几", "getWeekNum");
        setInstruction(new CallNode(getInstructionName()));
    }

    public WeekNum(Instruction function) {
        super("取星期几", "getWeekNum");
        setInstruction(function);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_string;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The form is built once and reused on later calls, whatever Context is passed.
        if (viewHolder==null){
            viewHolder=InstructionViewHolder.create()
                    .withContent(new LinearContainer(context)
                            .withPaddingEdges(DensityUtils.dpToPx(12),0,DensityUtils.dpToPx(12),DensityUtils.dpToPx(12))
                            .withChild(new Label(context,"获取今天在一周中是星期几")));
        }
        return viewHolder;
    }

    /**
     * Only the base binding runs, since the form has no input fields.
     */
    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
    }
}
