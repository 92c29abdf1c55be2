/*
 * Editor model and form for a variable-assignment instruction. The Instruction's operand is a
 * MemberRef naming the target, and its extra holds the value assigned. assertCheck rejects empty
 * names and names that start with a digit. getInstructionViewHolder builds and caches the form.
 * onBindView syncs the name label, picks an attch helper by extra's runtime type, and wires the
 * three header views to a type dialog that replaces extra and rebinds. onBindView reads viewHolder
 * directly, so the holder must be built before any bind.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.variable;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.view.Gravity;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ArrayView;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ClickLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Function;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.SmallLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.SubroutinePickerDialog;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.TableView;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;

import app.popup.BottomDialog;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;

import binder.ViewBinder;

import app.model.item.BinaryExpr;
import app.model.item.Instruction;
import app.model.item.MemberRef;
import app.model.item.Node;
import app.model.item.OpCode;
import app.model.item.OrderedMap;
import app.model.item.ReferenceNode;

import value.ArrayValue;
import value.BooleanValue;
import value.DecimalValue;
import value.NullValue;
import value.NumberParam;
import value.StringValue;

import app.view.InstructionViewHolder;

public class Var extends BaseInstruction {

  /**
   * Holds both halves of the assignment: operand is the target MemberRef and extra is the value;
   * the methods below read and write only these two fields.
   */
  public Instruction instruction;
  public InstructionViewHolder viewHolder;

  public Var(Instruction instruction) {
    super("变量", "var");
    this.instruction = instruction;
  }

  /**
   * A fresh variable starts with an empty-named MemberRef, which assertCheck rejects until a name
   * is typed, and the null value in extra.
   */
  public Var() {
    super("变量", "var");
    MemberRef member = new MemberRef("");
    this.instruction = new Instruction(
        getLine(), getInstructionCode(),
        member,
        NullValue.INSTANCE
    );
  }

  @Override
  public void assertCheck() throws RuntimeException {
    super.assertCheck();
    // The name is trimmed first, so a name of only spaces counts as empty; for example " 1a" trims
    // to "1a" and then fails the digit check.
    String name = ((MemberRef) getInstruction().operand).getName().trim();
    if (name.isEmpty()) {
      throw new RuntimeException("请输入变量名称");
    }
    // Only the first character is tested, and only against ASCII '0' to '9'; no other characters
    // are checked here.
    if (name.charAt(0) >= '0' && name.charAt(0) <= '9') {
      throw new RuntimeException("变量名称不能以数字开头");
    }
  }

  @Override
  public Instruction getInstruction() {
    return instruction;
  }

  @Override
  public OpCode getInstructionCode() {
    return OpCode.VAR;
  }

  @Override
  public int getIcon() {
    return R.mipmap.ic_instruction_var;
  }

  @Override
  public InstructionViewHolder getInstructionViewHolder(Context context) {
    // The tree is built on the first call only. The header holds three alternative views:
    // "valueType" label, "valueTypeVariable" chip and "valueTypeFunction" chip, with one shown per
    // bind. The "value" row wraps the "valueContent" editor slot.
    return viewHolder == null ? viewHolder = InstructionViewHolder.builder()
        .setRoot(new LinearContainer(context)
            .withChild(new FlowContainer(context).wrap()
                    .withChild(new Label(context, "设定变量 "))
                    .withChild(new VariableLabel(context)
                            .withTag("memberName")
                            .setHintText("变量名称")
                    )
                    .withChild(new Label(context, " 为 "))
                    .withChild(new ClickLabel(context, "空值")
                            .withTag("valueType")
                    )
                    .withChild(new Variable(context)
                            .withTag("valueTypeVariable")
                    )
                    .withChild(new Function(context)
                            .withTag("valueTypeFunction")
                    )
            )
            .withChild(new LinearContainer(context)
                    .withChild(new SmallLabel(context, "值"))
                    .withChild(new LinearContainer(context)
                            .withTag("valueContent")
                    )
                    .withTag("value")
            )
        ) : viewHolder;
  }

  @Override
  public void onBindView(Context context) {
    MemberRef member = ((MemberRef) getInstruction().operand);
    Node data = getInstruction().extra;
    // Each bind resets to one baseline: empty editor slot, value row and both chips hidden, plain
    // type label shown. Branches below then reveal only what their value type needs.
    ViewBinder binder = ViewBinder.bind(viewHolder.getView())
        .clearChildren("valueContent")
        .setVisible("value", false)
        .setVisible("valueTypeVariable", false)
        .setVisible("valueTypeFunction", false)
        .setVisible("valueType", true);

    // The label text is refreshed from the MemberRef on every bind. The watcher writes each edit
    // straight into that same MemberRef, so the name never goes through the type dialog.
    VariableLabel name = (VariableLabel) binder.findView("memberName");
    name.setLabelText(member.getName());
    name.addWatcher(new SimpleTextWatcher() {
          @Override
          public void afterTextChanged(Editable s) {
            member.setName(s.toString());
          }
        }
    );

    // A value matching none of these branches keeps the baseline, with whatever text the type
    // label already had.
    if (data instanceof NullValue) {
      binder.setText("valueType", "空值");
    } else if (data instanceof MemberRef) {
      // A variable reference shows only the variable chip, holding the reference text; the value
      // row stays hidden.
      binder.setVisible("valueTypeVariable", true)
          .setVisible("valueTypeFunction", false)
          .setVisible("valueType", false);
      ((Variable) binder.findView("valueTypeVariable"))
          .withText(((MemberRef) data).toString());
    } else if (data instanceof ReferenceNode) {
      // A subroutine reference shows only the function chip, labelled with the referenced name.
      binder.setVisible("valueTypeVariable", false)
          .setVisible("valueTypeFunction", true)
          .setVisible("valueType", false);
      ((Function) binder.findView("valueTypeFunction"))
          .withText(((ReferenceNode) data).getName());
    } else if (data instanceof StringValue) {
      attchString(context, binder, (StringValue) data);
    } else if (data instanceof NumberParam) {
      attchNumber(context, binder, (NumberParam) data);
    } else if (data instanceof DecimalValue) {
      attchDouble(context, binder, (DecimalValue) data);
    } else if (data instanceof BinaryExpr) {
      attchMath(context, binder, (BinaryExpr) data);
    } else if (data instanceof BooleanValue) {
      attchBoolean(context, binder, (BooleanValue) data);
    } else if (data instanceof ArrayValue) {
      attchArray(context, binder, (ArrayValue) data);
    } else if (data instanceof OrderedMap) {
      attchTable(context, binder, (OrderedMap) data);
    }

    // All three header views open the same dialog; only a ClickLabel is highlighted or cleared,
    // since the chips are other view types.
    binder.setOnClickListener(v -> {
          if (v instanceof ClickLabel) {
            ((ClickLabel) v).setHighlighted(true);
          }
          new BottomDialog(context)
              .setTitleText("选择赋值的类型")
              .setItems(
                      new String[]{
                              "空值", "文本", "数字",
                              "数组", "布尔值", "键值表",
                              "变量", "子程序"
                      },
                      (di, which) -> {
                        // The index follows the item array order; for example which=3 ("数组") sets
                        // an empty ArrayValue. Each choice replaces extra with a fresh default,
                        // dropping the old value.
                        switch (which) {
                          case 0:
                            getInstruction().extra = NullValue.INSTANCE;
                            break;
                          case 1:
                            getInstruction().extra = new StringValue("");
                            break;
                          case 2:
                            getInstruction().extra = new NumberParam(0);
                            break;
                          case 3:
                            getInstruction().extra = new ArrayValue(new Node[0]);
                            break;
                          case 4:
                            getInstruction().extra = BooleanValue.FALSE;
                            break;
                          case 5:
                            getInstruction().extra = new OrderedMap();
                            break;
                          case 6:
                            // Choosing a variable is deferred: extra changes only when the picker
                            // reports a selection, and that callback rebinds on its own.
                            new VariablePickerDialog(context, getAdapter().getNodes())
                                    .setListener(variable -> {
                                      getInstruction().extra = new MemberRef(variable);
                                      onBindView(context);
                                    }).show();
                            break;
                          case 7:
                            // Same deferred pattern as the variable picker, but the selection is
                            // wrapped in a ReferenceNode, which onBindView shows in the function
                            // chip.
                            new SubroutinePickerDialog(context, getAdapter().getNodes())
                                    .setListener(variable -> {
                                      getInstruction().extra = new ReferenceNode(variable);
                                      onBindView(context);
                                    }).show();
                            break;
                        }
                        // This runs for every choice, including 6 and 7, so the form is rebound
                        // once at once and again after a picker selection.
                        onBindView(context);
                      }
              )
              .setConfirmButton(false, "")
              .setDismissListener(d -> {
                if (v instanceof ClickLabel) {
                  ((ClickLabel) v).setHighlighted(false);
                }
              })
              .show();
        }, "valueType", "valueTypeVariable", "valueTypeFunction"
    );
  }

  @Override
  public CharSequence getInfoMessage() {
    // Returns help text rendered from a small HTML fragment, with a line break and a bold heading
    // for the list of value types.
    return Html.fromHtml("将一个常量值设定到一个变量里" +
            "<br/><br/><b>值类型</b><br/>文本、数字、小数、空、布尔值、键值表、数组");
  }

  /**
   * Text edits change the existing StringValue in place, so extra keeps pointing at the same
   * object.
   */
  private void attchString(Context context, ViewBinder binder, StringValue value) {
    binder.setText("valueType", "文本").setVisible("value", true)
        .setContent("valueContent", new VariableEdittext(context)
            .withHint("输入文本")
            .withText(value.getValue())
            .addWatcher(new SimpleTextWatcher() {
                  @Override
                  public void afterTextChanged(Editable s) {
                    value.setValue(s.toString());
                  }
                }
            )
        );
  }

  /**
   * Each numeric edit replaces extra with what getParamFormMemberOrNumber builds from the text.
   * Input for which that throws NumberFormatException is ignored, leaving the last accepted value.
   */
  private void attchNumber(Context context, ViewBinder binder, NumberParam value) {
    binder.setText("valueType", "数字").setVisible("value", true)
        .setContent("valueContent", new VariableEdittext(context)
            .withHeight(DensityUtils.dp(40.0F))
            .withHint("输入数字")
            .withGravity(Gravity.CENTER_VERTICAL)
            .withText(String.valueOf(value.getValue()))
            .addWatcher(new SimpleTextWatcher() {
                  @Override
                  public void afterTextChanged(Editable s) {
                    try {
                      getInstruction().extra = getParamFormMemberOrNumber(s);
                    } catch (NumberFormatException ignored) {
                    }
                  }
                }
            )
        );
  }

  /**
   * Unlike the return instruction, decimals get their own header "小数" and hint. Edits still
   * replace extra through the same number parser, so extra's type after typing depends on what
   * that method builds.
   */
  private void attchDouble(Context context, ViewBinder binder, DecimalValue value) {
    binder.setText("valueType", "小数").setVisible("value", true)
        .setContent("valueContent", new VariableEdittext(context)
            .withHeight(DensityUtils.dp(40.0F))
            .withHint("输入小数")
            .withGravity(Gravity.CENTER_VERTICAL)
            .withText(String.valueOf(value.getValue()))
            .addWatcher(new SimpleTextWatcher() {
                  @Override
                  public void afterTextChanged(Editable s) {
                    try {
                      getInstruction().extra = getParamFormMemberOrNumber(s);
                    } catch (NumberFormatException ignored) {
                    }
                  }
                }
            )
        );
  }

  /**
   * The label starts at "真" only for the TRUE singleton. The dialog updates the label text itself
   * and replaces extra, without a full rebind.
   */
  private void attchBoolean(Context context, ViewBinder binder, BooleanValue value) {
    binder.setText("valueType", "布尔值").setVisible("value", true)
        .setContent("valueContent", new LinearContainer(context)
            .withPadding(DensityUtils.dp(10.0F))
            .withChild(new ClickLabel(context, value == BooleanValue.TRUE ? "真" : "假")
                .withOnClickListener(temp -> {
                  ((ClickLabel) temp).setHighlighted(true);
                  new BottomDialog(context)
                      .setTitleText("选择布尔值")
                      .setConfirmButton(false, "")
                      .setItems(new String[]{"真", "假"}, (di, which) -> {
                            ((ClickLabel) temp).setText(which == 0 ? "真" : "假");
                            // Index 0 maps to TRUE and 1 to FALSE, in the order of the two items.
                            getInstruction().extra = which == 0 ? BooleanValue.TRUE : BooleanValue.FALSE;
                          }
                      )
                      .setDismissListener(dialog ->
                          ((ClickLabel) temp).setHighlighted(false)
                      )
                      .show();
                })
            )
        );
  }

  /**
   * The editor is seeded with the expression object itself, and edits replace extra just as plain
   * numbers do.
   */
  private void attchMath(Context context, ViewBinder binder, BinaryExpr expr) {
    binder.setText("valueType", "数字").setVisible("value", true)
        .setContent("valueContent", new VariableEdittext(context)
            .withHeight(DensityUtils.dp(40.0F))
            .withHint("输入数字")
            .withGravity(Gravity.CENTER_VERTICAL)
            .withExpression(expr)
            .addWatcher(new SimpleTextWatcher() {
                  @Override
                  public void afterTextChanged(Editable s) {
                    try {
                      getInstruction().extra = getParamFormMemberOrNumber(s);
                    } catch (NumberFormatException ignored) {
                    }
                  }
                }
            )
        );
  }

  /**
   * The array and table editors get the live value object and the adapter's nodes. No watcher is
   * attached here, so any editing is left to those views.
   */
  private void attchArray(Context context, ViewBinder binder, ArrayValue array) {
    binder.setText("valueType", "数组").setVisible("value", true)
        .setContent("valueContent", new ArrayView(context, array, getAdapter().getNodes()));
  }

  private void attchTable(Context context, ViewBinder binder, OrderedMap map) {
    binder.setText("valueType", "键值表").setVisible("value", true)
        .setContent("valueContent", new TableView(context, map, getAdapter().getNodes()));
  }

}
