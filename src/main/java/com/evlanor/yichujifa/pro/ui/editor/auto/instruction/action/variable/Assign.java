/*
 * Edits a MOV instruction that assigns a value to a variable: operand holds the target MemberRef
 * and extra holds the value node. onBindView resets the value area and then picks a helper by the
 * runtime type of extra. Each attch helper shows the matching editor and writes changes back into
 * the instruction. A shared type menu swaps extra for a fresh default and rebinds. assertCheck
 * rejects a blank target name. The cached layout from getInstructionViewHolder must exist before
 * onBindView is called.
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
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;

import app.popup.BottomDialog;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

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

/**
 * 实现赋值等操作
 */
public class Assign extends BaseInstruction {

	/**
	 * Cached layout; the tags set here are the keys that onBindView and the attch helpers look up.
	 */
	public InstructionViewHolder viewHolder;

	/**
	 * Owned by this editor; onBindView and the helpers replace its extra field directly.
	 */
	public Instruction instruction;

	/**
	 * The default target has an empty name and the value is NullValue, so assertCheck fails until
	 * a variable is picked.
	 */
	public Assign() {
		super("赋值", "=");
		MemberRef target = new MemberRef("");
		instruction = new Instruction(
				getLine(),
				getInstructionCode(),
				target,
				NullValue.INSTANCE
		);

	}

	/**
	 * The operand must be a MemberRef, because both onBindView and assertCheck cast it.
	 */
	public Assign(Instruction instruction) {
		super("赋值", "=");
		this.instruction = instruction;
	}

	@Override
	public int getIcon() {
		return R.mipmap.ic_instruction_var;
	}

	@Override
	public OpCode getInstructionCode() {
		return OpCode.MOV;
	}

	@Override
	public Instruction getInstruction() {
		return instruction;
	}

	@Override
	public CharSequence getInfoMessage() {
		return Html.fromHtml("将一个常量值赋值给一个变量" +
				"<br/><br/>" +
				"<b>值类型</b><br/>" +
				"文本、数字、小数、空、布尔值、键值表、数组");
	}

	@Override
	public InstructionViewHolder getInstructionViewHolder(Context context) {

		if (viewHolder == null) {
			viewHolder = InstructionViewHolder.create()
					.withRoot(
							new LinearContainer(context).withChild(
									new FlowContainer(context)
											.fillWidth()
											.withChild(new Label(context, "将变量 "))
											.withChild(new Variable(context).withTag("memberName").withHint("选择变量"))
											.withChild(new Label(context, " 的值赋值为 "))
											.withChild(new ClickLabel(context, "空值").withTag("valueType"))
											.withChild(new Variable(context).withTag("valueTypeVariable"))
											.withChild(new Function(context).withTag("valueTypeFunction"))
							)
									.withChild(new LinearContainer(context)
											.withChild(new SmallLabel(context, "值"))
											.withChild(new LinearContainer(context).withTag("valueContent"))
											.withTag("value")
									)
					);
		}
		return viewHolder;
	}

