/*
 * Defines an editor instruction whose call, named by getInstructionName(), holds a control type
 * name as a string at index 0 and a target variable reference at index 1. getInstructionViewHolder
 * builds the row once into this class's own viewHolder field. onBindView must follow it; it shows
 * both parameters and attaches two listeners: a bottom sheet of control names from
 * LayoutTreeBuilder for the type, and a variable picker for the location. Both listeners write
 * their choice into the same CallNode they display.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui;

import android.content.Context;
import android.view.View;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ClickLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;

import app.popup.BottomDialog;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;

import value.StringValue;

import com.xq.yichujifa.uidesign.uidesign.v2.LayoutTreeBuilder;

/**
 * 创建UI组件
 */
public class CreateView extends FunctionInstruction {

    /**
     * Declared here, so it hides any inherited field of the same name; getInstructionViewHolder
     * and onBindView in this class read and write this field.
     */
    public InstructionViewHolder viewHolder;

    /**
     * A new call starts with an empty StringValue type, which onBindView shows as a placeholder,
     * and an empty MemberRef location.
     */
    public CreateView() {
        super("创建组件", "createView");
        CallNode functionInstruction = new CallNode(getInstructionName());
        functionInstruction.addParam(new StringValue(""));
        functionInstruction.addParam(new MemberRef(""));
        setInstruction(functionInstruction);
    }

    /**
     * The wrapped instruction should hold the type at index 0 and a MemberRef at index 1, since
     * onBindView casts index 1.
     */
    public CreateView(Instruction functionInstruction) {
        super("创建组件", "createView");
        setInstruction(functionInstruction);
    }

    @Override
    public int getIcon() {
        return R.drawable.icon_56;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The holder is built lazily, once per instance, and reused afterwards.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withContent(
                            new LinearContainer(context)
                                    .addChild(
                                            new FlowContainer(context)
                                                    .withDefaultLayout()
                                                    .addItem(
                                                            new Label(context, "创建 ")
                                                    )
                                                    .addItem(
                                                            new ClickLabel(context, "选择组件")
                                                                    .withTag("type")
                                                    )
                                                    .addItem(
                                                            new Label(context, " 位于 ")
                                                    )
                                                    .addItem(
                                                            new Variable(context)
                                                                    .withHint("窗口或容器")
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
        ViewBinder v = ViewBinder.from(viewHolder.getContentView());
        // An empty type name shows the placeholder label, and any other value is shown as stored;
        // for example, "" gives "选择组件", while a stored name "X" is shown as "X".
        String e = function.getParam(0).toString().isEmpty() ? "选择组件" : function.getParam(0).toString();
        v
                .setText("type", e)
                .setOnClickListener("type", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The control names are turned into an array on each tap, and the item
                        // listener captures that array, so the index i it receives maps onto the
                        // same entries that were shown.
                        String[] items = LayoutTreeBuilder.listControlNames().toArray(new String[]{});
                        new BottomDialog(getViewHolder().getContext())
                                .setTitleText("选择组件")
                                .setCancelButton(false, "")
                                .setItems(items, (di, i) -> {
                                    // Stores the chosen name with StringValue.of and updates the
                                    // label through the captured binder v, which keeps the model
                                    // and the shown text in step.
                                    getFunction().setParam(0, StringValue.of(items[i]));
                                    v.setText("type", items[i]);
                                })
                                .show();
                    }
                }).setVariableText("location", ((MemberRef) function.getParam(1)).toString())
                .setOnClickListener("location", view -> {
                    // Picking a variable shows its name in the location slot and replaces param 1
                    // with a new MemberRef for it.
                    new VariablePickerDialog(context, getAdapter().getVariables())
                            .setListener(variable -> {
                                ((Variable) view).withText(variable);
                                function.setParam(1, new MemberRef(variable));
                            })
                            .show();
                });

    }

}
