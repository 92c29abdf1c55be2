/*
 * Defines an editor instruction that shows a dialog with a title, a confirm-button label and body
 * text, kept as children 0, 1 and 2 of its call node. getInstructionViewHolder builds a form once:
 * two labelled one-line rows and a taller content field, each editor tagged for one argument.
 * onBindView copies each argument into its field as text, then attaches watchers that write every
 * edit back into the same child slot. This keeps the call node in step with what is typed. The
 * holder must exist before onBindView runs.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.dialog;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.NormalLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.SmallLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;

import value.StringValue;

/**
 * 弹出对话框
 */

public class MaterialDialog extends FunctionInstruction {

    /**
     * Defaults are an empty title, "确认" as the button label and empty content. All three slots are
     * filled because onBindView reads children 0 to 2 without checking the count.
     */
    public MaterialDialog() {
        super("弹出对话框", "dialog");
        CallNode call = new CallNode(getInstructionEnName());
        call.setChild(0, new StringValue(""));
        call.setChild(1, new StringValue("确认"));
        call.setChild(2, new StringValue(""));
        setInstruction(call);
    }

    /**
     * onBindView reads children 0 to 2 of a loaded instruction without checking how many it has.
     */
    public MaterialDialog(Instruction instruction) {
        super("弹出对话框", "dialog");
        setInstruction(instruction);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder == null) {
            // Both header rows are built the same way, differing only in label, tag and hint, and
            // a Driver of thickness 1 follows each. The content field is given a minimum height of
            // 60 dp.
            viewHolder = InstructionViewHolder.create()
                    .withRoot(
                            new LinearContainer(context)
                                    .withOrientation(1)
                                    .withChild(new LinearContainer(context)
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withPaddingEdges(DensityUtils.dpToPx(10),
                                                    DensityUtils.dpToPx(7.5F),
                                                    DensityUtils.dpToPx(10),
                                                    DensityUtils.dpToPx(7.5F))
                                            .withGravity(Gravity.CENTER_VERTICAL)
                                            .withOrientation(LinearLayout.HORIZONTAL)
                                            .withChild(new NormalLabel(context, "标题")
                                                    .withWidth(ViewGroup.LayoutParams.WRAP_CONTENT))
                                            .withChild(new VariableEdittext(context)
                                                    .withTag("title")
                                                    .withHint("请输入标题")
                                                    .withGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT)
                                                    .withHeight(ViewGroup.LayoutParams.WRAP_CONTENT))
                                    )
                                    .withChild(new Driver(context).withThickness(1))
                                    .withChild(new LinearContainer(context)
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withPaddingEdges(DensityUtils.dpToPx(10),
                                                    DensityUtils.dpToPx(7.5F),
                                                    DensityUtils.dpToPx(10),
                                                    DensityUtils.dpToPx(7.5F))
                                            .withGravity(Gravity.CENTER_VERTICAL)
                                            .withOrientation(LinearLayout.HORIZONTAL)
                                            .withChild(new NormalLabel(context, "确认按钮")
                                                    .withWidth(ViewGroup.LayoutParams.WRAP_CONTENT))
                                            .withChild(new VariableEdittext(context)
                                                    .withTag("confirm")
                                                    .withHint("请输入确认按钮名称")
                                                    .withGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT)
                                                    .withHeight(ViewGroup.LayoutParams.WRAP_CONTENT))
                                    )
                                    .withChild(new Driver(context).withThickness(1))
                                    .withChild(new SmallLabel(context, "内容"))
                                    .withChild(new VariableEdittext(context)
                                            .withTag("content")
                                            .withMinHeight(DensityUtils.dpToPx(60)))

                    );

        }

        return viewHolder;
    }

    @Override
    public void onBindView(final Context context) {
        super.onBindView(context);
        final CallNode callNode = getFunction();
        // The stored values are set as text before the watchers are attached, so filling the
        // fields here does not pass through these new watchers.
        ViewBinder.of(viewHolder.getRoot())
                .setText("title", getParamValueFormMemberOrString(callNode.getChild(0)))
                .setText("confirm", getParamValueFormMemberOrString(callNode.getChild(1)))
                .setText("content", getParamValueFormMemberOrString(callNode.getChild(2)))
                .addTextWatcher("title",   new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each watcher turns the whole current text into a new node and replaces
                        // the slot, so the model holds a fresh value after every change instead of
                        // one edited in place.
                        callNode.setChild(0, getParamFormMemberOrString(s));
                    }
                })
                .addTextWatcher("confirm", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Slot 1 holds the confirm-button label, matching the "confirm" tag.
                        callNode.setChild(1, getParamFormMemberOrString(s));
                    }
                })
                .addTextWatcher("content", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Slot 2 holds the body text, matching the "content" tag.
                        callNode.setChild(2, getParamFormMemberOrString(s));
                    }
                });
    }
}
