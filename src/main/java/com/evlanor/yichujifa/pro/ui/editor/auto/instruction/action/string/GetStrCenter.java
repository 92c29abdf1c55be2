/*
 * Builds the editor entry for a three-argument text instruction. The slots are the source text, a
 * left text and a right text, and all three are strings that start empty. getInstructionViewHolder
 * creates one labelled row per slot and caches the tree. onBindView then fills each tagged input
 * from its slot and attaches a watcher that writes edits back into the same call node. Tags map to
 * slots as text 0, left 1 and right 2, and both methods must keep that mapping in step.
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

public class GetStrCenter extends FunctionInstruction {

    /**
     * This field is created lazily on the first request and reused after that. onBindView reads it
     * directly, so getInstructionViewHolder must be called first; otherwise getRoot() is invoked
     * on null.
     */
    public InstructionViewHolder viewHolder;
    public GetStrCenter() {
        super("取文本中间", "getStrCenter");

        // Three empty strings fill slots 0, 1 and 2 in that order. onBindView reads all three
        // slots, so none of them may be absent.
        CallNode callNode = new CallNode(getInstructionName());
        callNode.addChild(new StringValue(""));
        callNode.addChild(new StringValue(""));
        callNode.addChild(new StringValue(""));
        setInstruction(callNode);
    }

    public GetStrCenter(Instruction jsonObject) {
        super("取文本中间", "getStrCenter");
        // A loaded instruction is taken as is. It needs children 0 to 2 for onBindView to read
        // them.
        setInstruction(jsonObject);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_string;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The tree is built only once. Any later call returns the first holder, whatever Context
        // it passes.
        if (viewHolder == null) {
            // Each row is a horizontal container with a 100 dp label (10 dp padding, 14 dp text),
            // a Driver and a single-line VariableEdittext. The input's tag is what ties it to an
            // argument slot.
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
                                    .withChild(new Label(context, "左边文本").withHeight(BaseInstruction.LINE_HEIGHT).withTextColor(Color.BLACK).withGravity(Gravity.CENTER)
                                            .withPadding(DensityUtils.dp2px(10)).withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, 14).withWidth(DensityUtils.dp2px(100)))
                                    .withChild(new Driver(context).withOrientation(0))
                                    .withChild(new VariableEdittext(context).withHint("请输入")
                                            .withHeight(BaseInstruction.LINE_HEIGHT).withSingleLineMode(true)
                                            .withTag("left")
                                            .withGravity(Gravity.CENTER_VERTICAL))
                            )
                            .withChild(new LinearContainer(context)
                                    .withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new Label(context, "右边文本").withHeight(BaseInstruction.LINE_HEIGHT).withTextColor(Color.BLACK).withGravity(Gravity.CENTER)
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
        // The call node is held as final so the anonymous watchers can keep writing into this node
        // after binding returns.
        final CallNode call = getFunction();

        // Every input is filled from its slot before any watcher is attached in this chain. All
        // three slots go through the String helpers, because this instruction has no numeric
        // argument.
        ViewBinder.bind(viewHolder.getRoot())
                .setText("text", getParamValueFormMemberOrString(call.getChild(0)))
                .setText("left", getParamValueFormMemberOrString(call.getChild(1)))
                .setText("right", getParamValueFormMemberOrString(call.getChild(2)))
                .addTextWatcher("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit replaces the whole slot-0 value with a freshly converted one.
                        call.setChild(0, getParamFormMemberOrString(s));
                    }
                })
                .addTextWatcher("left", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // The left input writes only slot 1. Binding it to another index would
                        // move the edit into the wrong argument.
                        call.setChild(1, getParamFormMemberOrString(s));
                    }
                })
                .addTextWatcher("right", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // The right input writes slot 2, which is the last of the three arguments.
                        call.setChild(2, getParamFormMemberOrString(s));
                    }
                })
        ;
    }
}
