/*
 * Editor instruction that reads the description of an accessibility node stored in a script
 * variable, displayed as "获取 [variable] 的描述". Its only argument is a MemberRef at index 0. The
 * bound view shows that argument, and choosing a variable replaces it.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

import android.content.Context;

import accessibility.script.AccessibilityModule;
import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

/**
 * 取控件描述("variable"的描述)
 */
public class GetNodeDescription extends FunctionInstruction {
    /**
     * A new call is addressed by the English name plus the accessibility module name. It has one
     * empty MemberRef child, which onBindView later casts.
     */
    public GetNodeDescription() {
        super("取控件描述", "getNodeDescription");
        CallNode function = new CallNode(getInstructionEnName(), AccessibilityModule.getModuleName());
        function.addChild(new MemberRef(""));
        setInstruction(function);
    }

    /**
     * Adopts a call tree built elsewhere. Child 0 must be a MemberRef because onBindView casts it.
     */
    public GetNodeDescription(Instruction function) {
        super("取控件描述", "getNodeDescription");
        setInstruction(function);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_accessibility;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Created on first request and then kept in viewHolder for reuse.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create().setRoot(
                new LinearContainer(context).withChild(new FlowContainer(context).withWrap().withChild(new Label(context, "获取 ")).withChild(new Variable(context).withTag("variable")).withChild(new Label(context, " 的描述 ")))
            );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode functionRootNode = getFunction();
        // Shows the reference's text in the widget tagged "variable". A click opens a picker over
        // the variables the adapter reports.
        ViewBinder.bind(viewHolder.getView()).setText("variable", ((MemberRef) functionRootNode.getChild(0)).toString()).onClick("variable", v -> new VariablePickerDialog(context, getAdapter().getVariables()).setListener(value -> {
            ((Variable) v).withText(value);
            // Replacing index 0 with the picked name keeps the model and the on-screen label in
            // agreement.
            functionRootNode.setChild(0, new MemberRef(value));
        }).show());
    }
}
