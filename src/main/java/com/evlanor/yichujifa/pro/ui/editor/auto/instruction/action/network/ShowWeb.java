/*
 * Defines the editor instruction that shows a web page from a single argument stored at child
 * index 0. According to its info text, that argument may be page source or a link. The instruction
 * reports no return value. The view is one cached text field, and binding copies child 0 into the
 * field and writes every edit straight back to child 0.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.network;

import android.content.Context;
import android.text.Editable;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.ui.animation.DensityUtils;

import binder.ViewBinder;
import binder.SimpleTextWatcher;

import app.view.InstructionViewHolder;

import value.StringValue;

public class ShowWeb extends FunctionInstruction {

    public ShowWeb() {
        super("显示网页", "showWeb");

        // Child 0 is the only argument and starts as an empty string. onBindView reads and writes
        // only this index.
        CallNode callNodeDetail = new CallNode(this.getInstructionName());
        callNodeDetail.addChild(new StringValue(""));

        this.setInstruction(callNodeDetail);
    }

    public ShowWeb(Instruction instruction) {
        super("显示网页", "showWeb");
        // An instruction that is passed in is used as it is and needs a child at index 0 for
        // binding to work.
        this.setInstruction(instruction);
    }

    @Override
    public CharSequence getInfoMessage() {
        return "<b>显示网页</b><br/><br/>传入源代码将直接显示内容<br/><br/>传入链接将显示对应网站";
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The holder is built only once. Later calls return the same instance, and onBindView
        // works on it through the "text" tag.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create().withRoot(new LinearContainer(context).withChild(
                    new VariableEdittext(context)
                            .withMinHeight(DensityUtils.dp2px(40))
                            .withHeight(-2)
                            .withTag("text")));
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

        CallNode function = this.getFunction();

        // The field is first set to the current value of child 0. The watcher is added afterwards,
        // so each later change rebuilds child 0 from the text through getParamFormMemberOrString.
        ViewBinder.of(viewHolder.getRoot())
                .setText("text", getParamValueFormMemberOrString(function.getChildren()[0]))
                .addTextWatcher("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        function.setChild(0, getParamFormMemberOrString(s));
                    }
                });
    }

}
