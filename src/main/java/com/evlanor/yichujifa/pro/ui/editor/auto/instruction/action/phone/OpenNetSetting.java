/*
 * Defines an editor instruction with no arguments whose call node carries the name from
 * getInstructionEnName plus PhoneFunctions.getPhoneLabel(). There is nothing to edit, so the view
 * is a bare container and onBindView defers entirely to the base class.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone;

import android.content.Context;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import accessibility.script.PhoneFunctions;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.view.InstructionViewHolder;

public class OpenNetSetting extends FunctionInstruction {
  public OpenNetSetting() {
    super("打开网络设置", "openNetSetting");
    // The second CallNode argument comes from PhoneFunctions.getPhoneLabel(); no children are
    // added because the instruction takes no input.
    CallNode function =
        new CallNode(getInstructionEnName(), PhoneFunctions.getPhoneLabel());
    setInstruction(function);
  }

  public OpenNetSetting(Instruction function) {
    super("打开网络设置", "openNetSetting");
    setInstruction(function);
  }

  @Override public boolean hasReturnVal() {
    return false;
  }

  @Override public InstructionViewHolder getInstructionViewHolder(Context context) {
    return InstructionViewHolder.create()
        .setContainer(new LinearContainer(context));
  }

  @Override public void onBindView(final Context context) {
    super.onBindView(context);
  }
}
