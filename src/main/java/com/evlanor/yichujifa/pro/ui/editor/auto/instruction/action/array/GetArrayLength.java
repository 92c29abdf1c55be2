/*
 * Defines an editor instruction that gets the length of an array held in a variable. Its only
 * argument, child 0, is a member reference naming that variable. The layout is built once and
 * reads as a sentence with a variable chip between two labels. onBindView shows the referenced
 * name on the chip and opens a variable picker on tap. The picked name replaces child 0 and is
 * written onto the chip directly, with no full rebind.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.array;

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
 * 取数组长度
 */

public class GetArrayLength extends FunctionInstruction {

    public GetArrayLength() {
        super("取数组长度", "getArrayLength");
        CallNode callNode = new CallNode(getInstructionEnName());
        // New instructions start with a reference to an empty name, so the chip has something to
        // show before a variable is picked.
        callNode.addChild(new MemberRef(""));
        setInstruction(callNode);
    }

    public GetArrayLength(Instruction instruction) {
        super("取数组长度", "getArrayLength");
        setInstruction(instruction);
    }


    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withRoot(
                            new LinearContainer(context)
                                    .withChild(
                                            new FlowContainer(context)
                                                    .withDefaults()
                                                    .withChild(new Label(context, "获取数组 "))
                                                    .withChild(new Variable(context).withTag("variable"))
                                                    .withChild(new Label(context, " 的长度"))
                                    )
                    );

        }

        return viewHolder;
    }

    @Override
    public void onBindView(final Context context) {
        super.onBindView(context);
        final CallNode function = getFunction();
        // The cast expects child 0 to be a MemberRef. The default constructor and the picker
        // listener both store a MemberRef there.
        ViewBinder.of(viewHolder.getRoot())
                .setVariable("variable", ((MemberRef)function.getChild(0)).toString())
                .setOnClickListener("variable", (view) -> {
                    new VariablePickerDialog(context, getAdapter().getVariables())
                            .setListener((newVal)->{
                                ((Variable) view).withText(newVal);
                                // The chip text is set by hand just above, because no rebind
                                // follows the pick.
                                function.setChild(0, new MemberRef(newVal));
                            })
                            .show();
                });
    }
}
