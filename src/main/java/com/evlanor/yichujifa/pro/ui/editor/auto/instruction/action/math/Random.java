/*
 * Editor block for a random-number call with two positional children: the minimum at index 0 and
 * the maximum at index 1. getInstructionViewHolder builds, once, a row with two labeled inputs
 * tagged "x" and "y". onBindView must run after it, because it binds those tags on the cached
 * viewHolder, fills them from the children and adds watchers that write each edit back into the
 * same child index. selectCollimation sets both children and both boxes at once from a picked pair
 * of ints.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.math;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.Node;

import value.NumberParam;

import app.view.InstructionViewHolder;

public class Random extends FunctionInstruction {
    public Random(Instruction instruction) {
        super("取随机数", "random");
        setInstruction(instruction);
    }

    public Random() {
        super("取随机数", "random");
        // A new block starts as random(0, 0). Both children must exist, because onBindView reads
        // indexes 0 and 1 without checking the length.
        CallNode callNode = new CallNode(getInstructionEnName());
        callNode.addChild(new NumberParam(0));
        callNode.addChild(new NumberParam(0));
        setInstruction(callNode);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The view is built only on the first request and then reused. onBindView and
        // selectCollimation both dereference viewHolder without a null check, so this must run
        // before either of them.
        if (viewHolder == null) {
            // The two halves each get weight 1, so they share the row equally, with a type 0
            // Driver between them. The "x" and "y" tags are the keys that onBindView and
            // selectCollimation use to find the inputs.
            viewHolder = InstructionViewHolder.create().withView(
                    new LinearContainer(context)
                            .withChild(
                                    new LinearContainer(context).withOrientation(LinearLayout.HORIZONTAL)
                                            .withChild(
                                                    new LinearContainer(context).withHeight(BaseInstruction.LINE_HEIGHT).withWeight(1).withPaddingEdges(DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(10), 0).withGravity(Gravity.CENTER_VERTICAL).withOrientation(LinearLayout.HORIZONTAL)
                                                            .withChild(
                                                                    new NormalLabel(context, "最小值 ")
                                                            )
                                                            .withChild(
                                                                    new VariableEdittext(context).withHint("请输入").withGravity(Gravity.CENTER_VERTICAL).withHeight(ViewGroup.LayoutParams.MATCH_PARENT).withTag("x").withHeight(BaseInstruction.LINE_HEIGHT)
                                                            )
                                            )
                                            .withChild(
                                                    new Driver(context).withType(0)
                                            )
                                            .withChild(
                                                    new LinearContainer(context).withHeight(BaseInstruction.LINE_HEIGHT).withWeight(1).withPaddingEdges(DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(10), 0).withGravity(Gravity.CENTER_VERTICAL).withOrientation(LinearLayout.HORIZONTAL)
                                                            .withChild(
                                                                    new NormalLabel(context, "最大值 ")
                                                            )
                                                            .withChild(
                                                                    new VariableEdittext(context).withHint("请输入").withGravity(Gravity.CENTER_VERTICAL).withHeight(ViewGroup.LayoutParams.MATCH_PARENT).withTag("y").withHeight(BaseInstruction.LINE_HEIGHT)
                                                            )
                                            )
                            )
            );
        }
        return viewHolder;
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_click;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        ViewBinder binder = ViewBinder.bind(viewHolder.getView());

        showCollimation();

        CallNode function = getFunction();

        // Children are read by fixed position, so the minimum must stay at 0 and the maximum at 1.
        Node xParam = function.getChildren()[0];
        Node yParam = function.getChildren()[1];

        // getParamValueFormMemberOrNumber turns each stored child into the text shown in its box.
        // It is the reading side of getParamFormMemberOrNumber, which the watchers below use to
        // turn text back into a node.
        CharSequence xValue = getParamValueFormMemberOrNumber(xParam);
        CharSequence yValue = getParamValueFormMemberOrNumber(yParam);

        // In this call the text is set before the watchers are added, so filling the boxes does
        // not fire afterTextChanged and rewrite the children with the values just read.
        binder.setText("x", xValue)
                .setText("y", yValue)
                .addWatcher("x", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit replaces child 0 with a new node instead of mutating the old
                        // one, so the CallNode always holds the converted latest text.
                        function.setChild(0, BaseInstruction.getParamFormMemberOrNumber(s));
                    }
                })
                .addWatcher("y", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        function.setChild(1, BaseInstruction.getParamFormMemberOrNumber(s));
                    }
                })
        ;
    }

    @Override
    public void selectCollimation(int x, int y) {
        // For example, picking (120, 340) stores NumberParam(120) and NumberParam(340) as children
        // 0 and 1, then shows "120" and "340" in the boxes. The model is written before the views
        // are.
        super.selectCollimation(x, y);
        getFunction().setChild(0, new NumberParam(x));
        getFunction().setChild(1, new NumberParam(y));
        // viewHolder is read without a null check, so the view must already have been built.
        ViewBinder binder = ViewBinder.bind(viewHolder.getView());
        binder.setText("x", String.valueOf(x))
                .setText("y", String.valueOf(y));
    }
}
