/*
 * Defines an editor instruction that calls backwardScrollNode in the accessibility module, passing
 * one argument: a MemberRef that names a variable. The no-argument constructor seeds that argument
 * with an empty-named MemberRef, and the other constructor adopts an existing instruction as it
 * is. getInstructionViewHolder builds and caches a single row holding a label and a variable slot
 * tagged "variable". onBindView shows child 0 in that slot, and a tap on the slot picks a variable
 * that replaces child 0.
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

import accessibility.script.AccessibilityModule;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;

public class BackwardScrollNode extends FunctionInstruction {

    public BackwardScrollNode() {
        super("反向滑动控件", "backwardScrollNode");
        // Unlike BackKey's call, this CallNode is also given the accessibility module's name.
        CallNode instruction = new CallNode(getInstructionEnName(), AccessibilityModule.getModuleName());
        // Child 0 must be a MemberRef, because onBindView casts it without a check. An instruction
        // passed to the other constructor needs the same shape.
        instruction.addChild(new MemberRef(""));
        setInstruction(instruction);
    }

    public BackwardScrollNode(Instruction instruction) {
        super("反向滑动控件", "backwardScrollNode");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_accessibility;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The holder is built once and cached in viewHolder. onBindView reads viewHolder directly,
        // so this must run before binding.
        if (viewHolder == null)
            viewHolder = InstructionViewHolder.create()
                    .withContent(new LinearContainer(context)
                            .withChild(new FlowContainer(context).withDefaultStyle()
                                    .addItem(new Label(context, "反向滑动 "))
                                    .addItem(new Variable(context).withTag("variable"))));
        return viewHolder;
    }

    @Override
    public boolean hasReturnVal() {
        return false;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode callNode = getFunction();
        // The "variable" tag links this binding to the Variable added in getInstructionViewHolder.
        // That is also why the click listener's view can be cast to Variable.
        ViewBinder.of(viewHolder.getContent())
                .setVariableText("variable", ((MemberRef) callNode.getChild(0)).toString())
                .setOnClickListener("variable", view -> new VariablePickerDialog(context, getAdapter().getVariables())
                        .setListener(name -> {
                            ((Variable) view).withText(name);
                            // The display text is updated first, then child 0 is replaced with a
                            // new MemberRef. The model and the label then show the same name.
                            callNode.setChild(0, new MemberRef(name));
                        })
                        .show());
    }
}
