/*
 * Defines an editor instruction whose call, named by getInstructionName(), has one parameter: a
 * reference at index 0 to the component variable. The row is built lazily into this class's own
 * viewHolder field. onBindView depends on that field being set; it shows the reference and lets
 * the user replace it through a variable picker.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui;

import android.content.Context;

import com.evlanor.yichujifa.pro.R;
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
 * 销毁组件
 */
public class DestroyView extends FunctionInstruction {

    /**
     * This field hides any inherited field with the same name, and this class's methods use this
     * one.
     */
    public InstructionViewHolder viewHolder;

    /**
     * Param 0 starts as an empty MemberRef, the type onBindView expects at that index.
     */
    public DestroyView() {
        super("销毁组件", "destroyView");
        CallNode functionInstruction = new CallNode(getInstructionName());
        functionInstruction.addParam(new MemberRef(""));
        setInstruction(functionInstruction);
    }

    /**
     * The instruction passed in needs a MemberRef at index 0 for the cast in onBindView to
     * succeed.
     */
    public DestroyView(Instruction functionInstruction) {
        super("销毁组件", "destroyView");
        setInstruction(functionInstruction);
    }

    /**
     * Returns the drawable resource used as this instruction's icon; CreateView and GetViewAttr
     * return the same one.
     */
    @Override
    public int getIcon() {
        return R.drawable.icon_56;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The holder is created only when absent, so repeated calls share one holder.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withContent(
                            new LinearContainer(context)
                                    .addChild(
                                            new FlowContainer(context)
                                                    .withDefaultLayout()
                                                    .addItem(
                                                            new Label(context, "销毁删除 ")
                                                    )
                                                    .addItem(
                                                            new Variable(context)
                                                                    .withHint("组件")
                                                                    .withTag("location")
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
                .setVariableText("location", ((MemberRef) function.getParam(0)).toString())
                .setOnClickListener("location", view -> {
                    // On a pick, the slot text and param 0 change together, the latter to a new
                    // MemberRef for the chosen variable.
                    new VariablePickerDialog(context, getAdapter().getVariables())
                            .setListener(variable -> {
                                ((Variable) view).withText(variable);
                                function.setParam(0, new MemberRef(variable));
                            })
                            .show();
                });

    }

}
