/*
 * Defines an editor instruction that emits a "longClick" call with three arguments: x, y and a
 * press-length index. The no-argument constructor builds a fresh call with three zero
 * NumberParams, and the other constructor wraps an existing instruction. getInstructionViewHolder
 * builds a form once, with two tagged text fields ("x", "y") and a three-segment selector
 * ("type"). onBindView fills that form from the call's children and installs listeners that write
 * each edit back into the same CallNode by child index. selectCollimation overwrites both
 * coordinates with the point it is given, so the child order 0 = x, 1 = y, 2 = type must stay the
 * same in all three methods.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.NormalLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;
import com.evlanor.yichujifa.pro.ui.widget.segment.SegmentView;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.Node;

import app.view.InstructionViewHolder;

import value.NumberParam;

public class LongClick extends FunctionInstruction {
    public LongClick(Instruction mInstruction) {
        // The first argument is the label shown in the editor and the second becomes the call name
        // returned by getInstructionEnName. The wrapped instruction's children must follow the x,
        // y, type order that onBindView reads.
        super("模拟长按", "longClick");
        setInstruction(mInstruction);
    }

    public LongClick() {
        super("模拟长按", "longClick");
        // parameters: x, y, press duration type
        CallNode call = new CallNode(getInstructionEnName());
        // Zero for x and y. Zero for the third argument also selects segment 0 ("较短") when the
        // form is bound.
        call.addChild(new NumberParam(0));
        call.addChild(new NumberParam(0));
        call.addChild(new NumberParam(0));
        setInstruction(call);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_click;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The view tree is built once and cached in viewHolder. onBindView and selectCollimation
        // read viewHolder.getRoot(), so this method must have run before either of them.
        if (viewHolder == null)
            viewHolder = InstructionViewHolder.create()
                    .setContent(new LinearContainer(context)
                            .withChild(new LinearContainer(context).withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new LinearContainer(context)
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withWeight(1)
                                            .withPaddingEdges(DensityUtils.dp2px(10),
                                                    0,
                                                    DensityUtils.dp2px(10),
                                                    0)
                                            .withGravity(Gravity.CENTER_VERTICAL)
                                            .withOrientation(LinearLayout.HORIZONTAL)
                                            .withChild(new NormalLabel(context, "横坐标 "))
                                            .withChild(new VariableEdittext(context)
                                                    .withHint("请输入")
                                                    .withGravity(Gravity.CENTER_VERTICAL)
                                                    .withHeight(LinearLayout.LayoutParams.MATCH_PARENT)
                                                    .withTag("x")
                                                    .withHeight(BaseInstruction.LINE_HEIGHT)))
                                    .withChild(new Driver(context).withOrientation(0))
                                    .withChild(new LinearContainer(context)
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withWeight(1)
                                            .withPaddingEdges(DensityUtils.dp2px(10),
                                                    0,
                                                    DensityUtils.dp2px(10),
                                                    0)
                                            .withGravity(Gravity.CENTER_VERTICAL)
                                            .withOrientation(LinearLayout.HORIZONTAL)
                                            .withChild(new NormalLabel(context, "纵坐标 "))
                                            .withChild(new VariableEdittext(context)
                                                    .withHint("请输入")
                                                    .withGravity(Gravity.CENTER_VERTICAL)
                                                    .withHeight(LinearLayout.LayoutParams.MATCH_PARENT)
                                                    .withTag("y")
                                                    .withHeight(BaseInstruction.LINE_HEIGHT))))
                            .withChild(new Driver(context))
                            .withChild(new LinearContainer(context)
                                    .withHeight(BaseInstruction.LINE_HEIGHT)
                                    .withPaddingEdges(
                                            DensityUtils.dp2px(10),
                                            DensityUtils.dp2px(7.5f),
                                            DensityUtils.dp2px(10),
                                            DensityUtils.dp2px(7.5f))
                                    .withGravity(Gravity.CENTER_VERTICAL)
                                    .withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new NormalLabel(context, "长按时间 ")
                                            .withWidth(LinearLayout.LayoutParams.MATCH_PARENT)
                                            .withWeight(1))
                                    .withChild(new SegmentView(context)
                                            .withOrientation(LinearLayout.HORIZONTAL)
                                            .withItemWidth(LinearLayout.LayoutParams.WRAP_CONTENT)
                                            .withCount(3)
                                            .withTag("type")
                                            .setItemText(0, "较短")
                                            .setItemText(1, "一般")
                                            .setItemText(2, "较长"))));
        return viewHolder;
    }

    @Override
    public boolean hasReturnVal() {
        return false;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        // ViewBinder finds child views by tag, so "x", "y" and "type" here must match the tags set
        // in getInstructionViewHolder.
        ViewBinder adapter = ViewBinder.of(viewHolder.getRoot());

        showCollimation();

        // The call node is captured once so the listeners below keep writing into this
        // instruction's node after onBindView returns.
        CallNode function = getFunction();
        // Indexes the children array directly, so a wrapped call with fewer than three children
        // throws ArrayIndexOutOfBoundsException here.
        Node x = getFunction().getChildren()[0];
        Node y = getFunction().getChildren()[1];
        Node type = getFunction().getChildren()[2];

        // x and y are rendered as text because they may hold either a member reference or a
        // number. The press type is read only as a numeric index.
        CharSequence paramX = getParamValueFormMemberOrNumber(x);
        CharSequence paramY = getParamValueFormMemberOrNumber(y);
        int clickType = getParamValueFormNumber(type);

        // Each field's value is set before its listener is attached, so filling the form does not
        // write back into the call node.
        adapter.setText("x", paramX)
                .setSelectedIndex("type", clickType)
                .setOnSegmentSelectListener("type", new SegmentView.OnSegmentSelectListener() {
                    @Override
                    public void onSegmentSelected(int index) {
                        // The selected segment index (0 to 2) becomes the third argument; for
                        // example, picking "较长" stores NumberParam(2).
                        function.setChild(2, new NumberParam(index));
                    }
                })
                .setText("y", paramY)
                .addTextChangedListener("x", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Converts the whole field text with getParamFormMemberOrNumber, the
                        // counterpart of the reader used to fill the field, and replaces child 0.
                        function.setChild(0, BaseInstruction.getParamFormMemberOrNumber(s));
                    }
                })
                .addTextChangedListener("y", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        function.setChild(1, BaseInstruction.getParamFormMemberOrNumber(s));
                    }
                });
    }

    @Override
    public void selectCollimation(int x, int y) {
        super.selectCollimation(x, y);

        // The given point replaces any member reference that x or y held before with plain
        // numbers. For example, (540, 1200) becomes NumberParam(540) and NumberParam(1200).
        getFunction().setChild(0, new NumberParam(x));
        getFunction().setChild(1, new NumberParam(y));

        // Mirrors the new numbers into the text fields so the form and the call node show the same
        // coordinates.
        ViewBinder.of(viewHolder.getRoot())
                .setText("x", String.valueOf(x))
                .setText("y", String.valueOf(y));
    }
}
