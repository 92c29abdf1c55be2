/*
 * Editor block for a one-argument call that returns no value. Its only child starts as an empty
 * StringValue and is edited through a single input tagged text, which is at least 40 dp tall and
 * grows its height with the content. onBindView shows child 0 as text and, after each edit,
 * replaces child 0 with getParamFormMemberOrString of the new text.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.network;

import android.content.Context;
import android.text.Editable;
import android.view.ViewGroup;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.Node;

import value.StringValue;

import app.view.InstructionViewHolder;

public class OpenUrl extends FunctionInstruction {
    public OpenUrl(Instruction instruction) {
        super("打开链接", "openUrl");
        setInstruction(instruction);
    }

    public OpenUrl() {
        super("打开链接", "openUrl");
        CallNode callNode = new CallNode(getInstructionName());
        // A new block has exactly one child, which onBindView reads at index 0.
        callNode.addChild(new StringValue(""));
        setInstruction(callNode);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The view is built on the first request only, and onBindView relies on viewHolder already
        // being set.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withView(
                            new LinearContainer(context)
                                    .withChild(
                                            new VariableEdittext(context)
                                                    .withMinHeight(DensityUtils.dpToPx(40))
                                                    .withHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                                    .withTag("text")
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
        // Reading index 0 needs at least one child, so a wrapped instruction with no children
        // would fail here.
        Node textParam = function.getChildren()[0];

        CharSequence textValue = getParamValueFormMemberOrString(textParam);

        ViewBinder binder = ViewBinder.bind(viewHolder.getView());
        // The text is set before the watcher is attached, so showing the stored value does not
        // write it back into the node.
        binder.setText("text", textValue)
                .addWatcher(
                        "text",
                        new SimpleTextWatcher() {
                            @Override
                            public void afterTextChanged(Editable s) {
                                function.setChild(0, getParamFormMemberOrString(s));
                            }
                        }
                );
    }
}
