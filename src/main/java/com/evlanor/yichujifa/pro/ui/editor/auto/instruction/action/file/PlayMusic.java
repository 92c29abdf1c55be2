/*
 * Defines an editor instruction for a call that takes one argument. The field hint asks for either
 * a file path or a URL. The default constructor seeds that argument as an empty string, while the
 * other constructor adopts a node passed in. getInstructionViewHolder builds and caches a
 * one-field form. onBindView shows child 0 in the field and writes each edit back to child 0.
 * hasReturnVal reports false, so the call yields nothing.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file;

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

public class PlayMusic extends FunctionInstruction {
    /**
     * Form cached after the first build; it is null before then, and onBindView reads it without
     * checking.
     */
    public InstructionViewHolder viewHolder;

    /**
     * Single empty string child at index 0 for the music source entered in the path field.
     */
    public PlayMusic() {
        super("播放音乐", "playMusic");
        CallNode funcNode = new CallNode(getInstructionName());
        funcNode.addChild(new StringValue(""));
        setInstruction(funcNode);
    }

    /**
     * Takes over an existing node, which must hold a child 0 for binding.
     */
    public PlayMusic(Instruction instructionNode) {
        super("播放音乐", "playMusic");
        setInstruction(instructionNode);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_file;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {

        // Only the first call creates the form; later ones reuse it whatever Context they pass.
        if (viewHolder == null) {
            // A single horizontal row (orientation 0) made of a 100dp gray label, a zero-margin
            // Driver and a field tagged path, whose hint accepts either a path or a URL.
            viewHolder = InstructionViewHolder.create().withContent(new LinearContainer(context).withChild(new LinearContainer(context).withOrientation(0)
                    .withChild(new Label(context, "音乐文件")
                            .withHeight(BaseInstruction.LINE_HEIGHT)
                            .withGravity(Gravity.CENTER)
                            .withTextColor(Color.GRAY)
                            .withPadding(DensityUtils.dp(10.0F))
                            .withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, 14)
                            .withWidth(DensityUtils.dp(100.0F)))
                    .withChild(new Driver(context).withMargin(0))
                    .withChild(new VariableEdittext(context)
                            .withHint("请输入文件路径或者URL链接")
                            .withHeight(BaseInstruction.LINE_HEIGHT)
                            .withSingleLineMode(true)
                            .withTag("path")
                            .withGravity(Gravity.CENTER_VERTICAL))));
        }
        return viewHolder;
    }


    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode funcNode = getFunction();
        // Display text for the stored argument, placed into the field before the watcher is
        // attached.
        CharSequence path = getParamValueFormMemberOrString(funcNode.getChild(0));
        // Needs a built viewHolder; a null holder makes getRoot throw a NullPointerException.
        ViewBinder.bind(viewHolder.getRoot())
                .put("path", path)
                .addWatcher("path", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Rebuilds child 0 from the full field text on every change.
                        funcNode.setChild(0, getParamFormMemberOrString(s));
                    }
                });
    }

    @Override
    public boolean hasReturnVal() {
        // Marks the call as producing no value, unlike the file instructions that leave this
        // unoverridden.
        return false;
    }
}
