/*
 * Defines an editor instruction whose call, named by getInstructionEnName(), has a single
 * parameter: a table variable reference at index 0. The row is one sentence with a variable slot
 * tagged "variable", built lazily by getInstructionViewHolder. onBindView reads that holder, so it
 * must come after; it shows param 0 and attaches a picker that replaces param 0 with the variable
 * the user picks.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.table;

import android.content.Context;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;

public class GetTableSize extends FunctionInstruction {


    /**
     * Param 0 begins as an empty MemberRef, matching the cast onBindView applies to it.
     */
    public GetTableSize() {
        super("取键值表总数", "getTableSize");
        CallNode functionInstruction = new CallNode(getInstructionEnName());
        functionInstruction.addParam(new MemberRef(""));
        setInstruction(functionInstruction);
    }

    /**
     * The instruction passed in needs a MemberRef at index 0; otherwise the cast in onBindView
     * fails with ClassCastException.
     */
    public GetTableSize(Instruction functionInstruction) {
        super("取键值表总数", "getTableSize");
        setInstruction(functionInstruction);

    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Only the first call builds the views; every later call returns the cached holder.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withContent(
                            new LinearContainer(context)

                                    .addChild(
                                            new FlowContainer(context)
                                                    .withDefaultLayout()
                                                    .addItem(
                                                            new Label(context, "获取键值表 ")
                                                    )
                                                    .addItem(
                                                            new Variable(context)
                                                                    .withTag("variable")
                                                    )
                                                    .addItem(
                                                            new Label(context, " 的表项总数")
                                                    )
                                    )

                    );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(final Context context) {
        super.onBindView(context);
        CallNode function = getFunction();
        // Binding looks views up by tag, so "variable" here must match the tag set on the Variable
        // view in getInstructionViewHolder.
        ViewBinder.from(viewHolder.getContentView())
                .setVariableText("variable", ((MemberRef)function.getParam(0)).toString())
                .setOnClickListener("variable", view -> {
                    // The variable picker is filled from getAdapter().getVariables(). A pick
                    // rewrites both the slot text and param 0, the latter as a new MemberRef built
                    // from the chosen variable.
                    new VariablePickerDialog(context, getAdapter().getVariables())
                            .setListener(variable -> {
                                ((Variable) view)
                                        .withText(variable);
                                function.setParam(0, new MemberRef(variable));

                            })
                            .show();

                });
    }

}
