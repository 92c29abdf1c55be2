/*
 * Editor form for a two-path instruction: it keeps a call node named by getInstructionName() with
 * two string arguments, index 0 for the path labeled as the file and index 1 for the path labeled
 * as the copy target. They are edited through two labeled rows whose fields are tagged "path" and
 * "path2". getInstructionViewHolder builds the layout once into this class's viewHolder field.
 * onBindView fills each field from its argument and installs one watcher per field that writes
 * back to the same index, so the holder must be built before binding.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file;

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

import app.model.item.CallNode;
import app.model.item.Instruction;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.StringValue;

public class CopyFile extends FunctionInstruction {
    public CopyFile() {
        super("复制文件", "copyFile");
        final CallNode function = new CallNode(getInstructionName());
        // Two empty arguments are added so both getChild(0) and getChild(1) exist the first time
        // onBindView runs.
        function.addChild(new StringValue(""));
        function.addChild(new StringValue(""));
        setInstruction(function);
    }

    /**
     * Wraps a stored instruction unchanged; it must already hold arguments at index 0 and 1 for
     * binding.
     */
    public CopyFile(Instruction instruction) {
        super("复制文件", "copyFile");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        // CreateDir, CreateFile, Delete, DirIsExits and FileIsExits return this same icon
        // resource.
        return R.mipmap.ic_instruction_file;
    }

    /**
     * Null until getInstructionViewHolder runs; onBindView calls getRootView() on it without
     * checking.
     */
    public InstructionViewHolder viewHolder;

    /**
     * Builds two stacked rows. Each row is a horizontal container holding a gray label 100dp wide
     * with 10dp padding and 14dip text, then a zero-margin Driver, then a single-line field of
     * height LINE_HEIGHT. The labels read "file path" and "copy to".
     */
    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder == null) {
            //创建布局
            viewHolder = InstructionViewHolder.create().setContent(
                    new LinearContainer(context)
                            .withChild(new LinearContainer(context)
                                    .withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new Label(context, "文件路径")
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withGravity(Gravity.CENTER)
                                            .withTextColor(Color.GRAY)
                                            .withPadding(DensityUtils.dp(10))
                                            .withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, 14)
                                            .withWidth(DensityUtils.dp(100)))
                                    .withChild(new Driver(context).withMargin(0))
                                    .withChild(new VariableEdittext(context)
                                            .withHint("请输入")
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withSingleLineMode(true)
                                            .withTag("path")
                                            .withGravity(Gravity.CENTER_VERTICAL)))
                            .withChild(new LinearContainer(context)
                                    .withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new Label(context, "复制到")
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withGravity(Gravity.CENTER)
                                            .withTextColor(Color.GRAY)
                                            .withPadding(DensityUtils.dp(10))
                                            .withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, 14)
                                            .withWidth(DensityUtils.dp(100)))
                                    .withChild(new Driver(context).withMargin(0))
                                    .withChild(new VariableEdittext(context)
                                            .withHint("请输入")
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withSingleLineMode(true)
                                            .withTag("path2")
                                            .withGravity(Gravity.CENTER_VERTICAL)))
            );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        // Kept final so both anonymous watchers below can capture this node and keep writing into
        // it.
        final CallNode function = getFunction();

        //绑定数据
        ViewBinder.bind(viewHolder.getRootView())
                //路径
                .bindText("path", getParamValueFormMemberOrString(function.getChild(0)))
                .watch("path", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only index 0 changes here; the second argument is left as it is.
                        function.setChild(0, getParamFormMemberOrString(s));
                    }
                }).bindText("path2", getParamValueFormMemberOrString(function.getChild(1)))
                .watch("path2", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Mirrors the first watcher for "path2": typing "/b" stores a node for "/"
                        // and then one for "/b" at index 1.
                        function.setChild(1, getParamFormMemberOrString(s));
                    }
                });
    }
}
