/*
 * Builds the editor row for a straight-line swipe whose call node holds five arguments in fixed
 * order: start x, start y, end x, end y and duration. getInstructionViewHolder lays out five
 * labelled input rows, each tagged and split off by a Driver view. onBindView fills each field
 * from its argument, then attaches one watcher per field that writes the parsed value back to the
 * matching child index. The tag-to-index mapping is startX to 0, startY to 1, endX to 2, endY to 3
 * and time to 4, and it must stay the same in both methods.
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

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;

import value.NumberParam;

public class SwipeLine extends FunctionInstruction {
    /**
     * A new swipe starts with all four coordinates at 0 and a duration of 300, so all five
     * children exist before onBindView reads indices 0 to 4.
     */
    public SwipeLine() {
        super("直线滑动", "swipeLine");
        CallNode function = new CallNode(getInstructionEnName());
        function.addChild(new NumberParam(0));
        function.addChild(new NumberParam(0));
        function.addChild(new NumberParam(0));
        function.addChild(new NumberParam(0));
        function.addChild(new NumberParam(300));
        setInstruction(function);
    }

    /**
     * The wrapped instruction needs at least five children, because onBindView reads indices 0
     * through 4.
     */
    public SwipeLine(Instruction instruction) {
        super("直线滑动", "swipeLine");
        setInstruction(instruction);
    }

    /**
     * Reports that the swipe call has no return value.
     */
    @Override
    public boolean hasReturnVal() {
        return false;
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_click;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Built only on the first call and reused afterwards. Each row pairs a label with a
        // right-aligned input half a line high, and the rows are separated by Driver views given
        // weight 1.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.builder()
                    .withRoot(
                            new LinearContainer(context)
                                    .withChild(
                                            new LinearContainer(context)
                                                    .withOrientation(LinearLayout.HORIZONTAL)
                                                    .withPaddingEdges(DensityUtils.dpToPx(10), DensityUtils.dpToPx(7.5f), DensityUtils.dpToPx(10), DensityUtils.dpToPx(7.5f))
                                                    .withChild(new NormalLabel(context, "起点横坐标 "))
                                                    .withChild(new VariableEdittext(context).withHint("请输入").withGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL).withHeight(BaseInstruction.LINE_HEIGHT / 2).withTag("startX"))
                                    )
                                    .withChild(new Driver(context).withWeight(1))
                                    .withChild(
                                            new LinearContainer(context)
                                                    .withOrientation(LinearLayout.HORIZONTAL)
                                                    .withPaddingEdges(DensityUtils.dpToPx(10), DensityUtils.dpToPx(7.5f), DensityUtils.dpToPx(10), DensityUtils.dpToPx(7.5f))
                                                    .withChild(new NormalLabel(context, "起点纵坐标 "))
                                                    .withChild(new VariableEdittext(context).withHint("请输入").withGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL).withHeight(BaseInstruction.LINE_HEIGHT / 2).withTag("startY"))
                                    )
                                    .withChild(new Driver(context).withWeight(1))
                                    .withChild(
                                            new LinearContainer(context)
                                                    .withOrientation(LinearLayout.HORIZONTAL)
                                                    .withPaddingEdges(DensityUtils.dpToPx(10), DensityUtils.dpToPx(7.5f), DensityUtils.dpToPx(10), DensityUtils.dpToPx(7.5f))
                                                    .withChild(new NormalLabel(context, "终点横坐标 "))
                                                    .withChild(new VariableEdittext(context).withHint("请输入").withGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL).withHeight(BaseInstruction.LINE_HEIGHT / 2).withTag("endX"))
                                    )
                                    .withChild(new Driver(context).withWeight(1))
                                    .withChild(
                                            new LinearContainer(context)
                                                    .withOrientation(LinearLayout.HORIZONTAL)
                                                    .withPaddingEdges(DensityUtils.dpToPx(10), DensityUtils.dpToPx(7.5f), DensityUtils.dpToPx(10), DensityUtils.dpToPx(7.5f))
                                                    .withChild(new NormalLabel(context, "终点纵坐标 "))
                                                    .withChild(new VariableEdittext(context).withHint("请输入").withGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL).withHeight(BaseInstruction.LINE_HEIGHT / 2).withTag("endY"))
                                    )
                                    .withChild(new Driver(context).withWeight(1))
                                    .withChild(
                                            new LinearContainer(context)
                                                    .withOrientation(LinearLayout.HORIZONTAL)
                                                    .withPaddingEdges(DensityUtils.dpToPx(10), DensityUtils.dpToPx(7.5f), DensityUtils.dpToPx(10), DensityUtils.dpToPx(7.5f))
                                                    .withChild(new NormalLabel(context, "持续时间 "))
                                                    .withChild(new VariableEdittext(context).withHint("请输入").withGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL).withHeight(BaseInstruction.LINE_HEIGHT / 2).withTag("time"))
                                    )
                    );
        }

        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        ViewBinder viewBinder = ViewBinder.bind(viewHolder.getRoot());
        CallNode function = getFunction();

        // All five fields are filled before any watcher is attached, so loading saved values does
        // not write them back into the call node.
        viewBinder
                .setText("startX", getParamValueFormMemberOrNumber(function.getChild(0)))
                .setText("startY", getParamValueFormMemberOrNumber(function.getChild(1)))
                .setText("endX", getParamValueFormMemberOrNumber(function.getChild(2)))
                .setText("endY", getParamValueFormMemberOrNumber(function.getChild(3)))
                .setText("time", getParamValueFormMemberOrNumber(function.getChild(4)))

                .addTextWatcher("startX", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each watcher rebuilds its argument from the whole field text with
                        // getParamFormMemberOrNumber and replaces the child at the index matching
                        // its tag.
                        function.setChild(0, BaseInstruction.getParamFormMemberOrNumber(s));
                    }
                })
                .addTextWatcher("startY", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        function.setChild(1, BaseInstruction.getParamFormMemberOrNumber(s));
                    }
                })
                .addTextWatcher("endX", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        function.setChild(2, BaseInstruction.getParamFormMemberOrNumber(s));
                    }
                })
                .addTextWatcher("endY", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        function.setChild(3, BaseInstruction.getParamFormMemberOrNumber(s));
                    }
                })
                .addTextWatcher("time", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // The duration field writes to child 4, the last argument created by the
                        // default constructor.
                        function.setChild(4, BaseInstruction.getParamFormMemberOrNumber(s));
                    }
                });
    }
}
