/*
 * Defines an editor instruction whose call node holds one numeric parameter, a swipe direction,
 * and shows a row of four segment options to pick it. The no-argument constructor starts the
 * direction at 0, while the other constructor wraps an existing instruction.
 * getInstructionViewHolder builds the view once and caches it in viewHolder. onBindView then
 * pushes the stored number into the segment and writes each new selection back as child 0, so
 * binding must come after the view is created.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.NormalLabel;
import com.evlanor.yichujifa.pro.ui.widget.segment.SegmentView;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.ui.animation.DensityUtils;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.NumberParam;

public class SwipeScreen extends FunctionInstruction {

    /**
     * For a new instruction, the call is named by getInstructionEnName and gets a single
     * NumberParam set to 0, which selects the first segment item.
     */
    public SwipeScreen() {
        super("滑动屏幕", "swipeScreen");
        CallNode call = new CallNode(getInstructionEnName());
        call.addChild(new NumberParam(0));
        setInstruction(call);
    }

    /**
     * Restores a saved instruction without adding children. onBindView reads child 0, so the
     * restored call is expected to carry it.
     */
    public SwipeScreen(Instruction instruction) {
        super("滑动屏幕", "swipeScreen");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_slide;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The view is built only on the first call. Later calls return the same holder and ignore
        // the context they are given.
        if (null == viewHolder) {
            viewHolder = InstructionViewHolder.create()
                    .withView(new LinearContainer(context)
                            .withChild(new LinearContainer(context)
                                    .withHeight(BaseInstruction.LINE_HEIGHT)
                                    .withPaddingEdges(DensityUtils.dp2px(10f), DensityUtils.dp2px(7.5f), DensityUtils.dp2px(10f), DensityUtils.dp2px(7.5f))
                                    .withGravity(Gravity.CENTER_VERTICAL)
                                    .withOrientation(0)
                                    .withChild(new NormalLabel(context, "滑动方向 ").withWidth(-1).withWeight(1))
                                    .withChild(new SegmentView(context)
                                            .withOrientation(0)
                                            .withWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                                            .withItemCount(4)
                                            .withTag("direction")
                                            .withItem(0, "左滑")
                                            .withItem(1, "右滑")
                                            .withItem(2, "上滑")
                                            .withItem(3, "下滑")
                                    )
                            ));

        }

        return viewHolder;
    }

    /**
     * Reports that the call yields no value.
     */
    @Override
    public boolean hasReturnVal() {
        return false;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        // Segment indices 0 to 3 map in order to the four item labels, so a stored value of 2
        // selects the third item. Each selection replaces child 0 with a fresh NumberParam instead
        // of changing the old one.
        ViewBinder.of(viewHolder.getView())
                .setSegmentSelected("direction", getParamValueFormNumber(getFunction().getChildren()[0]))
                .setOnSegmentSelectListener("direction", new SegmentView.OnSegmentSelectListener() {
                    @Override
                    public void onSegmentSelected(int selected) {
                        getFunction().setChild(0, new NumberParam(selected));
                    }
                })
        ;

    }

    @Override
    public void selectCollimation(int x, int y) {
        super.selectCollimation(x, y);
        getFunction().setChild(0, new NumberParam(x));
        getFunction().setChild(1, new NumberParam(y));
        ViewBinder.of(viewHolder.getView())
                .setText("x", String.valueOf(x))
                .setText("y", String.valueOf(y));
    }
}
