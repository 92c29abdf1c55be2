/*
 * Editor form for a one-path instruction registered as "createFile". It holds a call node named by
 * getInstructionName() with one string argument, shown in a labeled row whose variable text field
 * is tagged "path". The layout is created once by getInstructionViewHolder. onBindView then pushes
 * argument 0 into the field and installs a watcher that writes edits back, so the layout has to
 * exist before binding.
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

public class CreateFile extends FunctionInstruction {
    public CreateFile() {
        super("创建文件", "createFile");
        final CallNode function = new CallNode(getInstructionName());
        // Ensures index 0 exists, since onBindView reads getChild(0) without checking.
        function.addChild(new StringValue(""));
        setInstruction(function);
    }

    /**
     * Wraps a stored instruction without adding arguments; argument 0 must already be there.
     */
    public CreateFile(Instruction instruction) {
        super("创建文件", "createFile");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        // Same icon resource as the other file instructions such as CreateDir and Delete.
        return R.mipmap.ic_instruction_file;
    }

    /**
     * Set on the first getInstructionViewHolder call and never cleared here; binding reads its
     * root view.
     */
    public InstructionViewHolder viewHolder;

    /**
     * The row pairs a gray 100dp label reading "file path" with a single-line field; the tag
     * "path" links it to the binding code.
     */
    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The first Context wins; later calls just hand back the stored holder.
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
            );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        final CallNode function = getFunction();

        //绑定数据
        ViewBinder.bind(viewHolder.getRootView())
                //路径
                .bindText("path", getParamValueFormMemberOrString(function.getChild(0)))
                .watch("path", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Replaces argument 0 after each change, for example typing "a.txt" ends
                        // with a node built from "a.txt".
                        function.setChild(0, getParamFormMemberOrString(s));
                    }
                });
    }
}
