/*
 * Defines the editor entry for a writeStringFile call whose two string arguments are a file path
 * and the text to write. The no-argument constructor appends both children in order, and the other
 * constructor adopts an existing instruction unchanged. getInstructionViewHolder builds two
 * labelled single-line rows once and keeps them in a field declared in this class. onBindView
 * fills each row from its child and installs a watcher that writes edits back, so the holder must
 * be created before binding.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file;

import static com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction.LINE_HEIGHT;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.ui.animation.DensityUtils;

import binder.ViewBinder;
import binder.SimpleTextWatcher;

import app.model.item.CallNode;
import app.model.item.Instruction;

import value.StringValue;

import app.view.InstructionViewHolder;

public class WriteStringFile extends FunctionInstruction {

    /**
     * Holds the cached layout for this class only, hiding any same-named superclass field;
     * onBindView fails with a null holder if getInstructionViewHolder has not run first.
     */
    public InstructionViewHolder viewHolder;

    public WriteStringFile() {
        super("写出文本文件", "writeStringFile");

        // The two empty strings are added with addChild, so their insertion order fixes index 0 as
        // the path and index 1 as the text.
        CallNode function = new CallNode(getInstructionName());
        function.addChild(new StringValue(""));
        function.addChild(new StringValue(""));
        setInstruction(function);
    }

    /**
     * No default children are added here; the wrapped call must already carry both arguments for
     * onBindView to read.
     */
    public WriteStringFile(Instruction instruction) {
        super("写出文本文件", "writeStringFile");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_file;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Later calls return the cached holder, so the "path" and "content" tags given here must
        // stay in step with the lookups in onBindView.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create().setView(
                    new LinearContainer(context)
                            .add(new LinearContainer(context).orientation(0)
                                    .add(new Label(context, "文件路径").height(LINE_HEIGHT).gravity(Gravity.CENTER).textColor(Color.GRAY).padding(DensityUtils.dp2px(10)).textSize(TypedValue.COMPLEX_UNIT_DIP, 14).width(DensityUtils.dp2px(100)))
                                    .add(new Driver(context).orientation(0))
                                    .add(new VariableEdittext(context).hint("请输入").height(LINE_HEIGHT).singleLine(true).tag("path").gravity(Gravity.CENTER_VERTICAL))
                            )
                            .add(new LinearContainer(context).orientation(0)
                                    .add(new Label(context, "文本").height(LINE_HEIGHT).gravity(Gravity.CENTER).textColor(Color.BLACK).padding(DensityUtils.dp2px(10)).textSize(TypedValue.COMPLEX_UNIT_DIP, 14).width(DensityUtils.dp2px(100)))
                                    .add(new Driver(context).orientation(0))
                                    .add(new VariableEdittext(context).hint("请输入").height(LINE_HEIGHT).singleLine(true).tag("content").gravity(Gravity.CENTER_VERTICAL))
                            )
            );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        CallNode function = getFunction();

        // Setting each field's text before adding its watcher keeps the stored value from being
        // immediately re-converted and written back.
        ViewBinder.of(viewHolder.getView())
                .setText("path", getParamValueFormMemberOrString(function.getChild(0)))
                .addTextWatcher("path", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every path edit replaces child 0 with a param built from the current
                        // text.
                        function.setChild(0, WriteStringFile.this.getParamFormMemberOrString(s));
                    }
                })
                .setText("content", getParamValueFormMemberOrString(function.getChild(1)))
                .addTextWatcher("content", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Text edits replace child 1 in the same way, so the call always reflects
                        // the latest contents of the field.
                        function.setChild(1, WriteStringFile.this.getParamFormMemberOrString(s));
                    }
                });
    }
}
