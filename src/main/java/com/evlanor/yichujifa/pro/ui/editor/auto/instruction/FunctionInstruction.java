/*
 * Shows a function call as an editor card whose mode is encoded in a wrapped Instruction. Under
 * CALL_FUNCTION the call is the operand and its result is discarded. Under MOV or VAR the target
 * variable is the operand and the call moves to extra. setInstruction decodes that layout into
 * fields, and bindAssign and the click handlers in onBindView rewrite it, then ask the adapter to
 * rebind the item. onBindView draws one of two layouts, chosen by AppSettings.isVarCardStyle.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction;

import android.content.Context;
import android.text.Editable;

import settings.AppSettings;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ClickLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;

import binder.ViewBinder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.OpCode;
import app.model.item.MemberRef;
import app.model.item.Node;

public class FunctionInstruction extends BaseInstruction {
    /**
     * Null in CALL_FUNCTION mode. In the other modes it is the same object as instruction.operand,
     * so renaming it also changes the instruction.
     */
    public app.model.item.MemberRef returnMember;
    public app.model.item.Instruction instruction;
    public app.model.item.CallNode function;
    public app.view.InstructionViewHolder viewHolder;
    public FunctionInstruction(String instructionName, String en) {
        super(instructionName, en);
    }
    /**
     * After the base constructor runs, the given instruction is decoded into function,
     * returnMember and the card names.
     */
    public FunctionInstruction(String instructionName, String en, app.model.item.Instruction instruction) {
        super(instructionName, en, instruction);
        setInstruction(instruction);
    }
    public FunctionInstruction(String instructionName) {
        super(instructionName);
    }

    @Override
    public void assertCheck() throws RuntimeException {
        super.assertCheck();
        // Names are checked only when the result is assigned, which needs a non-null returnMember.
        // After trimming, the name must be non-empty and must not start with a digit, so " 1abc"
        // is rejected as "1abc".
        if (getInstructionCode() != OpCode.CALL_FUNCTION) {
            final String trim = returnMember.getName().trim();
            if (trim.isEmpty()) {
                throw new RuntimeException("请输入变量名称");
            } else if (trim.charAt(0) >= '0' && trim.charAt(0) <= '9') {
                throw new RuntimeException("变量名称不能以数字开头");
            }
        }
    }

    @Override
    public void onBindView(Context context) {
        // 设置函数调用值
        final CallNode func = getFunction();
        // When the call carries a first value, that value becomes the main title and the function
        // name moves to a second, prefixed line. Otherwise the name alone is shown and the second
        // line is hidden.
        String title = func.values.size() > 0 ? func.values.get(0) : null;
        ViewBinder binding = ViewBinder.of(getViewHolder().itemView)
                .setText(R.id.holder_title, title == null ? func.getName() : title)
                .setText(R.id.holder_title2, title == null ? "????" : func.getName())
                .setVisible(R.id.holder_title_prefix, title != null)
                .setVisible(R.id.holder_title2, title != null)
                .setOnClickListener(R.id.returnMemberClose, v -> {
                    // The close button turns the card back into a plain call: operand is the call
                    // and extra is cleared. notifyItemChanged then redraws it through onBindView.
                    instruction.opcode = OpCode.CALL_FUNCTION;
                    instruction.operand = func;
                    instruction.extra = null;
                    getAdapter().notifyItemChanged(getViewHolder().getAdapterPosition());
                })
                .removeAllViews(R.id.returnMemberContent);
        if (!AppSettings.isVarCardStyle()) {
            binding
                    .setOnClickListener(R.id.variable_close, v -> {
                        instruction.opcode = OpCode.CALL_FUNCTION;
                        instruction.operand = func;
                        instruction.extra = null;
                        getAdapter().notifyItemChanged(getViewHolder().getAdapterPosition());
                    })
                    .setOnClickListeners(v -> {
                        new VariablePickerDialog(context, getAdapter().getFragment())
                                .setListener(returnVal -> {
                                    returnMember = new MemberRef(returnVal);
                                    instruction.opcode = OpCode.MOV;
                                    instruction.operand = returnMember;
                                    instruction.extra = func;
                                    getAdapter().notifyItemChanged(getViewHolder().getAdapterPosition());
                                })
                                .show();
                    }, R.id.holder_var, R.id.variable)
                    .setVisible(R.id.variable, getInstructionCode() != OpCode.CALL_FUNCTION)
                    .setVisible(R.id.holder_var, getInstructionCode() == OpCode.CALL_FUNCTION && hasReturnVal())
                    .setVisible(R.id.holder_var_prefix, getInstructionCode() != OpCode.CALL_FUNCTION)
                    .setText(R.id.variable_name, returnMember != null ? returnMember.getName() : "");
        } else {
            // The card style builds an editable sentence, roughly "assign result to existing/new
            // variable [name]".
            binding
                    .setVisible(R.id.returnMember, getInstructionCode() != OpCode.CALL_FUNCTION)
                    .addView(R.id.returnMemberContent, new FlowContainer(context)
                            .setup()
                            .addChild(new Label(context, "将结果赋值给 "))
                            .addChild(new ClickLabel(context, "已有").withTag("varOrMove"))
                            .addChild(new Label(context, " 变量 "))
                            .addChild(new VariableLabel(context)
                                    .withTag("memberName")
                                    .withText(returnMember != null ? returnMember.getName() : "")
                                    .withHint("变量名称")
                                    .addTextWatcher(new binder.SimpleTextWatcher() {
                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            // Renames the shared reference in place, so the
                                            // instruction's operand follows each keystroke without
                                            // a rebind.
                                            returnMember.setName(s.toString());
                                        }
                                    }))
                    )
                    .setTextByTag("varOrMove", getInstructionCode() != OpCode.MOV ? "新的" : "已有")
                    .setOnClickListenerByTag("varOrMove", v -> {
                        // Flips between MOV and VAR and updates the label directly, without asking
                        // the adapter to rebind.
                        if (instruction.opcode == OpCode.MOV) {
                            instruction.opcode = OpCode.VAR;
                        } else {
                            instruction.opcode = OpCode.MOV;
                        }
                        ((ClickLabel) v).setText(getInstructionCode() == OpCode.MOV ? "已有" : "新的");
                    });
        }
    }

    public void bindAssign() {
        // Nothing happens until the card is bound to a view.
        if (getViewHolder() == null) {
            return;
        }
        // The new assignment starts with an empty name, so assertCheck rejects it until a name is
        // typed.
        MemberRef returnVal = returnMember = new MemberRef("");
        instruction.opcode = OpCode.MOV;
        instruction.operand = returnVal;
        instruction.extra = function;
        getAdapter().notifyItemChanged(getViewHolder().getAdapterPosition());
    }

    public void setInstruction(CallNode function) {
        this.function = function;
        // Builds a fresh plain-call instruction at the current line; returnMember is not touched.
        instruction = new Instruction(getLine(), OpCode.CALL_FUNCTION, function);
    }

    public void setInstruction(Instruction instruction) {
        this.instruction = instruction;
        Node operand;
        // Decodes the opcode layout: for a plain call the call is the operand, otherwise the
        // operand is the target variable and the call sits in extra.
        if (instruction.opcode == OpCode.CALL_FUNCTION) {
            operand = this.instruction.operand;
            returnMember = null;
        } else {
            operand = this.instruction.extra;
            returnMember = (MemberRef) instruction.operand;
        }
        // The call node must really be a CallNode; its name then becomes both display names.
        this.function = (CallNode) operand;
        setInstructionName(getFunction().getName());
        setInstructionEnName(getFunction().getName());
    }

    public CallNode getFunction() {
        return function;
    }

    /**
     * Always true here; the method can be overridden to hide the add-variable button for calls
     * without a result.
     */
    public boolean hasReturnVal() {
        return true;
    }

    @Override
    public OpCode getInstructionCode() {
        // Reads the opcode from the wrapped instruction, so an instruction must be set before this
        // is called.
        return instruction.opcode;
    }

    @Override
    public app.model.item.Instruction getInstruction() {
        return instruction;
    }

}
