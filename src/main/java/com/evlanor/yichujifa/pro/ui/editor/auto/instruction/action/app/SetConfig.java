/*
 * Defines an editor instruction that saves a configuration entry as a name/value pair and returns
 * no value. The name is argument 0 and the value is argument 1 of a CallNode. The cached layout
 * stacks two rows, each a fixed-width label, a separator and a single-line field. onBindView pairs
 * the field tagged "path" with index 0 and the one tagged "content" with index 1, and each field
 * writes edits back only to its own index. Binding requires the holder to exist and the call to
 * have at least two children.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;

import value.StringValue;

public class SetConfig extends FunctionInstruction {
    public SetConfig() {
        super("保存配置", "setConfig");
        // Seeds both arguments as empty strings, in the order name then value. onBindView depends
        // on indexes 0 and 1 both existing.
        CallNode instruction = new CallNode(getInstructionName());
        instruction.addChild(new StringValue(""));
        instruction.addChild(new StringValue(""));
        setInstruction(instruction);
    }

    /**
     * Wraps a loaded instruction; it must already carry two children, or getChild(1) in onBindView
     * has nothing to read.
     */
    public SetConfig(Instruction instruction) {
        super("保存配置", "setConfig");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_file;
    }

    /**
     * Cached view tree, built on the first request and required by onBindView.
     */
    public InstructionViewHolder viewHolder;

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Both rows share the same label width and line height so the two fields line up. The
        // first row, labelled as the name, holds the "path" field; the second holds the "content"
        // field.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withContainer(new LinearContainer(context)
                            .withChild(new LinearContainer(context)
                                    .withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new Label(context, "名称")
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withGravity(Gravity.CENTER)
                                            .withTextColor(Color.BLACK)
                                            .withPadding(DensityUtils.dp2px(10.0F))
                                            .withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, 14)
                                            .withWidth(DensityUtils.dp2px(100.0F)))
                                    .withChild(new Driver(context).withOrientation(0))
                                    .withChild(new VariableEdittext(context).withHint("请输入").withHeight(BaseInstruction.LINE_HEIGHT).withSingleLineMode(true).withTag("path").withGravity(Gravity.CENTER_VERTICAL)))
                            .withChild(new LinearContainer(context)
                                    .withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new Label(context, "值")
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withGravity(Gravity.CENTER)
                                            .withTextColor(Color.BLACK)
                                            .withPadding(DensityUtils.dp2px(10.0F))
                                            .withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, 14)
                                            .withWidth(DensityUtils.dp2px(100.0F)))
                                    .withChild(new Driver(context).withOrientation(0))
                                    .withChild(new VariableEdittext(context).withHint("请输入").withHeight(BaseInstruction.LINE_HEIGHT).withSingleLineMode(true).withTag("content").withGravity(Gravity.CENTER_VERTICAL)))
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
        // Each field is filled before its own watcher is attached, so loading the stored pair does
        // not trigger a write-back through these watchers.
        ViewBinder.of(viewHolder.getView())
                .setText("path", getParamValueFormMemberOrString(function.getChild(0)))
                .addTextChangedListener("path", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Writes only index 0, so editing the name never touches the stored value.
                        // For example, typing "k" sets child 0 to a node for "k" and leaves child
                        // 1 as it was.
                        function.setChild(0, getParamFormMemberOrString(s));
                    }
                })

                .setText("content", getParamValueFormMemberOrString(function.getChild(1)))
                .addTextChangedListener("content", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Writes only index 1, which keeps the value independent of the name field
                        // above.
                        function.setChild(1, getParamFormMemberOrString(s));
                    }
                });
    }
}
