/*
 * Builds the editor entry for a substring replacement instruction whose call node holds three
 * string arguments: the source text, the old text and the new text, all empty by default.
 * getInstructionViewHolder lays out one labelled row per argument and caches it. onBindView fills
 * each tagged input from its slot and attaches watchers that write edits back into the same call
 * node. The tags left and right here mean the old and new text, mapped to slots 1 and 2, with text
 * at slot 0.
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

public class StrReplace extends FunctionInstruction {

    /**
     * This holder is built lazily and then reused. onBindView reads it directly, so
     * getInstructionViewHolder must run before binding or getRoot() is called on null.
     */
    public InstructionViewHolder viewHolder;
    public StrReplace() {
        super("子文本替换", "strReplace");

        // The empty strings fill slot 0 (text), slot 1 (old) and slot 2 (new). onBindView reads
        // all three slots.
        CallNode callNode = new CallNode(getInstructionName());
        callNode.addChild(new StringValue(""));
        callNode.addChild(new StringValue(""));
        callNode.addChild(new StringValue(""));
        setInstruction(callNode);
    }

    public StrReplace(Instruction jsonObject) {
        super("子文本替换", "strReplace");
        // A loaded instruction is adopted unchanged. It must hold children 0 to 2, because the
        // bind reads them without checking.
        setInstruction(jsonObject);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_string;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The tree is built only on the first call, and every later call returns that holder
        // regardless of its Context.
        if (viewHolder == null) {
            // Each horizontal row has a 100 dp label with 10 dp padding and 14 dp text, a Driver,
            // and a single-line VariableEdittext. The old-text input is tagged left and the
            // new-text input is tagged right.
            viewHolder = InstructionViewHolder.create()
                    .withRoot(new LinearContainer(context)
                            .withChild(new LinearContainer(context)
                                    .withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new Label(context, "文本").withHeight(BaseInstruction.LINE_HEIGHT).withGravity(Gravity.CENTER)
                                            .withTextColor(Color.BLACK).withPadding(DensityUtils.dp2px(10)).withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, 14).withWidth(DensityUtils.dp2px(100)))
                                    .withChild(new Driver(context).withOrientation(0))
                                    .withChild(new VariableEdittext(context).withHint("请输入")
                                            .withHeight(BaseInstruction.LINE_HEIGHT).withSingleLineMode(true)
                                            .withTag("text")
                                            .withGravity(Gravity.CENTER_VERTICAL))
                            )
                            .withChild(new LinearContainer(context)
                                    .withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new Label(context, "旧文本").withHeight(BaseInstruction.LINE_HEIGHT).withTextColor(Color.BLACK).withGravity(Gravity.CENTER)
                                            .withPadding(DensityUtils.dp2px(10)).withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, 14).withWidth(DensityUtils.dp2px(100)))
                                    .withChild(new Driver(context).withOrientation(0))
                                    .withChild(new VariableEdittext(context).withHint("请输入")
                                            .withHeight(BaseInstruction.LINE_HEIGHT).withSingleLineMode(true)
                                            .withTag("left")
                                            .withGravity(Gravity.CENTER_VERTICAL))
                            )
                            .withChild(new LinearContainer(context)
                                    .withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new Label(context, "新文本").withHeight(BaseInstruction.LINE_HEIGHT).withTextColor(Color.BLACK).withGravity(Gravity.CENTER)
                                            .withPadding(DensityUtils.dp2px(10)).withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, 14).withWidth(DensityUtils.dp2px(100)))
                                    .withChild(new Driver(context).withOrientation(0))
                                    .withChild(new VariableEdittext(context).withHint("请输入")
                                            .withHeight(BaseInstruction.LINE_HEIGHT).withSingleLineMode(true)
                                            .withTag("right")
                                            .withGravity(Gravity.CENTER_VERTICAL))
                            )
                    );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        // The call node is captured as final so the watchers can keep updating it after this
        // method ends.
        final CallNode call = getFunction();

        // The chain fills all three inputs through the String helpers before any watcher is
        // attached. For example, typing into the new-text input replaces child 2 with
        // getParamFormMemberOrString of that text.
        ViewBinder.bind(viewHolder.getRoot())
                .setText("text", getParamValueFormMemberOrString(call.getChild(0)))
                .setText("left", getParamValueFormMemberOrString(call.getChild(1)))
                .setText("right", getParamValueFormMemberOrString(call.getChild(2)))
                .addTextWatcher("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit replaces slot 0 with a freshly converted value.
                        call.setChild(0, getParamFormMemberOrString(s));
                    }
                })
                .addTextWatcher("left", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // The old-text input, tagged left, writes slot 1.
                        call.setChild(1, getParamFormMemberOrString(s));
                    }
                })
                .addTextWatcher("right", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // The new-text input, tagged right, writes slot 2.
                        call.setChild(2, getParamFormMemberOrString(s));
                    }
                })
        ;
    }
}