	@Override
	public void onBindView(Context context) {
		MemberRef target = (MemberRef) getInstruction().operand;
		Node value = getInstruction().extra;
		// Every bind starts from a neutral state: no value editor, the value row hidden and only
		// the type label shown. This matters for null, variable and subroutine values, which add
		// no content, so an editor left from an earlier type would otherwise stay on screen.
		ViewBinder binder = ViewBinder.of(viewHolder.getRoot())
				.clear("valueContent")
				.setVisible("value", false)
				.setVisible("valueTypeVariable", false)
				.setVisible("valueTypeFunction", false)
				.setVisible("valueType", true);

		Variable t = (Variable) binder.find("memberName");//name
		t.withText(target.toString());
		// Renames the existing target in place, so the operand keeps its identity.
		t.setOnClickListener(v -> new VariablePickerDialog(context, getAdapter().getScope()).setListener(name -> {
			target.setName(name);
			t.withText(name);
		}).show());

		// The checks run in order and the first match wins; a node that is both a MemberRef and a
		// ReferenceNode would be shown as a variable.
		if (value instanceof NullValue) {
			//量变量值为空
			binder.setText("valueType", "空值");
		} else if (value instanceof MemberRef) {
			//量变量值为变量
			binder.setVisible("valueTypeVariable", true).setVisible("valueTypeFunction", false).setVisible("valueType", false);
			((Variable) binder.find("valueTypeVariable")).withText(((MemberRef) value).toString());
		} else if (value instanceof ReferenceNode) {
			//量变量值为 自定义子程序返回值
			binder.setVisible("valueTypeVariable", false).setVisible("valueTypeFunction", true).setVisible("valueType", false);
			((Function) binder.find("valueTypeFunction")).withText(((ReferenceNode) value).getName());
		} else if (value instanceof StringValue) {
			attchString(context, binder, (StringValue) value);
		} else if (value instanceof NumberParam) {
			attchNumber(context, binder, (NumberParam) value);
		} else if (value instanceof DecimalValue) {
			attchDouble(context, binder, (DecimalValue) value);
		} else if(value instanceof BinaryExpr){
			// An arithmetic expression is shown under the same number label as a NumberParam.
			attchMath(context, binder, (BinaryExpr) value);
		} else if (value instanceof BooleanValue) {
			attchBoolean(context, binder, (BooleanValue) value);
		} else if (value instanceof ArrayValue) {
			attchArray(context, binder, (ArrayValue) value);
		} else if (value instanceof OrderedMap) {
			attchTable(context, binder, (OrderedMap) value);
		}

		// One listener serves all three tags, so whichever of the label, variable or subroutine
		// widget is visible opens the same type menu.
		binder.setOnClickListeners(view -> {
			if (view instanceof ClickLabel) {
				((ClickLabel) view).setActive(true);
			}
			new BottomDialog(context)
					.setTitleText("选择赋值的类型")
					.setItems(new String[]{"空值", "文本", "数字", "数组", "布尔值", "键值表", "变量", "子程序"}, (dialogInterface, i) -> {
						// The index follows the item array; for example, choosing item 2 sets
						// extra to NumberParam(0). No menu entry creates a DecimalValue, so that
						// branch only appears when extra already holds one.
						switch (i) {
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
							// extra changes only if a name is picked, after which the callback
							// rebinds. The rebind below runs at once as well, redrawing the old
							// value until then.
							case 6:{
								new VariablePickerDialog(context, getAdapter().getScope()).setListener(name -> {
									Node expr = new MemberRef(name);
									getInstruction().extra = expr;
									onBindView(context);
								}).show();
								break;
							}
							case 7: {
								new SubroutinePickerDialog(context, getAdapter().getScope()).setListener((name) -> {
									Node expr = new ReferenceNode(name);
									getInstruction().extra = expr;
									onBindView(context);
								}).show();
								break;
							}
						}
						onBindView(context);
					})
					.setConfirmButton(false, "")
					.setDismissListener(dialogInterface -> {
						// Clears the highlight set when the menu opened, whether or not an item
						// was chosen.
						if (view instanceof ClickLabel) {
							((ClickLabel) view).setActive(false);
						}
					})
					.show();
		}, "valueType", "valueTypeVariable", "valueTypeFunction");


	}


	/**
	 * The watcher changes the stored StringValue itself, so extra never needs replacing.
	 */
	private void attchString(final Context context, ViewBinder binder, final StringValue value) {
		binder.setText("valueType", "文本")
				.setVisible("value", true)
				.setContent("valueContent",
						new VariableEdittext(context)
								.withHint("输入文本")
								.withText(value.getValue())
								.addWatcher(new SimpleTextWatcher() {
									@Override
									public void afterTextChanged(Editable s) {
										value.setValue(s.toString());
									}
								}));

	}

	/**
	 * Replaces extra with whatever getParamFormMemberOrNumber returns on each edit.
	 */
	private void attchNumber(Context context, ViewBinder binder, NumberParam value) {

		binder.setText("valueType", "数字")
				.setVisible("value", true)
				.setContent("valueContent", new VariableEdittext(context).withHeight(DensityUtils.dpToPx(40)).withHint("输入数字").withGravity(Gravity.CENTER_VERTICAL)
						.withText(String.valueOf(value.getValue()))
						.addWatcher(
								new SimpleTextWatcher() {
									@Override
									public void afterTextChanged(Editable s) {
										try {
											// If parsing throws NumberFormatException, extra keeps
											// its last parsed value. The view is not rebound, so
											// the label stays the same even if the new node has a
											// different type.
											getInstruction().extra = getParamFormMemberOrNumber(s);
										} catch (NumberFormatException ignore) {
										}
									}
								}
						)
				);
	}


