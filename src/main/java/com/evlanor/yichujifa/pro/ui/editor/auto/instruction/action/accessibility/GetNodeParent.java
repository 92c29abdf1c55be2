/*
 * Editor instruction that obtains the parent of an accessibility node referenced by a script
 * variable, presented as "获取 [variable] 的父控件". The call tree's single argument is a MemberRef at
 * index 0. The view reads it, and a variable picker replaces it.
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
 * 取父控件("variable"的父控件)
 */
public class GetNodeParent extends FunctionInstruction {
    /**
     * Creates a call named by the English name within the accessibility module. Its one child, an
     * empty MemberRef, gives onBindView something to cast.
     */
    public GetNodeParent() {
        super("取父控件", "getNodeParent");
        CallNode function = new CallNode(getInstructionEnName(), AccessibilityModule.getModuleName());
        function.addChild(new MemberRef(""));
        setInstruction(function);
    }

    /**
     * Takes a ready call tree whose first child must be a MemberRef for onBindView's cast.
     */
    public GetNodeParent(Instruction function) {
        super("取父控件", "getNodeParent");
        setInstruction(function);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_accessibility;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Lazy build: the holder is made on first use and then cached in viewHolder.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create().setRoot(
                new LinearContainer(context).withChild(new FlowContainer(context).withWrap().withChild(new Label(context, "获取 ")).withChild(new Variable(context).withTag("variable")).withChild(new Label(context, " 的父控件 ")))
            );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode functionRootNode = getFunction();
        // Puts the current reference into the tagged widget. Clicking it opens a picker with the
        // adapter's variables.
        ViewBinder.bind(viewHolder.getView()).setText("variable", ((MemberRef) functionRootNode.getChild(0)).toString()).onClick("variable", v -> new VariablePickerDialog(context, getAdapter().getVariables()).setListener(value -> {
            ((Variable) v).withText(value);
            // Child 0 is swapped for a MemberRef of the picked name, keeping the call and the
            // label consistent.
            functionRootNode.setChild(0, new MemberRef(value));
        }).show());
    }
}
