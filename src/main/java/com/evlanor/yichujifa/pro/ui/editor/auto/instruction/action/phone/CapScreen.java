/*
 * Defines the editor instruction that captures the screen or a part of it. Child 0 holds the
 * region in one of three forms: a null value for the full screen, a member reference to a
 * variable, or an array of four numbers (left, top, right, bottom). onBindView shows the region as
 * a clickable label or as a variable chip, depending on which form is stored. Tapping either one
 * opens a menu that can reset to the full screen, start a drag selection through markSize, or pick
 * a variable. Each choice updates child 0 first and then switches which of the two views is
 * visible.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone;

import android.content.Context;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ClickLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;

import app.popup.BottomDialog;
import app.popup.RegionSelectDialog;

import app.ui.animation.DensityUtils;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;
import app.model.item.Node;

import value.ArrayValue;
import value.NullValue;
import value.NumberParam;

public class CapScreen extends FunctionInstruction {

    public CapScreen() {
        super("截取屏幕", "captureScreen");

        CallNode callNode = new CallNode(getInstructionEnName());
        // A null value at child 0 means the full screen. The first branch of onBindView turns it
        // into the label text "屏幕".
        callNode.addChild(new NullValue());

        setInstruction(callNode);
    }

    public CapScreen(Instruction instruction) {
        super("截取屏幕", "captureScreen");

        // The instruction is taken as it is. Its child 0 must be a null value, a member reference
        // or an array, or onBindView throws.
        setInstruction(instruction);
    }

    /**
     * The dialog is opened with the holder's context, so this runs only after the view has been
     * built. In an example drag, left 100, top 200, right 500, bottom 900 becomes the array
     * [100,200,500,900], and the label shows "[100,200,500,900]".
     */
    private void markSize() {
        new RegionSelectDialog(getViewHolder().getContext())
                .setTip("请滑动截取屏幕区域")
                .setOnRegionSelectListener(rect -> {
                    getFunction().setChild(0, ArrayValue.of(
                            NumberParam.of(rect.left),
                            NumberParam.of(rect.top),
                            NumberParam.of(rect.right),
                            NumberParam.of(rect.bottom)
                    ));
                    // Selecting a region replaces any variable, so the variable chip is hidden and
                    // the label is shown.
                    ViewBinder.of(viewHolder.getRoot())
                            .setVisible("region", true)
                            .setVisible("regionVariable", false)
                            .setText("region", "[" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom + "]");
                })
                .show();
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Only one of "region" and "regionVariable" is visible at a time. Which one is chosen
        // depends on the form of child 0 when binding.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create().withRoot(new LinearContainer(context).withChild(new FlowContainer(context)
                    .withPadding(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), DensityUtils.dp2px(10))
                    .withChild(new Label(context, "截取当前手机上 "))
                    .withChild(new ClickLabel(context, "屏幕").withTag("region"))
                    .withChild(new Variable(context).withTag("regionVariable"))
                    .withChild(new Label(context, " 内容"))
            ));
        }

        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        ViewBinder binder = ViewBinder.of(viewHolder.getRoot());

        Node paramRegion = getFunction().getChild(0);

        // The check uses instanceof, so both a fresh NullValue and NullValue.INSTANCE count as the
        // full screen.
        if (paramRegion instanceof NullValue) {
            binder
                    .setVisible("region", true)
                    .setVisible("regionVariable", false)
                    .setText("region", "屏幕");
        } else if (paramRegion instanceof MemberRef) {
            binder
                    .setVisible("region", false)
                    .setVisible("regionVariable", true)
                    .setVariable("regionVariable", ((MemberRef) paramRegion).toString());
        } else if (paramRegion instanceof ArrayValue) {
            // The label reads indexes 0 to 3, so the array needs at least four elements.
            ArrayValue array = (ArrayValue) paramRegion;
            binder
                    .setVisible("region", true)
                    .setVisible("regionVariable", false)
                    .setText("region", "[" + array.get(0) + "," + array.get(1) + "," + array.get(2) + "," + array.get(3) + "]");
        } else {
            // Any other node type stops binding with an exception instead of showing a wrong
            // region.
            throw new RuntimeException("错误的参数，区域参数只支持：变量、空值、数组");
        }

        // The same listener is attached to both tags, so the menu opens whether the label or the
        // variable chip is tapped.
        binder.setOnClickListener(v -> {
            new BottomDialog(getViewHolder().getContext())
                    .setTitleText("选择寻找的区域")
                    .setConfirmButton(false, "")
                    .setItems(new String[]{
                            "全屏", "选取区域", "变量"
                    }, (dialog, position) -> {
                        // The positions follow the item order: 0 is the full screen, 1 is a
                        // dragged region, and 2 is a variable. Position 1 changes child 0 only
                        // after the selection finishes.
                        switch (position) {
                            case 0:
                                getFunction().setChild(0, NullValue.INSTANCE);
                                binder
                                        .setVisible("region", true)
                                        .setVisible("regionVariable", false)
                                        .setText("region", "屏幕");
                                break;
                            case 1:
                                markSize();
                                break;
                            case 2:
                                // The picker lists the adapter's variables. The chosen name
                                // becomes a member reference at child 0, and the chip takes the
                                // label's place.
                                new VariablePickerDialog(context, getAdapter().getVariables())
                                        .setListener(s -> {
                                            getFunction().setChild(0, new MemberRef(s));
                                            binder
                                                    .setVisible("region", false)
                                                    .setVisible("regionVariable", true)
                                                    .setVariable("regionVariable", s);
                                        })
                                        .show();
                                break;
                        }
                    })
                    .show()
            ;
        }, "region", "regionVariable");
    }

}
