/*
 * Defines an editor instruction that calls clickNode in the accessibility module, passing one
 * MemberRef argument that names a variable. The no-argument constructor seeds that argument with
 * an empty-named MemberRef, and the other constructor adopts an existing instruction unchanged.
 * The cached view is one row holding a label and a variable slot tagged "variable". onBindView
 * shows child 0 in that slot, and a tap on the slot opens a picker whose choice replaces child 0.
 * This class does not override hasReturnVal.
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

public class ClickNode extends FunctionInstruction {

    public ClickNode() {
        super("点击控件", "clickNode");
        CallNode instruction = new CallNode(getInstructionEnName(), AccessibilityModule.getModuleName());
        // Child 0 must be a MemberRef, since onBindView casts it without checking. Instructions
        // passed to the other constructor are expected to match.
        instruction.addChild(new MemberRef(""));
        setInstruction(instruction);
    }

    public ClickNode(Instruction instruction) {
        super("点击控件", "clickNode");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_accessibility;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The holder is built once and stored in viewHolder, which onBindView reads directly.
        if (viewHolder == null)
            viewHolder = InstructionViewHolder.create()
                    .withContent(new LinearContainer(context)
                            .withChild(new FlowContainer(context).withDefaultStyle()
                                    .addItem(new Label(context, "点击 "))
                                    .addItem(new Variable(context).withTag("variable"))));
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode callNode = getFunction();
        // The picker lists the adapter's variables. Its listener receives the chosen name, and the
        // clicked view is the tagged Variable, hence the cast.
        ViewBinder.of(viewHolder.getContent())
                .setVariableText("variable", ((MemberRef) callNode.getChild(0)).toString())
                .setOnClickListener("variable", view -> new VariablePickerDialog(context, getAdapter().getVariables())
                        .setListener(name -> {
                            ((Variable) view).withText(name);
                            // The label text changes first, then child 0 is swapped for a new
                            // MemberRef with the chosen name, keeping the model in step with the
                            // display.
                            callNode.setChild(0, new MemberRef(name));
                        })
                        .show());
    }
}
