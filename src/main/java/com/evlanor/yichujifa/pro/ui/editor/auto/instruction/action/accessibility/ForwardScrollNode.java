/*
 * Defines an editor instruction for an accessibility-module call that takes one argument, a
 * variable reference at index 0 that the user picks from the editor's variables. The view is a
 * single line: a label followed by a variable chip. onBindView shows the chosen variable and opens
 * a picker when the chip is tapped. The picker writes the choice both into the chip and into the
 * call. hasReturnVal reports that the call produces no value.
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

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

public class ForwardScrollNode extends FunctionInstruction {
    public ForwardScrollNode() {
        super("正向滑动控件", "forwardScrollNode");
        // Starts with an empty variable reference, so a new instruction has no variable chosen
        // yet.
        CallNode function = new CallNode(getInstructionEnName(), AccessibilityModule.getModuleName());
        function.addChild(new MemberRef(""));
        setInstruction(function);
    }

    /**
     * Adopts the given instruction. onBindView casts child 0 to MemberRef, so that child must be a
     * variable reference.
     */
    public ForwardScrollNode(Instruction instruction) {
        super("正向滑动控件", "forwardScrollNode");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_accessibility;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Built once and cached. The "variable" tag names the chip that onBindView binds.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .setView(
                            new LinearContainer(context)
                                    .withChild(
                                            new FlowContainer(context)
                                                    .wrapContent()
                                                    .withChild(new Label(context, "正向滑动 "))
                                                    .withChild(new Variable(context).withTag("variable"))
                                    )
                    );
        }
        return viewHolder;
    }

    @Override
    public boolean hasReturnVal() {
        // Always reports that this call has no return value.
        return false;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        // The call node is read once here. The picker callback below writes into this same node,
        // not into whatever getFunction() returns later.
        CallNode function = getFunction();
        ViewBinder.bind(viewHolder.getView())
                .setVariableText("variable", ((MemberRef) function.getChild(0)).toString())
                .setClickListener("variable", view -> {
                    new VariablePickerDialog(context, getAdapter().getVariables())
                            .setListener(variable -> {
                                ((Variable) view).withText(variable);
                                // Updates the chip text and child 0 together, so the display and
                                // the call stay in step after a pick.
                                function.setChild(0, new MemberRef(variable));
                            })
                            .show();
                });
    }
}
