/*
 * Editor instruction for sendActionToEditor, holding one numeric child that selects which of six
 * editor actions to send. The default constructor stores NumberParam.DEFAULT as that child. The
 * card is a single row with a label and a six-segment selector tagged type. onBindView selects the
 * segment matching the stored number and writes each new selection back as child 0.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.system;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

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

public class SendAction extends FunctionInstruction {
    public SendAction(Instruction callNode) {
        super("发送指令到编辑框", "sendActionToEditor");
        setInstruction(callNode);
    }

    public SendAction() {
        super("发送指令到编辑框", "sendActionToEditor");
        CallNode callNode = new CallNode(getInstructionEnName());
        // Index 0 is the only child, and onBindView casts it to NumberParam, so it must stay
        // numeric.
        callNode.addChild(NumberParam.DEFAULT);
        setInstruction(callNode);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_string;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Built once and reused; later calls return the cached holder.
        if (viewHolder != null) return viewHolder;
        // Segment ids 0 to 5 are labelled finish, go, search, send, next item and previous item,
        // and the stored number is the segment id.
        viewHolder = InstructionViewHolder.builder().withRoot(
                new LinearContainer(context)
                        .withHeight(BaseInstruction.LINE_HEIGHT)
                        .withPaddingEdges(DensityUtils.dp(10.0F), DensityUtils.dp(7.5F), DensityUtils.dp(10.0F), DensityUtils.dp(7.5F)).withGravity(Gravity.CENTER_VERTICAL)
                        .withOrientation(LinearLayout.HORIZONTAL)
                        .withChild(
                                new NormalLabel(context, "指令").withWidth(-1).withWeight(1.0F)
                        ).withChild(
                        new SegmentView(context)
                                .withWidth(-2).withHeight(-2).withSegmentCount(6).withTag("type")
                                .addSegment(0, "完成")
                                .addSegment(1, "前往")
                                .addSegment(2, "搜索")
                                .addSegment(3, "发送")
                                .addSegment(4, "下项")
                                .addSegment(5, "上项")
                )
        );
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode callNode = getFunction();
        // The stored value is used directly as the segment id, so only values 0 to 5 match a
        // labelled segment.
        ViewBinder.bind(viewHolder.getRootView()).setSelection("type", ((NumberParam) callNode.getChild(0)).getValue().intValue())
                .setOnSegmentSelectListener("type", new SegmentView.OnSegmentSelectListener() {
                    @Override
                    public void onSegmentSelected(int newId) {
                        // Reads the call through getFunction at selection time rather than the
                        // node captured above, and replaces child 0 with a new NumberParam.
                        getFunction().setChild(0, new NumberParam(newId));
                    }
                });
    }
}
