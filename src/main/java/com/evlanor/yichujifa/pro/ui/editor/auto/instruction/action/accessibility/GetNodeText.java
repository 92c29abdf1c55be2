/*
 * Editor instruction that reads the text content of an accessibility node held in a script
 * variable, shown as "获取 [variable] 的内容". One MemberRef sits at index 0 of the call tree.
 * onBindView displays it and a variable picker replaces it.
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
 * 取控件内容(获取"variable"的文本内容)
 */
public class GetNodeText extends FunctionInstruction {
    /**
     * Builds a call to the English name scoped to the accessibility module. One empty MemberRef
     * child is added so index 0 can be cast later.
     */
    public GetNodeText() {
        super("取控件内容", "getNodeText");
        CallNode function = new CallNode(getInstructionEnName(), AccessibilityModule.getModuleName());
        function.addChild(new MemberRef(""));
        setInstruction(function);
    }

    /**
     * Wraps a call tree that already exists. Its child 0 is cast to MemberRef when binding.
     */
    public GetNodeText(Instruction function) {
        super("取控件内容", "getNodeText");
        setInstruction(function);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_accessibility;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Only the first call builds the holder; every later call returns the cached one.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create().setRoot(
                new LinearContainer(context).withChild(new FlowContainer(context).withWrap().withChild(new Label(context, "获取 ")).withChild(new Variable(context).withTag("variable")).withChild(new Label(context, " 的内容 ")))
            );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode functionRootNode = getFunction();
        // Binds the reference text to the "variable" widget. A click brings up a picker listing
        // the adapter's variables.
        ViewBinder.bind(viewHolder.getView()).setText("variable", ((MemberRef) functionRootNode.getChild(0)).toString()).onClick("variable", v -> new VariablePickerDialog(context, getAdapter().getVariables()).setListener(value -> {
            ((Variable) v).withText(value);
            // The new MemberRef at index 0 records the choice, so the saved call equals what is
            // displayed.
            functionRootNode.setChild(0, new MemberRef(value));
        }).show());
    }
}
