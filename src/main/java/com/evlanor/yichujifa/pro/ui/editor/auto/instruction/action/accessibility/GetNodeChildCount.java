/*
 * Builds the editor instruction that reads how many children an accessibility node held in a
 * script variable has, shown as "获取 [variable] 的子控件总数". Its call tree holds one MemberRef argument
 * at index 0. onBindView shows that argument, and a variable picker replaces it.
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
 * 取子控件数(获取"variable"子控件的总数)
 */
public class GetNodeChildCount extends FunctionInstruction {
    /**
     * A fresh instruction is a CallNode named by the English name and tagged with the
     * accessibility module's name. It gets a single MemberRef("") so that index 0 is a MemberRef
     * from the start.
     */
    public GetNodeChildCount() {
        super("取子控件数", "getNodeChildCount");
        CallNode function = new CallNode(getInstructionEnName(), AccessibilityModule.getModuleName());
        function.addChild(new MemberRef(""));
        setInstruction(function);
    }

    /**
     * Wraps an existing call tree. onBindView casts its child 0 to MemberRef, so that child must
     * be one.
     */
    public GetNodeChildCount(Instruction function) {
        super("取子控件数", "getNodeChildCount");
        setInstruction(function);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_accessibility;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The holder is built once and cached in viewHolder, so later calls return the same view.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create().setRoot(
                new LinearContainer(context).
                    withChild(new FlowContainer(context).withWrap().
                        withChild(new Label(context, "获取 ")).
                        withChild(new Variable(context).withTag("variable")).
                        withChild(new Label(context, " 的子控件总数 "))
                    )
            );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode functionRootNode = getFunction();
        // The "variable" tag links this binding to the Variable widget built above. Clicking the
        // widget opens a picker listing the adapter's variables.
        ViewBinder.bind(viewHolder.getView()).setText("variable", ((MemberRef) functionRootNode.getChild(0)).toString()).onClick("variable", v -> new VariablePickerDialog(context, getAdapter().getVariables()).setListener(value -> {
            ((Variable) v).withText(value);
            // Writing a new MemberRef into child 0 keeps the call tree matching the label set on
            // the line before.
            functionRootNode.setChild(0, new MemberRef(value));
        }).show());
    }
}
