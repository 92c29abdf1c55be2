/*
 * Edits a function-call instruction that takes a chosen component variable and a URL string, and
 * produces no return value. The call node always has two children: index 0 is a MemberRef naming
 * the component, and index 1 is a StringValue holding the URL. getInstructionViewHolder builds a
 * two-row layout once and caches it. It must run before onBindView, which reads both children from
 * getFunction and wires the widgets so that edits write straight back into the node.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.NormalLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.StringValue;

public class WebViewOpenUrl extends FunctionInstruction {

	/**
	 * Built on first request and reused by later binds, so onBindView rebinds the same widgets
	 * each time.
	 */
	public InstructionViewHolder viewHolder;

	public WebViewOpenUrl() {
		super("浏览器跳转", "webViewOpenUrl");
		// Starts with an empty variable name and an empty URL; index order matters because
		// onBindView reads the children by position.
		CallNode expr = new CallNode(getInstructionEnName());
		expr.addChild(new MemberRef(""));
		expr.addChild(new StringValue(""));
		setInstruction(expr);
	}
	
	/**
	 * The supplied instruction must follow the same shape, because onBindView casts child 0 to
	 * MemberRef and child 1 to StringValue.
	 */
	public WebViewOpenUrl(Instruction instruction) {
		super("浏览器跳转", "webViewOpenUrl");
		setInstruction(instruction);
	}
	@Override
	public InstructionViewHolder getInstructionViewHolder(Context context) {
		if(viewHolder == null){
			viewHolder = InstructionViewHolder.create()
					.withRoot(
							new LinearContainer(context)
									.withChild(new LinearContainer(context)
											.withPaddingEdges(DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(10), 0)
											.withOrientation(LinearLayout.HORIZONTAL)
											.withHeight(BaseInstruction.LINE_HEIGHT)
											.withChild(new NormalLabel(context, "浏览器"))
											.withChild(new Variable(context).withHint("选择组件").withTag("variable"))
									)
									.withChild(new Driver(context))
									.withChild(new LinearContainer(context)
											.withPaddingEdges(DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(10), 0)
											.withOrientation(LinearLayout.HORIZONTAL)
											.withHeight(BaseInstruction.LINE_HEIGHT)
											.withChild(new NormalLabel(context, "跳转链接"))
											.withChild(new VariableEdittext(context).withHint("https://").withGravity(Gravity.CENTER_VERTICAL).withHeight(LinearLayout.LayoutParams.MATCH_PARENT).withTag("url"))
									)
					);
		}
		return viewHolder;
	}

	@Override
	public boolean hasReturnVal() {
		return false;
	}

	@Override
	public void onBindView(Context context) {
		super.onBindView(context);
		CallNode function = getFunction();
		// The URL node is kept and changed in place, so the watcher below updates the tree without
		// swapping children.
		StringValue webViewUrl = (StringValue) function.getChildren()[1];
		ViewBinder.of(viewHolder.getRoot())
				.setText("url", webViewUrl.getValue())
				.addTextWatcher("url", new SimpleTextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
						webViewUrl.setValue(s.toString());
					}
				})
				.setVariable("variable", ((MemberRef) function.getChild(0)).toString())
				.setOnClickListener("variable", v -> new VariablePickerDialog(context, getAdapter().getScope()).setListener(name -> {
					((Variable) v).withText(name);
					// Replaces child 0 with a new MemberRef rather than renaming the old one.
					function.setChild(0, new MemberRef(name));
				}).show());

	}
}
