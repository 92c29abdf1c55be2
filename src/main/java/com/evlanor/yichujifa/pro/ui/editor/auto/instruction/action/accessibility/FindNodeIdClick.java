/*
 * Builds the editor card for the accessibility findNodeIdClick call, whose only argument, child 0,
 * is the control ID as a string or a variable. A single edit field shows that child and rewrites
 * it on every change. The view tree is built once and cached.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.NormalLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.model.item.CallNode;
import app.model.item.Instruction;

import value.StringValue;

import accessibility.script.AccessibilityModule;

import app.view.InstructionViewHolder;

/**
 * 无障碍服务-点击
 **/
public class FindNodeIdClick extends FunctionInstruction {

    /**
     * 新建一条指令
     */
    public FindNodeIdClick() {
        super("寻找控件ID并点击", "findNodeIdClick");

        // The default ID is an empty string, and the node carries the accessibility module name.
        CallNode instruction = new CallNode(getInstructionName(), AccessibilityModule.getModuleName());
        instruction.addChild(new StringValue(""));
        setInstruction(instruction);
    }

    /**
     * 加载点击指令
     *
     * @param instruction 指令
     */
    public FindNodeIdClick(Instruction instruction) {
        super("寻找控件ID并点击", "findNodeIdClick");

        // onBindView reads only child 0, so the loaded node needs at least one child.
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_accessibility;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The view tree is built only on the first call, and later contexts are ignored.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .setContent(new LinearContainer(context)
                            .withChild(new LinearContainer(context).withHeight(BaseInstruction.LINE_HEIGHT).withPaddingEdges(DensityUtils.dp(10), DensityUtils.dp(7.5f), DensityUtils.dp(10), DensityUtils.dp(7.5f)).withGravity(Gravity.CENTER_VERTICAL).withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new NormalLabel(context, "控件ID").withWidth(-1).withWeight(1))
                                    .withChild(new VariableEdittext(context).withWeight(0).withWidth(-2).withGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL).withHint("请输入").withTag("id").withHeight(BaseInstruction.LINE_HEIGHT))));
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        // The field is filled before the watcher is attached, so the initial fill is not written
        // back through the watcher.
        ViewBinder.bind(viewHolder.getRootView())
                .setText("id", getParamValueFormMemberOrString(getFunction().getChild(0)))
                .setTextWatcher("id", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit replaces child 0 with the text parsed into a variable or a
                        // string.
                        getFunction().setChild(0, getParamFormMemberOrString(s));
                    }
                });
    }
}
