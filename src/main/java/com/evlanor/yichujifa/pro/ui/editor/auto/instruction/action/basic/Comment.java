/*
 * Wraps a comment instruction whose operand is a NameNode holding the comment text, and shows that
 * text as an editable field on a dark card. Binding copies the stored name into the field and then
 * writes each later edit back into the same NameNode, so the model follows the view as the user
 * types with no separate save step.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic;

import android.content.Context;
import android.text.Editable;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.Instruction;
import app.model.item.NameNode;
import app.model.item.OpCode;

public class Comment extends BaseInstruction {
    public Instruction instruction ;
    public InstructionViewHolder viewHolder;

    public Comment() {
        super("注释", "comment");
        // An empty NameNode gives onBindView a non-null operand to cast and read, so a fresh
        // comment shows an empty field.
        this.instruction = new Instruction(this.getLine(),this.getInstructionCode(),new NameNode(""));
    }

    public Comment(String comment) {
        super("注释", "comment");
        this.instruction = new Instruction(this.getLine(),this.getInstructionCode(),new NameNode(comment));
    }

    /**
     * The instruction is kept as passed; onBindView casts its operand to NameNode and throws
     * ClassCastException if it is anything else.
     */
    public Comment(Instruction instruction) {
        super("注释", "comment");
        this.instruction = instruction;
    }

    @Override
    public Instruction getInstruction() {
        return instruction;
    }
    @Override
    public int getCardColor() {
        return 0xff263238;
    }
    @Override
    public OpCode getInstructionCode() {
        return OpCode.Comment;
    }
    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder==null){
            viewHolder=InstructionViewHolder.create()
                    .setContent(new LinearContainer(context)
                            .withChild(new VariableEdittext(context)
                                    .withTextColor(0xff00c853)
                                    .withBackgroundRes(R.drawable.activity_auto_editor_instrcution_comment)
                                    .withTag("text")
                            )
                    );
        }
        return viewHolder;
    }
    @Override
    public void onBindView(Context context) {
        NameNode nameNode=(NameNode)instruction.operand;
        // The title color -1 is 0xffffffff, white on the dark card. The watcher writes into the
        // nameNode captured here, so edits land in this instruction's operand directly.
        ViewBinder.of(getViewHolder().itemView).setTextColor(R.id.holder_title,-1).setText("text",nameNode.getName()).addTextChangedListener("text", new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                nameNode.setName(s.toString());
            }
        });
    }
}
