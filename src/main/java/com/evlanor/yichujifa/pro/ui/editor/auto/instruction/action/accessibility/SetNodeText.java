/*
 * Builds the editor row for an instruction that sets a screen node's text. Its call node carries
 * the accessibility module name and two arguments: a MemberRef at index 0 naming the variable that
 * holds the node, and the new text at index 1. onBindView shows the variable in a chip and the
 * text in an edit box, and the variable picker and a text watcher write changes straight back into
 * the call node.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

import android.content.Context;
import android.text.Editable;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import accessibility.script.AccessibilityModule;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;

import value.StringValue;

public class SetNodeText extends FunctionInstruction {
    /**
     * A new instruction starts with an empty variable reference and empty text, which the user
     * fills in through the picker and the edit box.
     */
    public SetNodeText() {
        super("置控件内容", "setNodeText");
        CallNode function = new CallNode(getInstructionEnName(), AccessibilityModule.getModuleName());
        function.addChild(new MemberRef(""));
        function.addChild(new StringValue(""));
        setInstruction(function);
    }

    /**
     * The wrapped instruction's child 0 must be a MemberRef, because onBindView casts it without
     * checking.
     */
    public SetNodeText(Instruction instruction) {
        super("置控件内容", "setNodeText");
        setInstruction(instruction);
    }

    /**
     * Reports that the call has no return value.
     */
    @Override
    public boolean hasReturnVal() {
        return false;
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_accessibility;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Built only on the first call; the variable and text tags are what onBindView looks the
        // views up by.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.builder()
                    .withRoot(
                            new LinearContainer(context)
                                    .withChild(
                                            new FlowContainer(context)
                                                    .withWrap()
                                                    .addChild(new Label(context, "将 "))
                                                    .addChild(new Variable(context).withTag("variable"))
                                                    .addChild(new Label(context, " 的内容设置为 "))
                                    )
                                    .withChild(new VariableEdittext(context).withTag("text").withHeight(DensityUtils.dpToPx(70)))
                    );
        }

        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        CallNode function = getFunction();

        ViewBinder viewBinder = ViewBinder.bind(viewHolder.getRoot());

        // Casts child 0 to MemberRef, so any other node type there throws a ClassCastException
        // during binding.
        viewBinder.setVariable("variable", ((MemberRef) function.getChild(0)).toString())
                .setClickListener("variable", (v) -> {
                    (new VariablePickerDialog(context, getAdapter().getVariables()))
                            .setListener((variableName) -> {
                                ((Variable) v).withText(variableName);
                                // Updates the chip text and the call node together, so the row and
                                // the stored argument stay in step without a rebind.
                                function.setChild(0, new MemberRef(variableName));
                            }).show();
                })
                .setText("text", getParamValueFormMemberOrString(function.getChild(1)))
                .addTextWatcher("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        function.setChild(1, getParamFormMemberOrString(s));
                    }
                });
    }
}
