/*
 * Sets up an editor instruction that runs a picked subroutine when a chosen device key gets a
 * chosen event. Its call node holds three children in a fixed order: key name, event label and
 * subroutine reference. getInstructionViewHolder builds a sentence-like row with keyed slots and
 * caches it in viewHolder. onBindView reads that cached holder, shows each child in its slot and
 * writes the user's picks back into the same children.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone;

import android.content.Context;
import android.content.DialogInterface;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.Comment;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ClickLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Function;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.SubroutinePickerDialog;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.ReferenceNode;

import app.popup.BottomDialog;

import input.keycode.KeyCodeTable;

import java.util.ArrayList;
import java.util.List;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.StringValue;

public class ListenKey extends FunctionInstruction {
  public ListenKey() {
    super("监听按键", "listenKey");
    CallNode function = new CallNode(getInstructionEnName());
    // onBindView reads index 0 and 1 as StringValue and index 2 as ReferenceNode, so this add
    // order must stay in step with those casts.
    function.addChild(new StringValue("任意键"));
    function.addChild(new StringValue("按下"));
    // An empty reference name means no subroutine is picked yet.
    function.addChild(new ReferenceNode(""));
    setInstruction(function);
  }

  /**
   * Adopts a call as is; one without the three-child layout fails at the casts in onBindView.
   */
  public ListenKey(Instruction function) {
    super("监听按键", "listenKey");
    setInstruction(function);
  }

  @Override public boolean hasReturnVal() {
    return false;
  }

  @Override public InstructionViewHolder getInstructionViewHolder(Context context) {
    // Built once; the keys keyCode, keyEvent and function link each slot to the ViewBinder calls
    // in onBindView.
    if (viewHolder == null) {
      viewHolder = InstructionViewHolder.create()
          .setContainer(new LinearContainer(context).append(new FlowContainer(context).setup()
              .add(new Label(context, "当设备"))
              .add(new ClickLabel(context, "任意键").withKey("keyCode"))
              .add(new Label(context, "被"))
              .add(new ClickLabel(context, "按下").withKey("keyEvent"))
              .add(new Label(context, "时，执行"))
              .add(new Function(context).withKey("function"))
          ));
    }
    return viewHolder;
  }

  /**
   * viewType is ignored; the list holds a fresh default ListenKey plus a Comment that explains it
   * to the user.
   */
  @Override public List<BaseInstruction> newInstruction(int viewType) {
    List<BaseInstruction> baseInstructions = new ArrayList<>();
    baseInstructions.add(new ListenKey());
    baseInstructions.add(new Comment("当手机上的按键被激活后，将会执行指定子程序"));

    return baseInstructions;
  }

  @Override public void onBindView(final Context context) {
    super.onBindView(context);
    final CallNode function = getFunction();
    //keyCode
    ViewBinder.of(viewHolder.getView())
        .setText("keyCode", ((StringValue) function.getChild(0)).getValue())
        .setOnClick("keyCode", view -> {
          ((ClickLabel) view).setActive(true);
          // The key is stored by its display name, and both the label and child 0 take it from
          // getKeyNames indexed by which, so they show the same entry.
          new BottomDialog(context).setTitleText("选择按键")
              .setItems(KeyCodeTable.getKeyNames(context), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, final int which) {
                  ((ClickLabel) view).setActive(false);
                  ((ClickLabel) view).setText(KeyCodeTable.getKeyNames(context)[which]);
                  ((StringValue) function.getChild(0)).setValue(
                      KeyCodeTable.getKeyNames(context)[which]);
                }
              }).setConfirmButton(false, "").show();
        })
        //keyEvent
        .setText("keyEvent", ((StringValue) function.getChild(1)).getValue())
        .setOnClick("keyEvent", view -> {
          ((ClickLabel) view).setActive(true);
          new BottomDialog(context).setTitleText("选择按键激活方式")
              .setItems(new String[]{"按下", "弹起"}, new DialogInterface.OnClickListener() {
                // Index 0 maps to 按下 and any other index to 弹起; picking the second row (which = 1)
                // stores 弹起 in child 1.
                public void onClick(DialogInterface dialog, final int which) {
                  ((ClickLabel) view).setActive(false);
                  ((ClickLabel) view).setText(which == 0 ? "按下" : "弹起");
                  ((StringValue) function.getChild(1)).setValue(which == 0 ? "按下" : "弹起");
                }
              }).setConfirmButton(false, "").show();
        })
        //function
        .setFunctionText("function", ((ReferenceNode) function.getChild(2)).getName())
        .setOnClick("function", view -> new SubroutinePickerDialog(context, getAdapter().getSubroutines())
            .setListener(s -> {
              ((Function) view).withText(s);
              // Replaces child 2 with a new ReferenceNode rather than renaming the old one, after
              // updating the shown text.
              function.setChild(2, new ReferenceNode(s));
            }).show());
  }
}
