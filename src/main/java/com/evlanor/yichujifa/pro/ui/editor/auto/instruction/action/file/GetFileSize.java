/*
 * Defines an editor instruction for a one-argument call that takes a file path. A new instance
 * starts the call with a single empty string child, or adopts a given node.
 * getInstructionViewHolder builds and caches a one-row form with a labelled path field. onBindView
 * fills that field from child 0 and installs a watcher that rewrites child 0 on every edit, so the
 * holder must be built before binding.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.StringValue;

public class GetFileSize extends FunctionInstruction {
    /**
     * Lazily created form; null until getInstructionViewHolder is first called, and onBindView
     * depends on it being set.
     */
    public InstructionViewHolder viewHolder;

    /**
     * One empty string argument at index 0, which is the only index the path field reads and
     * writes.
     */
    public GetFileSize() {
        super("取文件大小", "getFileSize");
        CallNode funcNode = new CallNode(getInstructionName());
        funcNode.addChild(new StringValue(""));
        setInstruction(funcNode);
    }

    /**
     * Adopts the given node; it needs at least a child 0 for binding to work.
     */
    public GetFileSize(Instruction instructionNode) {
        super("取文件大小", "getFileSize");
        setInstruction(instructionNode);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_file;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {

        // Builds the single row once and returns the cached holder on later calls, even if a
        // different Context is passed.
        if (viewHolder == null) {
            // One row with orientation 0 (LinearLayout.HORIZONTAL): a 100dp gray label, a
            // zero-margin Driver and the field tagged path that onBindView looks up.
            viewHolder = InstructionViewHolder.create().withContent(new LinearContainer(context).withChild(new LinearContainer(context).withOrientation(0)
                    .withChild(new Label(context, "文件路径")
                            .withHeight(BaseInstruction.LINE_HEIGHT)
                            .withGravity(Gravity.CENTER)
                            .withTextColor(Color.GRAY)
                            .withPadding(DensityUtils.dp(10.0F))
                            .withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, 14)
                            .withWidth(DensityUtils.dp(100.0F)))
                    .withChild(new Driver(context).withMargin(0))
                    .withChild(new VariableEdittext(context)
                            .withHint("请输入")
                            .withHeight(BaseInstruction.LINE_HEIGHT)
                            .withSingleLineMode(true)
                            .withTag("path")
                            .withGravity(Gravity.CENTER_VERTICAL))));
        }
        return viewHolder;
    }


    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode funcNode = getFunction();
        // The current argument is turned into display text before binding, so the field opens
        // showing the stored value.
        CharSequence path = getParamValueFormMemberOrString(funcNode.getChild(0));
        // Requires viewHolder to be non-null; otherwise getRoot throws a NullPointerException.
        ViewBinder.bind(viewHolder.getRoot())
                .put("path", path)
                .addWatcher("path", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit converts the whole field text with getParamFormMemberOrString
                        // and replaces child 0.
                        funcNode.setChild(0, getParamFormMemberOrString(s));
                    }
                });
    }
}
