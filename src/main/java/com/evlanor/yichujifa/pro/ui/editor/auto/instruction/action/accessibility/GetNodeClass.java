/*
 * Editor instruction that fetches the class name of an accessibility node held in a script
 * variable, shown as "获取 [variable] 的类名". The CallNode keeps one argument, a MemberRef at index 0.
 * The view displays that argument and a variable picker swaps it out.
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
 * 取控件类名("variable"的类名)
 */
public class GetNodeClass extends FunctionInstruction {
    /**
     * Starts a new call to the English name within the accessibility module. It is seeded with an
     * empty MemberRef so the binding below can cast child 0 without failing.
     */
    public GetNodeClass() {
        super("取控件类名", "getNodeClassName");
        CallNode function = new CallNode(getInstructionEnName(), AccessibilityModule.getModuleName());
        function.addChild(new MemberRef(""));
        setInstruction(function);
    }

    /**
     * Used for a call tree that already exists. Its first child is cast to MemberRef in
     * onBindView, so it must be one.
     */
    public GetNodeClass(Instruction function) {
        super("取控件类名", "getNodeClassName");
        setInstruction(function);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_accessibility;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The holder is created lazily on the first call and reused after that.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create().setRoot(
                new LinearContainer(context).withChild(new FlowContainer(context).withWrap().withChild(new Label(context, "获取 ")).withChild(new Variable(context).withTag("variable")).withChild(new Label(context, " 的类名 ")))
            );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode functionRootNode = getFunction();
        // Fills the tagged Variable widget with the current reference. On tap, it lists the
        // adapter's variables in a picker.
        ViewBinder.bind(viewHolder.getView()).setText("variable", ((MemberRef) functionRootNode.getChild(0)).toString()).onClick("variable", v -> new VariablePickerDialog(context, getAdapter().getVariables()).setListener(value -> {
            ((Variable) v).withText(value);
            // The chosen name becomes a new MemberRef at index 0, so the stored call matches what
            // the widget now shows.
            functionRootNode.setChild(0, new MemberRef(value));
        }).show());
    }
}
