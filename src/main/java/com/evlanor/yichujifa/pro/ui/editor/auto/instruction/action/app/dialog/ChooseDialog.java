/*
 * Defines an editor instruction that pops up a choice list. Its one argument, child 0 of the call
 * node, may be a null value, a variable reference or an array of items. getInstructionViewHolder
 * builds the sentence-like layout once. onBindView then resets the tagged views and shows the type
 * label, the variable chip or the array editor to match child 0. Tapping the label or the chip
 * opens a bottom sheet whose choice replaces child 0 and rebinds, so the views are always redrawn
 * from the model. The holder must exist before onBindView, because onBindView reads
 * viewHolder.getRoot().
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.dialog;

import android.content.Context;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ArrayView;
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
import app.model.item.Node;

import value.ArrayValue;
import value.NullValue;
import value.StringValue;

/**
 * 弹出选择框
 */
public class ChooseDialog extends FunctionInstruction {

    /**
     * New instructions start with an array holding one empty string, so the editor opens in the
     * array view with one blank item.
     */
    public ChooseDialog() {
        super("弹出选择框", "chooseDialog");
        CallNode call = new CallNode(getInstructionEnName());
        call.setChild(0, new ArrayValue(new Node[]{new StringValue("")}));
        setInstruction(call);
    }

    public ChooseDialog(Instruction instruction) {
        super("弹出选择框", "chooseDialog");
        setInstruction(instruction);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The tags set here are the keys onBindView looks up, so renaming a tag means changing
        // both places.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withRoot(new LinearContainer(context)
                            .withOrientation(1)
                            .withChild(
                                    new FlowContainer(context)
                                            .withDefaults()
                                            .withChild(new Label(context, "将 "))
                                            .withChild(new ClickLabel(context, "空值").withTag("valueType"))
                                            .withChild(new Variable(context).withTag("valueTypeVariable"))
                                            .withChild(new Label(context, " 弹出，选择其中一项"))
                            )
                            .withChild(
                                    new LinearContainer(context)
                                            .withChild(
                                                    new LinearContainer(context).withTag("valueContent")
                                            )
                                            .withTag("value")
                            )
                    );

        }

        return viewHolder;
    }

    @Override
    public void onBindView(final Context context) {
        super.onBindView(context);
        final CallNode function = getFunction();
        // A call with no children is handled as a null value instead of reading a missing child 0.
        Node value = function.getChildren().length > 0 ? function.getChild(0) : NullValue.INSTANCE;
        // Every bind first clears the array editor and hides the value row and the variable chip.
        // This way a rebind after a type change leaves nothing from the old type, and each branch
        // below reveals only what its type needs.
        ViewBinder viewBinder = ViewBinder.of(viewHolder.getRoot())
                .removeAllViews("valueContent")
                .setVisible("value", false)
                .setVisible("valueTypeVariable", false)
                .setVisible("valueType",   true);
        // Any value that is not one of the three types falls through with the type label visible
        // and its text left unchanged.
        if (value instanceof NullValue) {
            viewBinder.setText("valueType", "空值");
        }else if(value instanceof MemberRef){
            // For a variable, the chip replaces the type label and shows the reference's text.
            viewBinder.setVisible("valueTypeVariable", true)
                      .setVisible("valueType",   false);
            ((Variable)viewBinder.findView("valueTypeVariable")).withText(value.toString());
        }else if(value instanceof ArrayValue){
            attchArray(context, viewBinder,(ArrayValue)value);
        }
        // One listener serves both the type label and the variable chip. A ClickLabel is
        // highlighted while the sheet is open, and the dismiss listener clears the highlight.
        viewBinder.setOnClickListeners((view) -> {
            if (view instanceof ClickLabel) {
                ((ClickLabel) view).setActive(true);
            }

            new BottomDialog(context)
                    .setTitleText("选择项目的类型")
                    .setItems(new String[]{"空值","数组","变量"}, (dialog, which) -> {
                        // 0: null value, 1: empty array, 2: pick a variable
                        switch (which){
                            case 0:
                                function.setChild(0, NullValue.INSTANCE);
                                break;
                            case 1:
                                function.setChild(0, new ArrayValue(new Node[0]));
                                break;
                            // Child 0 changes only once a variable is actually picked. The rebind
                            // after the switch still runs at once with the old value, and the
                            // picker listener rebinds again.
                            case 2:
                                new VariablePickerDialog(context, getAdapter().getVariables())
                                        .setListener(newVar -> {
                                            function.setChild(0, new MemberRef(newVar));
                                            onBindView(context);
                                        })
                                        .show();
                                break;
                        }
                        // Rebinding redraws the views for the new type. For choice 1 the array
                        // editor appears with zero items.
                        onBindView(context);
                    })
                    .setConfirmButton(false,"")
                    .setDismissListener(dialog -> {
                        if (view instanceof ClickLabel) {
                            ((ClickLabel) view).setActive(false);
                        }
                    })
                    .show();
        }, "valueType","valueTypeVariable");
    }

    /**
     * Labels the type as an array, reveals the value row and adds an ArrayView given the same
     * ArrayValue instance held at child 0, together with the adapter's variables.
     */
    private void attchArray(Context context, ViewBinder viewBinder, ArrayValue arrayVal) {
        viewBinder
                .setText("valueType", "数组")
                .setVisible("value", true)
                .addView("valueContent",
                        new ArrayView(context, arrayVal, getAdapter().getVariables()));
    }
}