	/**
	 * The expression is loaded with withExpression instead of plain text; edits go through the
	 * same parse as a number and can replace the expression.
	 */
	private void attchMath(Context context, ViewBinder binder, BinaryExpr expression) {

		binder.setText("valueType", "数字")
				.setVisible("value", true)
				.setContent("valueContent",
						new VariableEdittext(context)
								.withHeight(DensityUtils.dpToPx(40))
								.withHint("输入数字")
								.withGravity(Gravity.CENTER_VERTICAL)
								.withExpression(expression)
								.addWatcher(
										new SimpleTextWatcher() {
											@Override
											public void afterTextChanged(Editable s) {
												try {
													getInstruction().extra = getParamFormMemberOrNumber(s);
												} catch (NumberFormatException ignore) {
												}
											}
										})
				);

	}

	/**
	 * Same write-back rule as attchNumber, including keeping the last value when parsing fails.
	 */
	private void attchDouble(Context context, ViewBinder binder, DecimalValue value) {
		binder.setText("valueType", "小数")
				.setVisible("value", true)
				.setContent("valueContent", new VariableEdittext(context)
						.withHeight(DensityUtils.dpToPx(40))
						.withHint("输入小数")
						.withGravity(Gravity.CENTER_VERTICAL)
						.withText(String.valueOf(value.getValue()))
						.addWatcher(
								new SimpleTextWatcher() {
									@Override
									public void afterTextChanged(Editable s) {
										try {
											getInstruction().extra = getParamFormMemberOrNumber(s);
										} catch (NumberFormatException ignore) {
										}
									}
								}
						)
				);
	}

	/**
	 * The initial text is chosen by comparing identity with BooleanValue.TRUE, so any other
	 * instance shows as false.
	 */
	private void attchBoolean(final Context context, ViewBinder binder, final BooleanValue value) {
		binder.setText("valueType", "布尔值")
				.setVisible("value", true)
				.setContent("valueContent", new LinearContainer(context).withPadding(DensityUtils.dpToPx(10))
						.withChild(new ClickLabel(context, value == BooleanValue.TRUE ? "真" : "假")
								.withClickListener(
										v -> {
											((ClickLabel) v).setActive(true);
											new BottomDialog(context)
													.setTitleText("选择布尔值")
													.setConfirmButton(false, "")
													.setItems(new String[]{"真", "假"},
															(dialog, which) -> {
																((ClickLabel) v).setText(which == 0 ? "真" : "假");
																// The label text is set by hand above because
																// nothing rebinds after this choice.
																getInstruction().extra = which == 0 ? BooleanValue.TRUE : BooleanValue.FALSE;
															})
													.setDismissListener(dialog -> ((ClickLabel) v).setActive(false))
													.show();
										}
								)
						)
				);
	}


	/**
	 * The stored ArrayValue and the adapter scope are passed to ArrayView; this method adds no
	 * write-back, so extra is not replaced here.
	 */
	private void attchArray(final Context context, ViewBinder binder, final ArrayValue value) {

		binder.setText("valueType", "数组")
				.setVisible("value", true)
				.setContent("valueContent", new ArrayView(context, value, getAdapter().getScope())
				);

	}

	/**
	 * Like attchArray, the OrderedMap itself goes to TableView and extra keeps the same object.
	 */
	private void attchTable(final Context context, ViewBinder binder, OrderedMap value) {
		binder.setText("valueType", "键值表")
				.setVisible("value", true)
				.setContent("valueContent", new TableView(context, value, getAdapter().getScope())
				);
	}

	@Override
	public void assertCheck() throws RuntimeException {
		super.assertCheck();
		MemberRef target = (MemberRef) getInstruction().operand;
		// The name is trimmed first, so a name of only spaces such as "  " is rejected like an
		// empty one.
		if(target.getName().trim().isEmpty()){
			throw new RuntimeException("请输入变量名称");
		}
	}
}
