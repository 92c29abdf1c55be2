/*
 * Defines an editor instruction for an accessibility-module call that takes one string argument,
 * the control ID at index 0. The no-argument constructor creates the call with an empty ID. The
 * other constructor adopts an existing Instruction. getInstructionViewHolder builds and caches a
 * form with one labelled text field tagged "id". onBindView shows child 0 in that field and
 * attaches a watcher that copies every edit back into child 0.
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

import accessibility.script.AccessibilityModule;

import app.model.item.CallNode;
import app.model.item.Instruction;

import value.StringValue;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

public class FindNodeIdLongClick extends FunctionInstruction {
    /**
     * Creates the call named by getInstructionName() in the accessibility module, with exactly one
     * empty string child for the control ID.
     */
    public FindNodeIdLongClick() {
        super("寻找控件ID并长按", "findNodeIdLongClick");
        CallNode function = new CallNode(getInstructionName(), AccessibilityModule.getModuleName());
        function.addChild(new StringValue(""));
        setInstruction(function);
    }

    /**
     * Wraps the given instruction as it is. onBindView later reads getChild(0), so this
     * instruction needs at least one child.
     */
    public FindNodeIdLongClick(Instruction instruction) {
        super("寻找控件ID并长按", "findNodeIdLongClick");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_accessibility;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The form is created on the first call only. Every later call gets the same cached
        // holder, whatever context it passes.
        if (viewHolder == null) {
            // The single row pairs a label with a text field that is right-aligned and sized to
            // its content. The "id" tag is how onBindView finds the field.
            viewHolder = InstructionViewHolder
                    .create()
                    .setView(
                            new LinearContainer(context)
                                    .withChild(new LinearContainer(context)
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withPaddingEdges(DensityUtils.dp(10), DensityUtils.dp(7.5F), DensityUtils.dp(10), DensityUtils.dp(7.5F))
                                            .withGravity(Gravity.CENTER_VERTICAL)
                                            .withOrientation(LinearLayout.HORIZONTAL)
                                            .withChild(new NormalLabel(context, "控件ID").withWidth(-1).withWeight(1))
                                            .withChild(new VariableEdittext(context)
                                                    .withWeight(0)
                                                    .withWidth(-2)
                                                    .withGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL)
                                                    .withHint("请输入")
                                                    .withTag("id")
                                                    .withHeight(BaseInstruction.LINE_HEIGHT)
                                            )
                                    )
                    )
            ;
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        // The base class binds first, then this method attaches the ID field.
        super.onBindView(context);
        // The field is filled from child 0 before the watcher is attached. Binding therefore
        // writes nothing back until the user types.
        ViewBinder.bind(viewHolder.getView())
                .setText("id", getParamValueFormMemberOrString(getFunction().getChild(0)))
                .addTextWatcher("id", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Replaces child 0 with the node that getParamFormMemberOrString builds
                        // from the current text after each edit.
                        getFunction().setChild(0, getParamFormMemberOrString(editable));
                    }
                })
        ;
    }
}
