/*
 * Defines an instruction with one parameter, a name given as a string or a member reference,
 * edited in a single-line field next to a fixed-width label. A new instruction starts with an
 * empty StringValue. The view is built once and cached. onBindView fills the field from child 0
 * and attaches a watcher that writes each edit back to child 0.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.StringValue;

public class GetConfig extends FunctionInstruction {

    /**
     * This field hides the inherited viewHolder, so parent-class code reading that name does not
     * see this holder.
     */
    public InstructionViewHolder viewHolder;

    public GetConfig() {
        super("读取配置", "getConfig");
        // Named through getInstructionName, with a single empty string child that onBindView reads
        // as index 0.
        CallNode call = new CallNode(getInstructionName());
        call.addChild(new StringValue(""));
        setInstruction(call);
    }

    /**
     * Wraps a saved instruction without changes. onBindView expects child 0 to exist.
     */
    public GetConfig(Instruction instruction) {
        super("读取配置", "getConfig");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_file;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder == null) {
            // The field carries the tag path, which onBindView uses to find it. The label is fixed
            // at 100dp wide, and a divider sits between the label and the field.
            viewHolder = InstructionViewHolder.create()
                    .withView(new LinearContainer(context)
                            .withChild(new LinearContainer(context)
                                    .withOrientation(0)
                                    .withChild(new Label(context, "名称")
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withGravity(Gravity.CENTER)
                                            .withTextColor(Color.BLACK)
                                            .withPadding(DensityUtils.dp2px(10f))
                                            .withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, 14)
                                            .withWidth(DensityUtils.dp2px(100f))
                                    )
                                    .withChild(new Driver(context).withOrientation(0))
                                    .withChild(new VariableEdittext(context)
                                            .withHint("请输入")
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withSingleLineMode(true)
                                            .withTag("path")
                                            .withGravity(Gravity.CENTER_VERTICAL))
                            ));
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        // Captured once, so the watcher writes into the node bound here.
        CallNode call = getFunction();
        // Converted to display text before binding: either a member reference or a string comes
        // back as a CharSequence for the field.
        CharSequence path = getParamValueFormMemberOrString(call.getChild(0));
        ViewBinder.of(viewHolder.getView())
                .setText("path", path)
                .addTextChangedListener("path", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit replaces child 0 with a parameter built from the whole field
                        // text. There is no empty check, so a cleared field is also stored.
                        call.setChild(0, getParamFormMemberOrString(s));
                    }
                });
    }
}
