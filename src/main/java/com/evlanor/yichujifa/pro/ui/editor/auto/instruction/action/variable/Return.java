/*
 * Editor model and form for a return instruction, whose operand holds the value handed back to the
 * caller. getInstructionViewHolder builds the form once and caches it. onBindView resets the value
 * area, then picks one of the attch helpers by the operand's runtime type. Each helper puts an
 * editor into the "valueContent" slot and writes edits back into the operand. Both header views
 * open a type dialog that replaces the operand and rebinds. onBindView reads viewHolder directly,
 * so getInstructionViewHolder must have run before any bind.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.variable;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.view.Gravity;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ArrayView;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ClickLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.SmallLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.TableView;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;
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

import value.ArrayValue;
import value.BooleanValue;
import value.DecimalValue;
import value.NullValue;
import value.NumberParam;
import value.StringValue;

import app.view.InstructionViewHolder;

public class Return extends BaseInstruction {

  /**
   * The instruction whose operand is the returned value; every read and write in this class goes
   * through getInstruction() to this object.
   */
  public Instruction instruction;
  /**
   * Filled lazily by getInstructionViewHolder and dereferenced by onBindView, so the holder has to
   * be built before the first bind.
   */
  public InstructionViewHolder viewHolder;

  public Return(Instruction instruction) {
    super("返回", "return");
    this.instruction = instruction;
  }

  /**
   * A new return starts with the shared null value as operand, which onBindView shows with the
   * "空值" label and no value row.
   */
  public Return() {
    super("返回", "return");
    this.instruction = new Instruction(
        getLine(), getInstructionCode(),
        NullValue.INSTANCE
    );
  }

  @Override
  public Instruction getInstruction() {
    return instruction;
  }

  @Override
  public OpCode getInstructionCode() {
    return OpCode.RETURN;
  }

  @Override
  public InstructionViewHolder getInstructionViewHolder(Context context) {
    // The view tree is built only on the first call; later calls return the same holder. The
    // header shows either the "valueType" label or the "valueTypeVariable" chip, never both. The
    // "value" row wraps the "valueContent" slot that the attch helpers fill.
    return viewHolder == null ? viewHolder = InstructionViewHolder.builder()
        .setRoot(new LinearContainer(context)
            .withChild(new FlowContainer(context).wrap()
                .withChild(new Label(context, "返回 "))
                .withChild(new ClickLabel(context, "空值")
                    .withTag("valueType")
                )
                .withChild(new Variable(context)
                    .withTag("valueTypeVariable")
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
  public CharSequence getInfoMessage() {
    return Html.fromHtml("返回任意数据给调用者" +
            "<br/><br/><b>值类型</b><br/>文本、数字、小数、空、布尔值、键值表、数组");
  }

  @Override
  public void onBindView(Context context) {
    Node operand = getInstruction().operand;
    // Every bind starts from one baseline: empty editor slot, value row hidden, plain type label
    // shown. Each branch then reveals only what its type needs, so switching from an array to null
    // leaves no stale editor behind.
    ViewBinder binder = ViewBinder.bind(viewHolder.getView())
        .clearChildren("valueContent")
        .setVisible("value", false)
        .setVisible("valueTypeVariable", false)
        .setVisible("valueType", true);

    // An operand matching none of these branches keeps the baseline, with whatever text the type
    // label already had.
    if (operand instanceof NullValue) {
      binder.setText("valueType", "空值");
    } else if (operand instanceof MemberRef) {
      // A variable reference swaps the type label for the variable chip showing the reference
      // text; the value row stays hidden.
      binder.setVisible("valueTypeVariable", true)
          .setVisible("valueType", false);
      ((Variable) binder.findView("valueTypeVariable"))
          .withText(((MemberRef) operand).toString());
    } else if (operand instanceof StringValue) {
      attchString(context, binder, (StringValue) operand);
    } else if (operand instanceof NumberParam) {
      attchNumber(context, binder, (NumberParam) operand);
    } else if (operand instanceof DecimalValue) {
      attchDouble(context, binder, (DecimalValue) operand);
    } else if (operand instanceof BooleanValue) {
      attchBoolean(context, binder, (BooleanValue) operand);
    } else if (operand instanceof BinaryExpr) {
      attchMath(context, binder, (BinaryExpr) operand);
    } else if (operand instanceof ArrayValue) {
      attchArray(context, binder, (ArrayValue) operand);
    } else if (operand instanceof OrderedMap) {
      attchTable(context, binder, (OrderedMap) operand);
    }

    // Both header views open the same dialog. Only a ClickLabel is highlighted, because the
    // variable chip is a different view type.
    binder.setOnClickListener(v -> {
          if (v instanceof ClickLabel) {
            ((ClickLabel) v).setHighlighted(true);
          }
          new BottomDialog(context)
              .setTitleText("选择赋值的类型")
              .setItems(new String[]{
                  "空值", "文本", "数字", "数组",
                  "布尔值", "键值表", "变量"
                  },
                  (di, which) -> {
                    // The index follows the item array order; for example which=2 ("数字") sets
                    // NumberParam(0). Every choice replaces the operand with a fresh default,
                    // discarding the previous value.
                    switch (which) {
                      case 0:
                        getInstruction().operand = NullValue.INSTANCE;
                        break;
                      case 1:
                        getInstruction().operand = new StringValue("");
                        break;
                      case 2:
                        getInstruction().operand = new NumberParam(0);
                        break;
                      case 3:
                        getInstruction().operand = new ArrayValue(new Node[0]);
                        break;
                      case 4:
                        getInstruction().operand = BooleanValue.FALSE;
                        break;
                      case 5:
                        getInstruction().operand = new OrderedMap();
                        break;
                      case 6:
                        // Choosing a variable is deferred: the operand changes only when the
                        // picker reports a selection, and that callback rebinds on its own.
                        new VariablePickerDialog(context, getAdapter().getNodes())
                            .setListener(variable -> {
                              getInstruction().operand = new MemberRef(variable);
                              onBindView(context);
                            }).show();
                        break;
                    }
                    // This also runs for choice 6, so right after the picker opens the form is
                    // rebound with the operand still unchanged.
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
        }, "valueType", "valueTypeVariable"
    );
  }

  /**
   * Text edits change the existing StringValue in place; the operand reference itself never
   * changes here.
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
   * Unlike text, each numeric edit replaces the whole operand with what getParamFormMemberOrNumber
   * builds from the typed text. Input for which that throws NumberFormatException leaves the
   * previous operand in place.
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
                      getInstruction().operand = getParamFormMemberOrNumber(s);
                    } catch (NumberFormatException ignored) {
                    }
                  }
                }
            )
        );
  }

  /**
   * Decimal operands get the same editor, header "数字" and write-back as integers. The operand's
   * type after an edit therefore depends on getParamFormMemberOrNumber, not on this helper.
   */
  private void attchDouble(Context context, ViewBinder binder, DecimalValue value) {
    binder.setText("valueType", "数字").setVisible("value", true)
        .setContent("valueContent",
            new VariableEdittext(context)
                .withHeight(DensityUtils.dp(40.0F))
                .withHint("输入数字")
                .withGravity(Gravity.CENTER_VERTICAL)
                .withText(String.valueOf(value.getValue()))
                .addWatcher(new SimpleTextWatcher() {
                      @Override
                      public void afterTextChanged(Editable s) {
                        try {
                          getInstruction().operand = getParamFormMemberOrNumber(s);
                        } catch (NumberFormatException ignored) {
                        }
                      }
                    }
                )
        );
  }

  /**
   * The label starts at "真" only when the value is the TRUE singleton. A dialog choice sets the
   * label text directly and replaces the operand without a full rebind.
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
                                // Index 0 maps to TRUE and 1 to FALSE, matching the order of the
                                // two items.
                                getInstruction().operand = which == 0 ? BooleanValue.TRUE : BooleanValue.FALSE;
                              }
                          )
                          .setDismissListener(dialog ->
                              ((ClickLabel) temp).setHighlighted(false)
                          )
                          .show();
                    }
                )
            )
        );
  }

  /**
   * The editor is seeded with the expression object rather than a string. Edits replace the
   * operand exactly as for plain numbers, so a typed number can take the expression's place.
   */
  private void attchMath(Context context, ViewBinder binder, BinaryExpr expr) {
    binder.setText("valueType", "数字").setVisible("value", true)
        .setContent("valueContent",
            new VariableEdittext(context)
                .withHeight(DensityUtils.dp(40.0F))
                .withHint("输入数字")
                .withGravity(Gravity.CENTER_VERTICAL)
                .withExpression(expr)
                .addWatcher(new SimpleTextWatcher() {
                      @Override
                      public void afterTextChanged(Editable s) {
                        try {
                          getInstruction().operand = getParamFormMemberOrNumber(s);
                        } catch (NumberFormatException ignored) {
                        }
                      }
                    }
                )
        );
  }

  /**
   * The array and table editors receive the existing operand object and the adapter's node list.
   * No watcher is attached here, so this class adds no write-back of its own for these types.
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
