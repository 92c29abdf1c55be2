/*
 * Defines an editor instruction for a simulated tap at screen coordinates, held as a CallNode
 * whose two children are the x and y arguments. The layout is one row with two equally weighted
 * halves, each holding a label and a VariableEdittext tagged "x" or "y", with a Driver between
 * them. onBindView fills both fields from the children and adds text watchers that rewrite those
 * children on each edit. selectCollimation writes a chosen point into both children and both
 * fields at once. Both paths use the same slots: child 0 for x and child 1 for y.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.ViewGroup;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.NormalLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.Node;

import value.NumberParam;

public class Click extends FunctionInstruction {

    public Click() {
        super("模拟点击", "click");
        CallNode instruction = new CallNode(getInstructionEnName());
        // Child 0 is x and child 1 is y, and both start as NumberParam(0). onBindView indexes
        // children 0 and 1 directly, so an instruction given to the other constructor needs at
        // least two children.
        instruction.addChild(new NumberParam(0));
        instruction.addChild(new NumberParam(0));
        setInstruction(instruction);
    }

    public Click(Instruction instruction) {
        super("模拟点击", "click");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_click;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The holder is cached after the first call. The two halves use identical settings,
        // including a weight of 1.0 each, so they split the row's width evenly. The tags "x" and
        // "y" are the keys that onBindView and selectCollimation use to reach the fields.
        if (viewHolder == null)
            viewHolder = InstructionViewHolder.create()
                    .withContent(new LinearContainer(context)
                            .withChild(new LinearContainer(context)
                                    .withOrientation(0)
                                    .withChild(new LinearContainer(context)
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withWeight(1.0F)
                                            .withPadding(DensityUtils.dp2px(10.0F), 0, DensityUtils.dp2px(10.0F), 0)
                                            .withGravity(Gravity.CENTER_VERTICAL)
                                            .withOrientation(0)
                                            .withChild(new NormalLabel(context, "横坐标 "))
                                            .withChild(new VariableEdittext(context)
                                                    .withHint("请输入")
                                                    .withGravity(Gravity.CENTER_VERTICAL)
                                                    .withHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                                                    .withTag("x")
                                                    .withHeight(BaseInstruction.LINE_HEIGHT)))
                                    .withChild(new Driver(context).withOrientation(0))
                                    .withChild(new LinearContainer(context)
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withWeight(1.0F)
                                            .withPadding(DensityUtils.dp2px(10.0F), 0, DensityUtils.dp2px(10.0F), 0)
                                            .withGravity(Gravity.CENTER_VERTICAL)
                                            .withOrientation(0)
                                            .withChild(new NormalLabel(context, "纵坐标 "))
                                            .withChild(new VariableEdittext(context)
                                                    .withHint("请输入")
                                                    .withGravity(Gravity.CENTER_VERTICAL)
                                                    .withHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                                                    .withTag("y")
                                                    .withHeight(BaseInstruction.LINE_HEIGHT)))));
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        ViewBinder view = ViewBinder.of(viewHolder.getContent());
        // The superclass call is made before the fields are filled. selectCollimation, overridden
        // below, is where a chosen point comes back.
        showCollimation();
        CallNode function = getFunction();
        Node x = function.getChildren()[0];
        Node y = function.getChildren()[1];
        // Turns each child into the text shown in its field. The watchers below use
        // BaseInstruction.getParamFormMemberOrNumber to go the other way, from field text back to
        // a node.
        CharSequence xValue = getParamValueFormMemberOrNumber(x);
        CharSequence yValue = getParamValueFormMemberOrNumber(y);
        // The text is set before the watchers are added, so filling the fields here does not write
        // back into the call.
        view.setText("x", xValue)
                .setText("y", yValue)
                .addTextChangedListener("x", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Each change replaces child 0 with a new node built from the whole
                        // current text of the x field, so the call tracks what the field shows.
                        function.setChild(0, BaseInstruction.getParamFormMemberOrNumber(editable));
                    }
                })
                .addTextChangedListener("y", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Same as the x watcher, but for the y field and child 1.
                        function.setChild(1, BaseInstruction.getParamFormMemberOrNumber(editable));
                    }
                });
    }

    /**
     * Both children are written as NumberParams before the fields are touched, so the model holds
     * the point as plain numbers. For example, a point of (540, 1200) sets child 0 to
     * NumberParam(540), child 1 to NumberParam(1200), and the fields to "540" and "1200".
     */
    @Override
    public void selectCollimation(int x, int y) {
        super.selectCollimation(x, y);
        getFunction().setChild(0, new NumberParam(x));
        getFunction().setChild(1, new NumberParam(y));
        // Requires viewHolder to have been built already by getInstructionViewHolder.
        ViewBinder.of(viewHolder.getContent())
                .setText("x", String.valueOf(x))
                .setText("y", String.valueOf(y));
    }
}
