/*
 * Defines an editor instruction for a two-argument call: a directory and a keyword. The default
 * constructor seeds two empty string children, and the second constructor takes over an existing
 * node. getInstructionViewHolder lazily builds a form with one labelled single-line field per
 * argument and caches it in viewHolder. onBindView shows the current arguments in those fields and
 * keeps the node synchronised by replacing the matching child on every edit. For that reason
 * getInstructionViewHolder has to be called before onBindView.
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

public class FindFileByKeyword extends FunctionInstruction {
    /**
     * Holds the form after its first construction; it stays null until getInstructionViewHolder
     * runs, and onBindView uses it without a check.
     */
    public InstructionViewHolder viewHolder;

    /**
     * Builds a new call named by getInstructionName with two empty strings: child 0 for the
     * directory field (tag path), child 1 for the keyword field (tag path2).
     */
    public FindFileByKeyword() {
        super("寻找文件关键词", "findFileByKeyword");
        CallNode funcNode = new CallNode(getInstructionName());
        funcNode.addChild(new StringValue(""));
        funcNode.addChild(new StringValue(""));
        setInstruction(funcNode);
    }

    /**
     * Uses the supplied node unchanged; binding later touches indexes 0 and 1, so a node with
     * fewer children cannot be bound.
     */
    public FindFileByKeyword(Instruction instructionNode) {
        super("寻找文件关键词", "findFileByKeyword");
        setInstruction(instructionNode);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_file;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {

        // The form is built a single time per instance; every subsequent call hands back the
        // cached holder regardless of the Context argument.
        if (viewHolder == null) {
            // Each of the two rows uses orientation 0 (LinearLayout.HORIZONTAL's value) and lines
            // up a fixed 100dp label, a zero-margin Driver and an input field. The second row is
            // labelled as the keyword, and the field tags link the inputs to onBindView.
            viewHolder = InstructionViewHolder.create().withContent(new LinearContainer(context).withChild(new LinearContainer(context).withOrientation(0)
                    .withChild(new Label(context, "寻找目录")
                            .withHeight(BaseInstruction.LINE_HEIGHT)
                            .withGravity(Gravity.CENTER)
                            .withTextColor(Color.BLACK)
                            .withPadding(DensityUtils.dp(10.0F))
                            .withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, 14)
                            .withWidth(DensityUtils.dp(100.0F)))
                    .withChild(new Driver(context).withMargin(0))
                    .withChild(new VariableEdittext(context)
                            .withHint("请输入")
                            .withHeight(BaseInstruction.LINE_HEIGHT)
                            .withSingleLineMode(true)
                            .withTag("path")
                            .withGravity(Gravity.CENTER_VERTICAL)))
                    .withChild(new LinearContainer(context).withOrientation(0)
                            .withChild(new Label(context, "关键词")
                                    .withHeight(BaseInstruction.LINE_HEIGHT)
                                    .withGravity(Gravity.CENTER)
                                    .withTextColor(Color.BLACK)
                                    .withPadding(DensityUtils.dp(10.0F))
                                    .withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, 14)
                                    .withWidth(DensityUtils.dp(100.0F)))
                            .withChild(new Driver(context).withMargin(0))
                            .withChild(new VariableEdittext(context)
                                    .withHint("请输入")
                                    .withHeight(BaseInstruction.LINE_HEIGHT)
                                    .withSingleLineMode(true)
                                    .withTag("path2")
                                    .withGravity(Gravity.CENTER_VERTICAL))));
        }
        return viewHolder;
    }


    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        // Captured by both anonymous watchers below, which is why it is a local that is never
        // reassigned.
        CallNode funcNode = getFunction();
        // For each tag, the text shown comes from getParamValueFormMemberOrString applied to the
        // child at the matching index. The watcher then stores getParamFormMemberOrString of the
        // edited text back at that index. Typing in the keyword field, for example, replaces child
        // 1 only. A null viewHolder makes getRoot throw a NullPointerException.
        ViewBinder.bind(viewHolder.getRoot())
                .put("path", getParamValueFormMemberOrString(funcNode.getChild(0)))
                .addWatcher("path", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Replaces the directory argument with a parameter built from the full
                        // current text after each change.
                        funcNode.setChild(0, getParamFormMemberOrString(s));
                    }
                }).put("path2", getParamValueFormMemberOrString(funcNode.getChild(1)))
                .addWatcher("path2", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Replaces the keyword argument, index 1, in the same way.
                        funcNode.setChild(1, getParamFormMemberOrString(s));
                    }
                });
    }
}
