/*
 * Defines an editor instruction that takes no input; its call node is built from
 * getInstructionEnName and PhoneFunctions.getPhoneLabel() and gets no children. With no fields to
 * fill, the view is an empty container and onBindView only calls the base implementation.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone;

import android.content.Context;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import accessibility.script.PhoneFunctions;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.view.InstructionViewHolder;

public class OpenPermission extends FunctionInstruction {
  public OpenPermission() {
    super("打开权限设置", "OpenPermission");
    CallNode function =
        new CallNode(getInstructionEnName(), PhoneFunctions.getPhoneLabel());
    setInstruction(function);
  }

  public OpenPermission(Instruction function) {
    super("打开权限设置", "OpenPermission");
    setInstruction(function);
  }

  @Override public boolean hasReturnVal() {
    return false;
  }

  /**
   * Each call builds a fresh empty container instead of caching one in viewHolder, since there is
   * nothing to bind.
   */
  @Override public InstructionViewHolder getInstructionViewHolder(Context context) {
    return InstructionViewHolder.create()
        .setContainer(new LinearContainer(context));
  }

  @Override public void onBindView(final Context context) {
    super.onBindView(context);
  }
}
