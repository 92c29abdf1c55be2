/*
 * Builds the editor entry for a text search instruction whose call node holds three arguments in a
 * fixed order: the source text, the text to look for, and a numeric start position.
 * getInstructionViewHolder lays out one labelled row per argument and caches it. Each input
 * carries a tag that onBindView uses to fill it from its slot and to attach a watcher that writes
 * every edit back into the same call node. The pairing of tag to index (text 0, find 1, index 2)
 * is the contract between the two methods.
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

import value.NumberParam;
import value.StringValue;

public class FindString extends FunctionInstruction {

    /**
     * This field is built lazily on the first request and reused after that. onBindView reads it
     * directly, so getInstructionViewHolder must have run first; otherwise viewHolder.getRoot()
     * throws a NullPointerException.
     */
    public InstructionViewHolder viewHolder;
    public FindString() {
        super("寻找文本", "findStr");

        // The defaults are two empty strings and the number 0, placed in slots 0, 1 and 2.
        // onBindView reads exactly these three slots.
        CallNode callNode = new CallNode(getInstructionName());
        callNode.addChild(new StringValue(""));
        callNode.addChild(new StringValue(""));
        callNode.addChild(new NumberParam(0));
        setInstruction(callNode);
    }

    public FindString(Instruction jsonObject) {
        super("寻找文本", "findStr");
        // The loaded instruction is adopted unchanged. It must already carry children 0 to 2,
        // because onBindView reads all three without checking.
        setInstruction(jsonObject);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_string;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Only the first call builds the tree. Later calls return the cached holder and ignore the
        // Context they are given.
        if (viewHolder == null) {
            // Each row is a horizontal LinearContainer holding a 100 dp wide label with 10 dp
            // padding and 14 dp text, then a Driver, then a single-line VariableEdittext. That
            // input's tag (text, find or index) is how onBindView locates it.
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
                                    .withChild(new Label(context, "寻找文本").withHeight(BaseInstruction.LINE_HEIGHT).withTextColor(Color.BLACK).withGravity(Gravity.CENTER)
                                            .withPadding(DensityUtils.dp2px(10)).withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, 14).withWidth(DensityUtils.dp2px(100)))
                                    .withChild(new Driver(context).withOrientation(0))
                                    .withChild(new VariableEdittext(context).withHint("请输入")
                                            .withHeight(BaseInstruction.LINE_HEIGHT).withSingleLineMode(true)
                                            .withTag("find")
                                            .withGravity(Gravity.CENTER_VERTICAL))
                            )
                            .withChild(new LinearContainer(context)
                                    .withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new Label(context, "起始位置").withHeight(BaseInstruction.LINE_HEIGHT).withTextColor(Color.BLACK).withGravity(Gravity.CENTER)
                                            .withPadding(DensityUtils.dp2px(10)).withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, 14).withWidth(DensityUtils.dp2px(100)))
                                    .withChild(new Driver(context).withOrientation(0))
                                    .withChild(new VariableEdittext(context).withHint("请输入")
                                            .withHeight(BaseInstruction.LINE_HEIGHT).withSingleLineMode(true)
                                            .withTag("index")
                                            .withGravity(Gravity.CENTER_VERTICAL))
                            )
                    );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        // The call node is captured as final so that the anonymous watchers below keep writing
        // into this same node after the method returns.
        final CallNode call = getFunction();

        // The chain fills the inputs from their slots and only then attaches the watchers. The
        // index slot goes through the Number helpers, and the other two slots use the String
        // helpers. For example, typing 12 into the index input replaces child 2 with
        // getParamFormMemberOrNumber applied to that text.
        ViewBinder.bind(viewHolder.getRoot())
                .setText("text", getParamValueFormMemberOrString(call.getChild(0)))
                .setText("find", getParamValueFormMemberOrString(call.getChild(1)))
                .setText("index", getParamValueFormMemberOrNumber(call.getChild(2)))
                .addTextWatcher("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each change replaces slot 0 wholesale with a newly converted value.
                        call.setChild(0, getParamFormMemberOrString(s));
                    }
                })
                .addTextWatcher("find", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        call.setChild(1, getParamFormMemberOrString(s));
                    }
                })
                .addTextWatcher("index", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // This watcher uses the Number variant, matching the NumberParam that the
                        // default constructor puts in slot 2.
                        call.setChild(2, BaseInstruction.getParamFormMemberOrNumber(s));
                    }
                })
        ;
    }
}
