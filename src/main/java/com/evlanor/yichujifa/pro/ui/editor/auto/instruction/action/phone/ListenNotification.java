/*
 * Sets up an editor instruction that runs a picked subroutine when a new notification appears. Its
 * call node has one child, the subroutine reference. onBindView shows that child in the "function"
 * slot of the cached view holder. It replaces the child when the user picks from
 * SubroutinePickerDialog.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone;

import android.content.Context;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.Comment;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Function;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.SubroutinePickerDialog;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.ReferenceNode;

import java.util.ArrayList;
import java.util.List;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

public class ListenNotification extends FunctionInstruction {
  public ListenNotification() {
    super("监听通知栏", "listenNotification");
    CallNode function = new CallNode(getInstructionEnName());
    // Starts with an empty reference name, meaning no subroutine is chosen yet.
    function.addChild(new ReferenceNode(""));
    setInstruction(function);
  }

  /**
   * onBindView casts child 0 to ReferenceNode, so an adopted call must keep that layout.
   */
  public ListenNotification(Instruction function) {
    super("监听通知栏", "listenNotification");
    setInstruction(function);
  }

  @Override public boolean hasReturnVal() {
    return false;
  }

  @Override public InstructionViewHolder getInstructionViewHolder(Context context) {
    if (viewHolder == null) {
      viewHolder = InstructionViewHolder.create()
          .setContainer(new LinearContainer(context).append(new FlowContainer(context).setup()
              .add(new Label(context, "当通知栏有新通知时,执行 "))
              .add(new Function(context).withKey("function"))
          ));
    }
    return viewHolder;
  }

  @Override public List<BaseInstruction> newInstruction(int viewType) {
    List<BaseInstruction> baseInstructions = new ArrayList<>();
    baseInstructions.add(new ListenNotification());
    // The Comment tells users the chosen subroutine receives three arguments: the notification
    // text, the sending app's package name and the notification object.
    baseInstructions.add(new Comment("当通知栏出现新通知之后，将会执行指定子程序，并传出3个参数，参数一 为 通知内容，参数二 为 发送通知的app包名，参数三 为 通知的java对象"));

    return baseInstructions;
  }

  @Override public void onBindView(final Context context) {
    super.onBindView(context);
    final CallNode function = getFunction();
    //function
    ViewBinder.of(viewHolder.getView())
        .setFunctionText("function", ((ReferenceNode) function.getChild(0)).getName())
        .setOnClick("function", view -> new SubroutinePickerDialog(context, getAdapter().getSubroutines())
            .setListener(s -> {
              ((Function) view).withText(s);
              // Swaps in a new ReferenceNode for child 0 after updating the view text, keeping the
              // shown name and the stored one the same.
              function.setChild(0, new ReferenceNode(s));
            }).show());
  }
}
