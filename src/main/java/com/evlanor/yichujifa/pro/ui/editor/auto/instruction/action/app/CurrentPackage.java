/*
 * Defines an instruction whose call node has no children and that reports a return value, so its
 * result can be used by other instructions. Its info message describes getting the package name of
 * the app running in the foreground. Its editor view is an empty container, created anew on each
 * request.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app;

import android.content.Context;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.view.InstructionViewHolder;

public class CurrentPackage extends FunctionInstruction {

    public CurrentPackage() {
        super("取当前运行包名", "currentPackage");
        // Named through getInstructionEnName, with no parameters added.
        setInstruction(new CallNode(getInstructionEnName()));
    }

    public CurrentPackage(Instruction instruction) {
        super("取当前运行包名", "currentPackage");
        setInstruction(instruction);
    }

    @Override
    public CharSequence getInfoMessage() {
        return "获取前台运行的应用包名";
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Nothing is cached; each call builds a new empty container.
        return InstructionViewHolder.create()
                .withView(new LinearContainer(context)

                );
    }


    /**
     * True, which marks that the call produces a value.
     */
    @Override
    public boolean hasReturnVal() {
        return true;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
    }
}
