/*
 * Edits an instruction whose call node keeps one script file path as its first argument. The
 * path's file name is shown with an icon that is visible only when the file exists. Tapping the
 * name opens a ScriptFragment, and the chosen script replaces the path. The view holder is built
 * once and reused, and onBindView both reads and rewrites child 0 of the call node.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic;

import android.content.Context;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Icon;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableText;
import com.evlanor.yichujifa.pro.ui.home.auto.script.ScriptFragment;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.ui.animation.DensityUtils;
import app.ui.animation.FileOps;

import java.io.File;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.StringValue;

public class LoadModule extends FunctionInstruction {
    /**
     * Built on the first getInstructionViewHolder call and returned unchanged by later calls.
     */
    public InstructionViewHolder viewHolder;

    public LoadModule(Instruction instruction) {
        super("加载模块", "loadModule");
        this.setInstruction(instruction);
    }

    public LoadModule() {
        super("加载模块", "loadModule");
        CallNode callNode = new CallNode(this.getInstructionEnName());
        // A new instruction starts with an empty path, and the label shows the "please choose"
        // hint until a script is picked.
        callNode.addChild(new StringValue(""));
        this.setInstruction(callNode);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (this.viewHolder == null) {
            this.viewHolder = InstructionViewHolder.create()
                    .setView(new LinearContainer(context)
                            .padding(DensityUtils.dp2px(10.0F), 0, 0, DensityUtils.dp2px(5.0F))
                            .orientation(0)
                            .add(
                                    new Icon(context, DensityUtils.dp2px(25.0F), DensityUtils.dp2px(25.0F), R.drawable.icon_56)
                                            .margin(DensityUtils.dp2px(5.0F))
                                            .key("icon"))
                            .add(
                                    new VariableText(context)
                                            .singleLine()
                                            .textSize(12)
                                            .hint("请选择")
                                            .height(DensityUtils.dp2px(25.0F))
                                            .key("param")));
        }
        return this.viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode callNode = this.getFunction();
        // Assumes child 0 is a StringValue, which the no-argument constructor guarantees and the
        // wrapping constructor relies on.
        StringValue stringValue = (StringValue) callNode.getChildren()[0];
        File file = new File(stringValue.getValue());
        ViewBinder binders = ViewBinder.of(this.viewHolder.getView()).setVisible("icon", file.exists()).setText("param", FileOps.getNameFromPath(stringValue.getValue()));
        // The picked script's absolute path goes into child 0, the label shows its display name,
        // and the icon is shown without checking the file again. The context must be a
        // BaseActivity to supply the fragment manager.
        binders.setOnClickListener("param", v -> (new ScriptFragment(false, scriptFile -> {
            callNode.setChild(0, new StringValue(scriptFile.file.getAbsolutePath()));
            ((VariableText) v).setText(FileOps.getDisplayName(scriptFile.file));
            ViewBinder.of(this.viewHolder.getView()).setVisible("icon", true);
        })).show(((BaseActivity) context).getSupportFragmentManager(), "script"));
    }
}
