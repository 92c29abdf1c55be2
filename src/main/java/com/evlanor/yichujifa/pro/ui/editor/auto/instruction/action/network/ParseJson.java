/*
 * Editor block for a JSON-parsing call whose only child holds the text to parse; it starts as an
 * empty StringValue. The cached view is one input tagged text. onBindView fills the input from
 * child 0 through getParamValueFormMemberOrString and, after each edit, replaces child 0 with
 * getParamFormMemberOrString of the new text. It does not override hasReturnVal.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.network;

import android.content.Context;
import android.text.Editable;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.Node;

import value.StringValue;

import app.view.InstructionViewHolder;

public class ParseJson extends FunctionInstruction {
    public ParseJson(Instruction instruction) {
        super("解析JSON", "parseJSON");
        setInstruction(instruction);
    }

    public ParseJson() {
        super("解析JSON", "parseJSON");
        CallNode callNode = new CallNode(getInstructionName());
        // A new block has exactly one child, which onBindView reads at index 0.
        callNode.addChild(new StringValue(""));
        setInstruction(callNode);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The view is built on the first request only, and onBindView relies on viewHolder being
        // set.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withView(
                            new LinearContainer(context)
                                    .withChild(
                                            new VariableEdittext(context).withTag("text")
                                    )
                    );
        }

        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        CallNode function = getFunction();
        Node textParam = function.getChildren()[0];

        CharSequence textValue = getParamValueFormMemberOrString(textParam);

        ViewBinder binder = ViewBinder.bind(viewHolder.getView());
        // The text is set before the watcher is attached, so showing the stored value does not
        // write it back.
        binder.setText("text", textValue)
                .addWatcher(
                        "text",
                        new SimpleTextWatcher() {
                            @Override
                            public void afterTextChanged(Editable s) {
                                // Each edit replaces child 0 with a new node rather than mutating
                                // the StringValue, so the node always reflects the converter's
                                // reading of the latest text.
                                function.setChild(0, getParamFormMemberOrString(s));
                            }
                        }
                );
    }
}
