/*
 * Defines the editor entry for an unzip call, which holds two string arguments and shows them as
 * two labelled text fields whose hints ask for the zip file and the extraction path.
 * getInstructionViewHolder builds the rows once and caches them in the inherited viewHolder.
 * onBindView then copies argument 0 into the "file" field and argument 1 into the "path" field,
 * and adds watchers that write each edit back into the same slot. The view must therefore exist
 * before onBindView runs.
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

public class UnZip extends FunctionInstruction {

    /**
     * Starts a new call with both argument slots set to empty strings, so slots 0 and 1 exist
     * before any binding reads them.
     */
    public UnZip() {
        super("Zip解压", "unzip");

        CallNode function = new CallNode(getInstructionEnName());
        function.setChild(0, new StringValue(""));
        function.setChild(1, new StringValue(""));
        setInstruction(function);
    }

    /**
     * Wraps an existing instruction as given, without defaults, so its call is expected to already
     * hold children 0 and 1.
     */
    public UnZip(Instruction instruction) {
        super("Zip解压", "unzip");
        setInstruction(instruction);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The layout is built only on the first call and reused afterwards, so the tags "file" and
        // "path" set here must match the tags onBindView looks up.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create().setView(
                    new LinearContainer(context)
                            .orientation(1)
                            .add(new LinearContainer(context).height(LINE_HEIGHT).padding(DensityUtils.dp2px(10), DensityUtils.dp2px(7.5f), DensityUtils.dp2px(10), DensityUtils.dp2px(7.5f)).gravity(Gravity.CENTER_VERTICAL).orientation(0)
                                    .add(new NormalLabel(context, "压缩文件 ").width(-2))
                                    .add(new VariableEdittext(context).tag("file").hint("请输入zip文件").gravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL).height(-2))
                            ).add(new Driver(context).orientation(1))
                            .add(new LinearContainer(context).height(LINE_HEIGHT).padding(DensityUtils.dp2px(10), DensityUtils.dp2px(7.5f), DensityUtils.dp2px(10), DensityUtils.dp2px(7.5f)).gravity(Gravity.CENTER_VERTICAL).orientation(0)
                                    .add(new NormalLabel(context, "解压路径 ").width(-2))
                                    .add(new VariableEdittext(context).tag("path").hint("请输入zip解压路径").gravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL).height(-2))
                            )
            );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode function = getFunction();

        // Both setText calls run before any watcher is added, so filling in the stored values does
        // not feed back into the call.
        ViewBinder.of(viewHolder.getView())
                .setText("file", getParamValueFormMemberOrString(function.getChild(0)))
                .setText("path", getParamValueFormMemberOrString(function.getChild(1)))
                .addTextWatcher("file", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Edits in the zip-file field replace child 0, the slot the field was
                        // filled from.
                        function.setChild(0, UnZip.this.getParamFormMemberOrString(s));
                    }
                })
                .addTextWatcher("path", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit replaces the whole of child 1 with a freshly built param
                        // rather than patching the old one.
                        function.setChild(1, UnZip.this.getParamFormMemberOrString(s));
                    }
                });
    }
}
