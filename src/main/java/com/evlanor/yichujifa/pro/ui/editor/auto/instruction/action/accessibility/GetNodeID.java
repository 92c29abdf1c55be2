/*
 * Editor instruction that gets the ID of an accessibility node kept in a script variable, rendered
 * as "获取 [variable] 的ID". The CallNode carries one MemberRef at index 0. onBindView displays it
 * and lets a variable picker overwrite it.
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
 * 取控件ID(获取"variable"的id)
 */
public class GetNodeID extends FunctionInstruction {
    /**
     * New instances create a call to the English name in the accessibility module. The call
     * carries a single empty MemberRef, so the cast in onBindView holds.
     */
    public GetNodeID() {
        super("取控件ID", "getNodeID");
        CallNode function = new CallNode(getInstructionEnName(), AccessibilityModule.getModuleName());
        function.addChild(new MemberRef(""));
        setInstruction(function);
    }

    /**
     * For an existing call tree. onBindView expects a MemberRef as its first child.
     */
    public GetNodeID(Instruction function) {
        super("取控件ID", "getNodeID");
        setInstruction(function);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_accessibility;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The view is built only when viewHolder is still null, then returned unchanged on later
        // calls.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create().setRoot(
                new LinearContainer(context).withChild(new FlowContainer(context).withWrap().withChild(new Label(context, "获取 ")).withChild(new Variable(context).withTag("variable")).withChild(new Label(context, " 的ID ")))
            );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode functionRootNode = getFunction();
        // Binds the "variable" widget to the current reference. Tapping it shows a picker fed by
        // the adapter's variable list.
        ViewBinder.bind(viewHolder.getView()).setText("variable", ((MemberRef) functionRootNode.getChild(0)).toString()).onClick("variable", v -> new VariablePickerDialog(context, getAdapter().getVariables()).setListener(value -> {
            ((Variable) v).withText(value);
            // The picked value is stored as a new MemberRef in child 0, mirroring the text just
            // shown.
            functionRootNode.setChild(0, new MemberRef(value));
        }).show());
    }
}
