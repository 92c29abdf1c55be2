/*
 * Editor instruction that calls evalModule with a chosen script file path and a run mode. The
 * no-argument constructor builds a call with two children, an empty path string and mode 0, while
 * the other constructor wraps an existing instruction. getInstructionViewHolder builds the card
 * once and keeps it in viewHolder. onBindView then reads both children into the card and writes
 * user changes straight back into the same CallNode, so the view holder must exist before binding.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.system;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Icon;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.NormalLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableText;
import com.evlanor.yichujifa.pro.ui.home.auto.script.ScriptFragment;
import com.evlanor.yichujifa.pro.ui.widget.segment.SegmentView;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.ui.animation.DensityUtils;
import app.ui.animation.FileOps;

import java.io.File;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.NumberParam;
import value.StringValue;

/**
 * 执行自动化模块指令,用于执行一个自动化
 */

public class RunModule extends FunctionInstruction {
    /**
     * Set on the first getInstructionViewHolder call and returned unchanged afterwards; onBindView
     * reads its root view.
     */
    public InstructionViewHolder viewHolder;

    public RunModule(Instruction call) {
        super("执行自动化", "evalModule");
        setInstruction(call);
    }

    public RunModule() {
        super("执行自动化", "evalModule");
        // Child order matters: onBindView reads index 0 as the file path and index 1 as the run
        // mode.
        CallNode functionCall = new CallNode(getInstructionEnName());
        functionCall.addChild(new StringValue(""));
        functionCall.addChild(new NumberParam(0));
        setInstruction(functionCall);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Because the cached holder is reused, the context passed on later calls is ignored.
        if (viewHolder != null) return viewHolder;
        // The header row holds the icon tagged icon and the path text tagged param; the bottom row
        // holds the two-segment selector tagged type, where 0 is labelled synchronous run and 1
        // new thread.
        viewHolder = InstructionViewHolder.builder().withRoot(
                new LinearContainer(context).withOrientation(LinearLayout.VERTICAL).withChild(
                        new LinearContainer(context).withOrientation(LinearLayout.HORIZONTAL)
                                .withPaddingEdges(DensityUtils.dp(10.0F), 0, 0, DensityUtils.dp(5.0F))
                                .withOrientation(LinearLayout.HORIZONTAL)
                                .withChild(
                                        new Icon(
                                                context, DensityUtils.dp(25.0F), DensityUtils.dp(25.0F), R.drawable.icon_56)
                                                .withPadding(DensityUtils.dp(5.0F)).withTag("icon"))
                                .withChild(
                                        new VariableText(context).
                                                ellipsizeMiddle().withTextSize(12).withHint("请选择").withHeight(DensityUtils.dp(25.0F)).withTag("param")

                                )
                ).withChild(
                        new Driver(context)
                ).withChild(
                        new LinearContainer(context).withHeight(BaseInstruction.LINE_HEIGHT)
                                .withPaddingEdges(DensityUtils.dp(10.0F), DensityUtils.dp(7.5F), DensityUtils.dp(10.0F), DensityUtils.dp(7.5F)).withGravity(Gravity.CENTER_VERTICAL)
                                .withOrientation(LinearLayout.HORIZONTAL)
                                .withChild(
                                        new NormalLabel(context, "执行方式 ").withWidth(-1).withWeight(1.0F)
                                ).withChild(
                                new SegmentView(context).withWidth(-2)
                                        .withHeight(-2).withSegmentCount(2).withTag("type")
                                        .addSegment(0, "同步运行")
                                        .addSegment(1, "新建线程")
                        )
                )
        );
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        ViewBinder viewBinder;
        CallNode callNode = getFunction();
        // The cast assumes child 0 is a StringValue; any other node type there throws
        // ClassCastException.
        StringValue stringValue = (StringValue) callNode.getChildren()[0];
        File file = new File(stringValue.getValue());
        viewBinder = ViewBinder.bind(viewHolder.getRootView());
        // The icon shows only when the stored path names an existing file, so the empty default
        // path hides it.
        viewBinder.setVisible("icon", file.exists())
                .setText("param", FileOps.getDisplayName(stringValue.getValue()))
                .setOnClickListener("param", v -> {
                    // Picking a script replaces child 0 with its absolute path, refreshes the
                    // label and shows the icon without rechecking the file; the cast below
                    // requires the hosting context to be a BaseActivity.
                    new ScriptFragment(false, file1 -> {
                        callNode.setChild(0, new StringValue(file1.file.getAbsolutePath()));
                        ((VariableText) v).setText(FileOps.getDisplayName(file1.file));
                        ViewBinder.bind(viewHolder.getRootView()).setVisible("icon", true);
                    }).show(((BaseActivity) context).getSupportFragmentManager(), "script");
                }).setSelection("type", getParamValueFormNumber(callNode.getChild(1)))
                .setOnSegmentSelectListener("type", new SegmentView.OnSegmentSelectListener() {
                    @Override
                    public void onSegmentSelected(int newId) {
                        // Stores the selected segment id as the run mode, so choosing the second
                        // segment writes 1 into child 1.
                        callNode.setChild(1, NumberParam.of(newId));
                    }
                });
    }
}
