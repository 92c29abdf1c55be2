/*
 * Defines an editor instruction that emits an accessibility-module "longClickNode" call with one
 * argument, a member reference naming what to press. A new instance starts with an empty
 * reference. The form shows a label and a tagged variable chip. Tapping the chip opens a picker
 * over the adapter's scope, and its choice replaces the chip text and argument 0 together.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

import android.content.Context;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;

import binder.ViewBinder;

import accessibility.script.AccessibilityModule;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;

import app.view.InstructionViewHolder;

public class LongClickNode extends FunctionInstruction {
    public LongClickNode(Instruction mInstruction) {
        super("长按控件", "longClickNode");
        setInstruction(mInstruction);
    }

    public LongClickNode() {
        super("长按控件", "longClickNode");

        // Unlike LongClick, this call is created with the accessibility module's name as well as
        // the instruction name.
        CallNode call = new CallNode(getInstructionEnName(), AccessibilityModule.getModuleName());
        // Starts with an empty name until the user picks a variable.
        call.addChild(new MemberRef(""));
        setInstruction(call);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_accessibility;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder == null)
            viewHolder = InstructionViewHolder.create()
                    .setContent(new LinearContainer(context)
                            .withChild(new FlowContainer(context)
                                    .withDefaultStyle()
                                    .withChild(new Label(context, "长按 "))
                                    .withChild(new Variable(context)
                                            .withTag("variable"))));
        return viewHolder;
    }

    @Override
    public boolean hasReturnVal() {
        return false;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        final CallNode function = getFunction();
        // Child 0 is cast to MemberRef, so a wrapped instruction with anything else in that slot
        // throws ClassCastException during binding.
        ViewBinder.of(viewHolder.getRoot())
                .setVariable("variable", ((MemberRef) function.getChild(0)).toString())
                .setOnClickListener("variable", view -> {
                    // The picker lists names from the adapter's current scope. On selection, the
                    // chip text and the call node are updated in the same callback.
                    new VariablePickerDialog(context, getAdapter().getScope())
                            .setListener(newVal -> {
                                ((Variable) view).withText(newVal);
                                function.setChild(0, new MemberRef(newVal));
                            }).show();
                });
    }
}
