/*
 * Defines the editor instruction that tests whether a host can be reached. Its call node has
 * exactly one argument, the host address, at child index 0. getInstructionViewHolder builds a
 * single text field once and caches it in viewHolder. onBindView then fills that cached field from
 * child 0 and writes every later edit back to child 0, so the holder must be built before binding.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.network;

import android.content.Context;
import android.text.Editable;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.ui.animation.DensityUtils;

import binder.ViewBinder;
import binder.SimpleTextWatcher;

import app.view.InstructionViewHolder;

import value.StringValue;

public class Ping extends FunctionInstruction {

    public Ping() {
        super("主机是否连通", "ping");

        // Child 0 holds the host address, and onBindView reads and writes only that index, so a
        // new instruction starts with an empty string there.
        CallNode callNodeDetail = new CallNode(this.getInstructionName());
        callNodeDetail.addChild(new StringValue(""));

        this.setInstruction(callNodeDetail);
    }

    public Ping(Instruction instruction) {
        super("主机是否连通", "ping");
        // The instruction is adopted as it is, so it must already have a child at index 0, or the
        // array access in onBindView fails.
        this.setInstruction(instruction);
    }

    @Override
    public CharSequence getInfoMessage() {
        return "对主机地址进行网络连接操作，成功连接返回真";
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The holder is created on the first request only, and later calls return the same
        // instance. onBindView depends on this, because it binds through the cached field.
        if (viewHolder == null) {
            // The field is found again by its "text" tag. The height -2 equals the value of
            // ViewGroup.LayoutParams.WRAP_CONTENT, and the minimum height is 40 dp converted to
            // pixels.
            viewHolder = InstructionViewHolder.create().withRoot(new LinearContainer(context).withChild(new VariableEdittext(context)
                    .withHint("请输入主机地址")
                    .withMinHeight(DensityUtils.dp2px(40))
                    .withHeight(-2)
                    .withTag("text")));
        }

        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        CallNode function = this.getFunction();

        // The field is filled from child 0 before the watcher is attached. Each change then
        // replaces child 0 with whatever getParamFormMemberOrString builds from the current text.
        ViewBinder.of(viewHolder.getRoot())
                .setText("text", getParamValueFormMemberOrString(function.getChildren()[0]))
                .addTextWatcher("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        function.setChild(0, getParamFormMemberOrString(s));
                    }
                });
    }

}
