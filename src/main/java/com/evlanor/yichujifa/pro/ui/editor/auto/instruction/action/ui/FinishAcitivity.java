/*
 * Defines an editor instruction whose call, named by getInstructionEnName(), has one parameter: a
 * reference at index 0 to the window variable. The sentence row is built lazily into this class's
 * own viewHolder field. onBindView reads that field, so getInstructionViewHolder must have run
 * first; it then shows param 0 and lets the user replace it from a variable picker.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui;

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

/**
 * 结束Activity
 */
public class FinishAcitivity extends FunctionInstruction {

    /**
     * This field hides any inherited field of the same name, and getInstructionViewHolder and
     * onBindView here both use it.
     */
    public InstructionViewHolder viewHolder;

    /**
     * Param 0 starts as an empty MemberRef until a variable is picked.
     */
    public FinishAcitivity() {
        super("结束窗口", "finishActivity");
        CallNode functionInstruction = new CallNode(getInstructionEnName());
        functionInstruction.addParam(new MemberRef(""));
        setInstruction(functionInstruction);
    }

    /**
     * The wrapped instruction should carry a MemberRef at index 0, or the cast in onBindView
     * throws ClassCastException.
     */
    public FinishAcitivity(Instruction functionInstruction) {
        super("结束窗口", "finishActivity");
        setInstruction(functionInstruction);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The holder is built once per instance; subsequent calls return the same holder.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withContent(
                            new LinearContainer(context)
                                    .addChild(
                                            new FlowContainer(context)
                                                    .withDefaultLayout()
                                                    .addItem(
                                                            new Label(context, "结束 ")
                                                    )
                                                    .addItem(
                                                            new Variable(context)
                                                                    .withHint("窗口")
                                                                    .withTag("variable")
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
        ViewBinder.from(viewHolder.getContentView())
                .setVariableText("variable", ((MemberRef)function.getParam(0)).toString())
                .setOnClickListener("variable", view -> {
                    // The picker draws its list from getAdapter().getVariables(). After a choice,
                    // the slot shows the chosen name and param 0 becomes a new MemberRef for it.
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
