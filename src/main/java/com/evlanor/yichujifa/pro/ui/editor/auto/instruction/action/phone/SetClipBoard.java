/*
 * Defines an editor instruction that sets clipboard content from one text argument. Its call node
 * holds a single child, initially an empty StringValue. onBindView shows that child in the cached
 * "text" field. On each edit it replaces child 0 with whatever getParamFormMemberOrString builds
 * from the typed text.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone;

import android.content.Context;
import android.text.Editable;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.model.item.CallNode;
import app.model.item.Instruction;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.StringValue;

public class SetClipBoard extends FunctionInstruction {
  public SetClipBoard() {
    super("置剪贴板内容", "setClipBoard");
    CallNode function = new CallNode(getInstructionEnName());
    // Child 0 is the only argument; onBindView reads it through getChildren()[0] and overwrites it
    // by setChild(0, ...).
    function.addChild(new StringValue(""));
    setInstruction(function);
  }

  public SetClipBoard(Instruction function) {
    super("置剪贴板内容", "setClipBoard");
    setInstruction(function);
  }

  @Override public boolean hasReturnVal() {
    return false;
  }

  @Override public InstructionViewHolder getInstructionViewHolder(Context context) {
    if (viewHolder == null) {
      viewHolder = InstructionViewHolder.create()
          .setContainer(new LinearContainer(context).append(
              new VariableEdittext(context).withHint("请输入内容").withKey("text")
          ));
    }
    return viewHolder;
  }

  @Override public void onBindView(final Context context) {
    super.onBindView(context);
    final CallNode function = getFunction();
    ViewBinder.of(viewHolder.getView()).setText("text",
        getParamValueFormMemberOrString(function.getChildren()[0])).addTextChangedListener("text", new SimpleTextWatcher() {
      @Override public void afterTextChanged(Editable editable) {
        // Runs after every change, so the model tracks the field keystroke by keystroke instead of
        // waiting for a confirm step.
        function.setChild(0, getParamFormMemberOrString(editable));
      }
    });
  }
}
