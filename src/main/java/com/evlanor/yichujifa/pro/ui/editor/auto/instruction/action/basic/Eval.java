/*
 * Editor row for an eval call whose first argument is a piece of code held as text. The text is
 * shown in a single dark-themed edit field, and each edit writes the parsed content back into the
 * call's first child. It reports that it returns no value.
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

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;

import value.StringValue;

public class Eval extends FunctionInstruction {


    public Eval() {
        super("执行代码", "eval");

        // New rows start with a call named after the English instruction name and one empty string
        // argument, which onBindView reads as child 0.
        CallNode call = new CallNode(getInstructionEnName());
        call.addChild(new StringValue(""));
        setInstruction(call);
    }

    public Eval(Instruction instruction) {
        super("执行代码", "eval");
        setInstruction(instruction);
    }

    @Override
    public int getCardColor() {
        return 0xFF2B2B2B;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {

        // Built once; the edit field is tagged "text" so onBindView can find it in the container.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create().
                    setContainer(new LinearContainer(context)
                            .withChild(new VariableEdittext(context)
                                    .withTag("text")
                                    .withBackgroundRes(R.drawable.activity_auto_editor_instrcution_print)
                                    .withTextColor(0xFFA9B7C6)));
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
        CallNode call = getFunction();
        // Fills the field from child 0 and, after each change, replaces child 0 with the field
        // content parsed as a member or string, so the call follows what is typed.
        ViewBinder.of(viewHolder.getContainer())
                .setText("text", getParamValueFormMemberOrString(call.getChildren()[0]))
                .addTextChangedListener("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        call.setChild(0, Eval.this.getParamFormMemberOrString(s));
                    }
                })
        ;
    }
}
