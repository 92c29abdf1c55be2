/*
 * Defines the editor entry for a writeBytesFile call with two string arguments: a file path and
 * the content to write. The constructor appends both children with addChild, so their order fixes
 * the indexes. getInstructionViewHolder lays out two labelled rows and caches them in this class's
 * own public viewHolder field. onBindView fills each row from its child and attaches a watcher
 * that writes edits back, so it can only run after the holder has been created.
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

public class WriteBytesFile extends FunctionInstruction {

    /**
     * Declared here, so this class reads and writes this field rather than any same-named
     * superclass field; it stays null until getInstructionViewHolder runs, and onBindView
     * dereferences it.
     */
    public InstructionViewHolder viewHolder;

    public WriteBytesFile() {
        super("写出字节文件", "writeBytesFile");

        // The call is named from getInstructionName, and two empty strings are appended in order,
        // so index 0 is the path and index 1 the content.
        CallNode function = new CallNode(getInstructionName());
        function.addChild(new StringValue(""));
        function.addChild(new StringValue(""));
        setInstruction(function);
    }

    /**
     * Keeps a stored instruction unchanged; no children are added, so binding assumes the call
     * already has two.
     */
    public WriteBytesFile(Instruction instruction) {
        super("写出字节文件", "writeBytesFile");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_file;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Built once: each row is a fixed-width label, a Driver and a single-line field tagged
        // "path" or "content", which are the tags onBindView uses to find the fields.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create().setView(
                    new LinearContainer(context)
                            .add(new LinearContainer(context).orientation(0)
                                    .add(new Label(context, "文件路径").height(LINE_HEIGHT).gravity(Gravity.CENTER).textColor(Color.GRAY).padding(DensityUtils.dp2px(10)).textSize(TypedValue.COMPLEX_UNIT_DIP, 14).width(DensityUtils.dp2px(100)))
                                    .add(new Driver(context).orientation(0))
                                    .add(new VariableEdittext(context).hint("请输入").height(LINE_HEIGHT).singleLine(true).tag("path").gravity(Gravity.CENTER_VERTICAL))
                            )
                            .add(new LinearContainer(context).orientation(0)
                                    .add(new Label(context, "字节集").height(LINE_HEIGHT).gravity(Gravity.CENTER).textColor(Color.BLACK).padding(DensityUtils.dp2px(10)).textSize(TypedValue.COMPLEX_UNIT_DIP, 14).width(DensityUtils.dp2px(100)))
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

        // Each field gets its stored text before its own watcher is attached, so the initial fill
        // does not rewrite the call; after that every keystroke replaces the matching child.
        ViewBinder.of(viewHolder.getView())
                .setText("path", getParamValueFormMemberOrString(function.getChild(0)))
                .addTextWatcher("path", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Path edits go to child 0, the same slot the path field was filled from
                        // above.
                        function.setChild(0, WriteBytesFile.this.getParamFormMemberOrString(s));
                    }
                })
                .setText("content", getParamValueFormMemberOrString(function.getChild(1)))
                .addTextWatcher("content", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Content edits replace child 1 through the same param conversion as the
                        // path; this method does no byte conversion.
                        function.setChild(1, WriteBytesFile.this.getParamFormMemberOrString(s));
                    }
                });
    }
}
