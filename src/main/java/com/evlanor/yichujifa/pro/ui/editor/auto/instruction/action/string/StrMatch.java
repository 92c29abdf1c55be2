/*
 * Builds the editor entry for a two-argument text instruction. Slot 0 holds the text and slot 1
 * holds the expression, and both are empty strings by default. The view places the labelled
 * expression row (tag split) above a 60 dp input tagged text, so the order on screen is the
 * reverse of the slot order. onBindView fills each input from its slot and attaches a watcher that
 * writes edits back into the same call node.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.string;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import app.ui.animation.DensityUtils;

import app.model.item.CallNode;
import app.model.item.Instruction;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.StringValue;

public class StrMatch extends FunctionInstruction {

    public StrMatch() {
        super("匹配文本", "strMatch");

        // The call node is named by getInstructionEnName(). Its two empty strings are slots 0 and
        // 1, and onBindView indexes getChildren() at both positions without checking.
        CallNode callNode = new CallNode(getInstructionEnName());
        callNode.addChild(new StringValue(""));
        callNode.addChild(new StringValue(""));
        setInstruction(callNode);
    }

    public StrMatch(Instruction jsonObject) {
        super("匹配文本", "strMatch");
        // A loaded instruction must carry at least two children for the bind to succeed.
        setInstruction(jsonObject);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_string;
    }


    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // No field is declared here, so the tree is cached in the inherited viewHolder. Later
        // calls ignore their Context and return the first tree.
        if (viewHolder == null) {
            // The expression row follows the same pattern of label, Driver and single-line input
            // as the other string instructions, but its label is left-aligned. The text input
            // below it has no label, only a hint.
            viewHolder = InstructionViewHolder.create()
                    .withRoot(new LinearContainer(context)
                            .withChild(new LinearContainer(context)
                                    .withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new Label(context, "表达式").withHeight(BaseInstruction.LINE_HEIGHT).withGravity(Gravity.LEFT)
                                            .withTextColor(Color.BLACK).withPadding(DensityUtils.dp2px(10)).withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, 14).withWidth(DensityUtils.dp2px(100)))
                                    .withChild(new Driver(context).withOrientation(0))
                                    .withChild(new VariableEdittext(context).withHint("请输入")
                                            .withHeight(BaseInstruction.LINE_HEIGHT).withSingleLineMode(true)
                                            .withTag("split")
                                            .withGravity(Gravity.CENTER_VERTICAL))
                            )
                            .withChild(new VariableEdittext(context).withHint("请输入文本").withTag("text").withHeight(DensityUtils.dp2px(60)))
                    );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        final CallNode call = getFunction();

        // Each input is filled from its slot before its watcher is attached. The split watcher
        // writes slot 1 rather than 0, so swapping the two tags would store the expression in
        // place of the text.
        ViewBinder.bind(viewHolder.getRoot())
                .setText("text", getParamValueFormMemberOrString(call.getChildren()[0]))
                .addTextWatcher("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        call.setChild(0, getParamFormMemberOrString(s));
                    }
                })
                .setText("split", getParamValueFormMemberOrString(call.getChildren()[1]))
                .addTextWatcher("split", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        call.setChild(1, getParamFormMemberOrString(s));
                    }
                })
        ;
    }
}
