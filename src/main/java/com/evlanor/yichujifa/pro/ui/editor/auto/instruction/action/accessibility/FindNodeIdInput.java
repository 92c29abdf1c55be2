/*
 * Defines an editor instruction that builds an accessibility-module call with two string
 * arguments: the control ID at index 0 and the text to enter at index 1. The no-argument
 * constructor creates that call with both arguments empty. The other constructor wraps an
 * Instruction that already exists. getInstructionViewHolder builds and caches a form with one
 * labelled text field per argument. onBindView fills those fields from the call's children and
 * attaches watchers that write each later edit back to the same index. onBindView reads the cached
 * viewHolder field, so the holder must already be built when it runs.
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

import accessibility.script.AccessibilityModule;

import app.model.item.CallNode;
import app.model.item.Instruction;

import value.StringValue;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

public class FindNodeIdInput extends FunctionInstruction {
    /**
     * Builds a fresh call named by getInstructionName() in the accessibility module, with two
     * empty strings in the fixed order ID, then content.
     */
    public FindNodeIdInput() {
        super("寻找控件ID并输入", "findNodeIdInput");
        CallNode function = new CallNode(getInstructionName(), AccessibilityModule.getModuleName());
        // Child 0 is the control ID. onBindView reads and writes it under the "id" tag.
        function.addChild(new StringValue(""));
        // Child 1 is the content to enter. onBindView reads and writes it under the "content" tag.
        function.addChild(new StringValue(""));
        setInstruction(function);
    }

    /**
     * Adopts the given instruction without checking it. onBindView later calls getChild(0) and
     * getChild(1), so this instruction must already have both children.
     */
    public FindNodeIdInput(Instruction instruction) {
        super("寻找控件ID并输入", "findNodeIdInput");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_accessibility;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The form is built only once and kept in viewHolder. Later calls return that same holder
        // and ignore the context passed in.
        if (viewHolder == null) {
            // The widths -1 and -2 equal Android's MATCH_PARENT and WRAP_CONTENT values. The "id"
            // and "content" tags are the keys that onBindView uses to find the two fields.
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
                                    .withChild(new Driver(context))
                                    .withChild(new LinearContainer(context)
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withPaddingEdges(DensityUtils.dp(10), DensityUtils.dp(7.5F), DensityUtils.dp(10), DensityUtils.dp(7.5F))
                                            .withGravity(Gravity.CENTER_VERTICAL)
                                            .withOrientation(LinearLayout.HORIZONTAL)
                                            .withChild(new NormalLabel(context, "内容").withWidth(-1).withWeight(1))
                                            .withChild(new VariableEdittext(context)
                                                    .withWeight(0)
                                                    .withWidth(-2)
                                                    .withGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL)
                                                    .withHint("请输入")
                                                    .withTag("content")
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
        // The base binding runs first, before this class attaches its own values and watchers.
        super.onBindView(context);
        // Each field gets its text before its watcher is added. Filling the field at bind time
        // therefore happens before the watcher exists to react to it.
        ViewBinder.bind(viewHolder.getView())
                .setText("id", getParamValueFormMemberOrString(getFunction().getChild(0)))
                .addTextWatcher("id", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Each finished edit replaces child 0 with the node that
                        // getParamFormMemberOrString builds from the typed text. The call tree
                        // always holds the latest ID.
                        getFunction().setChild(0, getParamFormMemberOrString(editable));
                    }
                })
                .setText("content", getParamValueFormMemberOrString(getFunction().getChild(1)))
                .addTextWatcher("content", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The same write-back as for the ID, but into child 1, so the content
                        // argument follows the second field.
                        getFunction().setChild(1, getParamFormMemberOrString(editable));
                    }
                })
        ;
    }
}
