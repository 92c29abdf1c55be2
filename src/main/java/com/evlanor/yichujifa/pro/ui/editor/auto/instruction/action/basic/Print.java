/*
 * Defines the editor card for a debug-print call: a CallNode named print whose single argument
 * sits at child index 0 and is shown in one editable text field. A new card starts that argument
 * as an empty StringValue, while the Instruction constructor adopts an existing call unchanged.
 * onBindView copies child 0 into the field and writes every edit back to child 0, using the helper
 * that builds either a member reference or a string from the text.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic;

import android.content.Context;
import android.text.Editable;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import binder.SimpleTextWatcher;
import binder.ViewBinder;
import app.model.item.CallNode;
import app.model.item.Instruction;
import value.StringValue;
import app.view.InstructionViewHolder;

public class Print extends FunctionInstruction {
    public Print() {
        super("调试输出", "print");
        CallNode node = new CallNode(getInstructionEnName());
        node.addChild(new StringValue(""));

        this.setInstruction(node);
    }

    public Print(Instruction instruction) {
        super("调试输出", "print");
        this.setInstruction(instruction);
    }

    @Override
    public int getCardColor() {
        return 0xFFF1C9BC;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The holder is built only on the first call; later calls reuse it whatever context is
        // passed.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withRoot(new LinearContainer(context)
                            .withChild(new VariableEdittext(context)
                                    .withTag("text")
                                    .withBackgroundRes(R.drawable.activity_auto_editor_instrcution_print)
                                    .withTextColor(0xFF203744)
                            )
                    );
        }
        return viewHolder;
    }

    @Override
    public boolean hasReturnVal() {
        return false;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        CallNode function = getFunction();

        // Assumes the call has at least one child; a call with no arguments fails on index 0.
        ViewBinder.bind(viewHolder.getRootView())
                .setText("text", getParamValueFormMemberOrString(function.getChildren()[0]))
                .addTextChangedListener("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each text change replaces the argument node, so the model holds the
                        // latest text without any separate save step.
                        function.setChild(0,getParamFormMemberOrString(s));
                    }
                });

    }
}
