/*
 * Defines an editor instruction whose call, named by getInstructionEnName(), takes one parameter:
 * a reference to the table variable at index 0. getInstructionViewHolder lazily builds a single
 * sentence row with a tappable slot tagged "variable". onBindView needs that holder to exist; it
 * shows param 0 in the slot and lets the user replace it through a variable picker.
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

public class GetTableKeys extends FunctionInstruction {


    /**
     * A new instruction starts with param 0 as an empty MemberRef, which is the type onBindView
     * casts that index to.
     */
    public GetTableKeys() {
        super("取键值表所有键名", "getTableKeys");
        CallNode functionInstruction = new CallNode(getInstructionEnName());
        functionInstruction.addParam(new MemberRef(""));
        setInstruction(functionInstruction);
    }

    /**
     * The wrapped instruction must carry a MemberRef at index 0; any other type there makes
     * onBindView throw ClassCastException.
     */
    public GetTableKeys(Instruction functionInstruction) {
        super("取键值表所有键名", "getTableKeys");
        setInstruction(functionInstruction);

    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The holder is built once and cached in the inherited viewHolder; later calls reuse it
        // unchanged.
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
                                                            new Label(context, " 的所有键名")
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
        // The slot text comes from param 0's string form, and the tag "variable" must match the
        // one given to the Variable view above.
        ViewBinder.from(viewHolder.getContentView())
                .setVariableText("variable", ((MemberRef)function.getParam(0)).toString())
                .setOnClickListener("variable", view -> {
                    // The picker lists getAdapter().getVariables(). The chosen name updates the
                    // slot's text and becomes a new MemberRef at param 0, the only parameter this
                    // call has.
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
