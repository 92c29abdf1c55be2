/*
 * Defines the editor entry for a zip call with two string arguments, shown as fields whose hints
 * ask for the file or directory to compress and the path where the zip is saved. The constructor
 * seeds both slots with empty strings, and getInstructionViewHolder builds and caches the two-row
 * layout in the inherited viewHolder. onBindView fills the "file" and "path" fields from children
 * 0 and 1 and then adds watchers that copy each edit back, so the view must exist first.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.file;

import static com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction.LINE_HEIGHT;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.NormalLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.ui.animation.DensityUtils;

import binder.ViewBinder;
import binder.SimpleTextWatcher;

import app.model.item.CallNode;
import app.model.item.Instruction;

import value.StringValue;

import app.view.InstructionViewHolder;

public class Zip extends FunctionInstruction {

    /**
     * The call is named from getInstructionEnName, and slots 0 and 1 are set directly, so both
     * exist before the first bind.
     */
    public Zip() {
        super("Zip压缩", "zip");

        CallNode function = new CallNode(getInstructionEnName());
        function.setChild(0, new StringValue(""));
        function.setChild(1, new StringValue(""));
        setInstruction(function);
    }

    /**
     * Adopts a stored instruction without adding defaults; its call is expected to hold both
     * children.
     */
    public Zip(Instruction instruction) {
        super("Zip压缩", "zip");
        setInstruction(instruction);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The layout is created only when no holder exists yet, so repeated calls return the same
        // views.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create().setView(
                            new LinearContainer(context)
                            .orientation(1)
                            .add(new LinearContainer(context).height(LINE_HEIGHT).padding(DensityUtils.dp2px(10), DensityUtils.dp2px(7.5f), DensityUtils.dp2px(10), DensityUtils.dp2px(7.5f)).gravity(Gravity.CENTER_VERTICAL).orientation(0)
                                    .add(new NormalLabel(context, "压缩文件 ").width(-2))
                                    .add(new VariableEdittext(context).tag("file").hint("请输入压缩的文件或目录").gravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL).height(-2))
                            ).add(new Driver(context).orientation(1))
                            .add(new LinearContainer(context).height(LINE_HEIGHT).padding(DensityUtils.dp2px(10), DensityUtils.dp2px(7.5f), DensityUtils.dp2px(10), DensityUtils.dp2px(7.5f)).gravity(Gravity.CENTER_VERTICAL).orientation(0)
                                    .add(new NormalLabel(context, "保存路径 ").width(-2))
                                    .add(new VariableEdittext(context).tag("path").hint("请输入zip保存路径").gravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL).height(-2))
                            )
            );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode function = getFunction();

        // Both fields are filled before either watcher is added, so the initial values are not
        // written straight back into the call.
        ViewBinder.of(viewHolder.getView())
                .setText("file", getParamValueFormMemberOrString(function.getChild(0)))
                .setText("path", getParamValueFormMemberOrString(function.getChild(1)))
                .addTextWatcher("file", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Edits to the source field replace child 0, matching the slot used to
                        // fill it.
                        function.setChild(0, Zip.this.getParamFormMemberOrString(s));
                    }
                })
                .addTextWatcher("path", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Edits to the save-path field replace child 1 with a param rebuilt from
                        // the whole current text.
                        function.setChild(1, Zip.this.getParamFormMemberOrString(s));
                    }
                });
    }
}
